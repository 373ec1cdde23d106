/*
 * Lets a rider file a manual order-closing request, with a photo as proof, for the order passed in
 * as JSON under the "info" extra. onCreate parses that order, binds the views, wires the clicks,
 * then fills the read-only fields from the order and the shared rider position in GlobalVariable.
 * Tapping the picture checks permissions and opens the camera; the returned image is shown, saved
 * to a file and uploaded, and the string the server returns is kept in uploadPic. Submitting needs
 * that value and no earlier request on the order, then asks for confirmation and posts the order
 * id, rider coordinates and picture value. On success the screen finishes and sends the local
 * "actionOrderException" broadcast, and one lazily created loading dialog covers both the upload
 * and the submit.
 */
package com.bravovio.mcd.module.orderDetail.orderException;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bravovio.mcd.R;
import com.bravovio.mcd.ServiceCofig;
import com.bravovio.mcd.bean.OrderDetailInfoBean;
import com.bravovio.mcd.bean.UploadCertificateResp;
import com.bravovio.mcd.bean.request.ApplyManualHandlerOrderReq;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.NoticeTitleDialog;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.FileUtils;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.PermissionsUtils;
import com.google.gson.Gson;

import java.io.File;
import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * description ：申请人工关单
 */
public class OrderExceptionActivity extends Activity {

    private static final String TAG = "OrderExceptionActivity";

    private ImageView btnBack;
    private TextView exceptionTv;
    private TextView riderNameTv;
    private TextView storeNameTv;
    private TextView orderNumTv;
    private TextView riderLocationTv;
    private TextView receiptLocationTv;
    private TextView closeOrderDistanceTv;
    private ImageView pictureIv;
    private TextView agreeTv;
    /**
     * Request code for the camera intent; onActivityResult ignores any result that carries another
     * code.
     */
    private static final int REQ_CODE = 11;

    private Context mContext;

    /**
     * Stays null when the "info" extra is missing or empty, in which case initData leaves every
     * field blank.
     */
    private OrderDetailInfoBean orderDetailInfoBean;

    /**
     * Value taken from the upload response's data; null or empty means no usable photo yet, which
     * blocks submitting and leaves the submit button unselected.
     */
    private String uploadPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws, so
        // this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //强制竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //设置屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_order_exception);

        mContext = this;

        // The order matters: initView parses the order and finds the views that initEvent attaches
        // listeners to and initData writes into.
        initView();
        initEvent();
        initData();
    }

    /**
     * Parses the order before the view lookups, so the bean is ready by the time initData runs.
     */
    private void initView() {
        String jsonString = getIntent().getStringExtra("info");
        if (!TextUtils.isEmpty(jsonString)) {
            Gson gson = new Gson();
            orderDetailInfoBean = gson.fromJson(jsonString, OrderDetailInfoBean.class);
        }

        this.btnBack = findViewById(R.id.btn_back);
        this.exceptionTv = findViewById(R.id.exception);
        this.riderNameTv = findViewById(R.id.rider_name);
        this.storeNameTv = findViewById(R.id.store_name);
        this.orderNumTv = findViewById(R.id.order_num_name);
        this.riderLocationTv = findViewById(R.id.rider_location_name);
        this.receiptLocationTv = findViewById(R.id.receipt_location_name);
        this.closeOrderDistanceTv = findViewById(R.id.close_order_distance_name);
        this.pictureIv = findViewById(R.id.picture);
        this.agreeTv = findViewById(R.id.btn_agree);
    }

    private void initEvent() {
        this.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //选择图片
        this.pictureIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });

        //提交
        this.agreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a duplicate request: an order already flagged as having a pending
                // request only gets a toast.
                if (orderDetailInfoBean.applyManualHandleOrder) {
                    LogOut.showToast(mContext, "该订单已发起关单申请");
                    return;
                }

                //没有图片不能提交
                if (TextUtils.isEmpty(uploadPic)) {
                    return;
                }

                showDialog();
            }
        });
    }

    /**
     * Only the confirm button goes on to the network call; cancelling just closes the dialog,
     * keeping the photo and uploadPic for a later try.
     */
    private void showDialog() {
        NoticeTitleDialog dialog = new NoticeTitleDialog(OrderExceptionActivity.this, "使用该申请可能将会将该笔订单记录为提前关单，请酌情使用");
        dialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {
            @Override
            public void onActionClick() {
                dialog.dismiss();
                // The coordinates are read again from GlobalVariable at confirm time and sent
                // unrounded, so they can differ from the two-decimal values shown by initData.
                pushException(Long.valueOf(orderDetailInfoBean.orderId), GlobalVariable.lat, GlobalVariable.lng, uploadPic);
            }

            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.setTitle("提示信息");
        dialog.setAction(getResources().getString(R.string.order_status_comfirm));
        dialog.setCancel(getResources().getString(R.string.custom_cancel));
        dialog.setType(1);
        dialog.show();
    }

    private void takePhoto() {
        // The static flag is reset on every tap, so a value another screen left on
        // PermissionsUtils does not carry into this check.
        PermissionsUtils.showSystemSetting = false;
        // Asks for the camera and both storage permissions together; the outcome arrives through
        // permissionsCameraResult.
        PermissionsUtils.getInstance().chekPermissions(OrderExceptionActivity.this,
                new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"}, permissionsCameraResult);
    }

    /**
     * On grant, the camera opens only if some activity can handle the capture intent, otherwise
     * nothing happens; on denial nothing is done, so the picture and uploadPic stay as they were.
     */
    PermissionsUtils.IPermissionsResult permissionsCameraResult = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void passPermissons() {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, REQ_CODE);
            }
        }

        @Override
        public void forbitPermissons() {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture or a foreign request code falls through, leaving any earlier photo
        // and uploadPic untouched.
        if (requestCode == REQ_CODE && resultCode == RESULT_OK) {
            // With no output file given, the camera puts a small preview Bitmap in the "data"
            // extra, and that bitmap is both shown and uploaded.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            Glide.with(mContext).load(bitmap).into(pictureIv);
            // The picture is displayed before saving and uploading, so it shows even when those
            // steps fail while uploadPic keeps its earlier value.
            saveBitmap(bitmap);
        }
    }

    /**
     * The save result comes back through a callback; runOnUiThread starts the upload on the main
     * thread whichever thread that callback uses, because the upload shows a dialog. A failed save
     * is only logged, with no loading shown.
     */
    private void saveBitmap(Bitmap bitmap) {
        FileUtils.savePhoto(mContext, bitmap, new FileUtils.SaveResultCallback() {
            @Override
            public void onSavedSuccess(final File file) {
                LogOut.showLog(TAG, "保存成功");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadCertificate(file);
                    }
                });
            }

            @Override
            public void onSavedFailed() {
                LogOut.showLog(TAG, "保存失败");
            }
        });
    }

    /**
     * Uploads the saved file, then parses the reply into UploadCertificateResp and stores its data
     * in uploadPic. If that data is null or empty, changeAgreeBtn deselects the button and
     * submitting stays blocked. On error the base callback runs and the loading dialog closes.
     */
    private void uploadCertificate(File file) {
        shoWLoading();
        HttpUtil.uploadFile(file, ServiceCofig.UPLOAD_MANUAL_HANDLE_ORDER_PIC, new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                LogOut.showLog(TAG, "成功 上传图片：" + response.toString());
                dismissLoading();
                Gson gson = new Gson();
                UploadCertificateResp repair = gson.fromJson(response.toString(), UploadCertificateResp.class);
                if (repair != null) {
                    // Each new upload overwrites the previous value, so only the latest photo goes
                    // with the request.
                    uploadPic = repair.getData();
                }

                //改变状态
                changeAgreeBtn();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                LogOut.showLog(TAG, "失败 上传图片：" + response.toString());
                super.errorCallBack(response);
                dismissLoading();
            }
        });
    }

    /**
     * The selected state only mirrors whether uploadPic is set; the submit handler checks
     * uploadPic itself.
     */
    private void changeAgreeBtn() {
        if (!TextUtils.isEmpty(uploadPic)) {
            this.agreeTv.setSelected(true);
        } else {
            this.agreeTv.setSelected(false);
        }
    }

    /**
     * Fills the display fields only when an order was parsed; nothing here affects what is
     * submitted.
     */
    private void initData() {

        if (orderDetailInfoBean != null) {

            //当前骑手姓名
            this.riderNameTv.setText(AccountInfoManager.getName());

            //商家名称
            if (!TextUtils.isEmpty(orderDetailInfoBean.supplierName)) {
                this.storeNameTv.setText(orderDetailInfoBean.supplierName);
            }

            //订单号
            if (!TextUtils.isEmpty(orderDetailInfoBean.orderNo)) {
                this.orderNumTv.setText(orderDetailInfoBean.orderNo);
            }

            //骑手当前位置
            double lat = new BigDecimal(GlobalVariable.lat).
                    setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            double lng = new BigDecimal(GlobalVariable.lng).
                    setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            this.riderLocationTv.setText(lat + "," + lng);

            //收单地址
            double receiverLat = new BigDecimal(orderDetailInfoBean.receiverLat).
                    setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            double receiverLng = new BigDecimal(orderDetailInfoBean.receiverLng).
                    setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            this.receiptLocationTv.setText(receiverLat + "," + receiverLng);

            //提前关单距离
            float distance = AMapUtils.calculateLineDistance(new LatLng(orderDetailInfoBean.receiverLat,
                            orderDetailInfoBean.receiverLng),
                    new LatLng(GlobalVariable.lat, GlobalVariable.lng));
            //当前距离订单配送地址
            double distanceFinal = new BigDecimal(distance).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            // Rounded to two decimals and shown with no unit; e.g. 1234.5678 shows as "1234.57",
            // while a whole 1200 shows as "1200.0" because of double-to-string conversion.
            this.closeOrderDistanceTv.setText("" + distanceFinal);

        }

    }

    /**
     * Created on first use and reused, so the upload and the submit share one dialog instance.
     */
    private LoadingProgressDialog loadingDialog;

    /**
     * Builds the request and serializes it through JsonUitls with the context. On success it
     * closes the loading dialog, finishes, and broadcasts "actionOrderException", which the list
     * screen listens for to close itself as well; finish does not stop the method, so the
     * broadcast is still sent. On error the screen stays open for a retry.
     */
    private void pushException(long orderId, double horsemanLat, double horsemanLng, String imgUrl) {
        shoWLoading();
        ApplyManualHandlerOrderReq manualHandler = new ApplyManualHandlerOrderReq();
        manualHandler.orderId = orderId;
        manualHandler.horsemanLat = horsemanLat;
        manualHandler.horsemanLng = horsemanLng;
        manualHandler.imgUrl = imgUrl;

        String param = JsonUitls.parameters(mContext, manualHandler);
        HttpUtil.post(mContext, HttpURL.APPLY_MANUAL_HANDLER_ORDER, param, new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                LogOut.showLog(TAG, "申请人工关单：" + response.toString());
                dismissLoading();
                finish();
                LocalBroadcastManager.getInstance(mContext).
                        sendBroadcast(new Intent("actionOrderException"));
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                dismissLoading();
            }
        });
    }

    private void shoWLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        }
        loadingDialog.show();
    }

    /**
     * Checks for null and isShowing so it can be called when the dialog was never created or is
     * already hidden.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
