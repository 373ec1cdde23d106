/*
 * Lets a user attach a photo of a health certificate, pick its expiry date and type its number,
 * then uploads them in two requests. The picture arrives either as a file path from CameraActivity
 * or as a gallery Uri that is decoded, shown, rewritten as a JPEG on a worker thread and
 * compressed; in both cases the path ends up in certificatePath. The submit button is re-evaluated
 * whenever the picture, the date or the number changes, and the click handler checks all three
 * again before sending. Submitting first uploads the file, then posts the returned image URL with
 * the date and number, and finishes with RESULT_OK on success.
 */
package com.bravovio.mcd.module.certificate;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravovio.mcd.R;
import com.bravovio.mcd.ServiceCofig;
import com.bravovio.mcd.bean.UploadCertificateResp;
import com.bravovio.mcd.bean.request.UploadCertificateReq;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.MyTimePickerView;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.CompressUtil;
import com.bravovio.mcd.util.FileUtils;
import com.bravovio.mcd.util.LanguageUtils;
import com.bravovio.mcd.util.LogOut;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class UploadCertificateActivity extends Activity {
    /**
     * ivZoom starts hidden and ivCertificate disabled (see initView); both are switched on once a
     * picture has been loaded, so the thumbnail can only open the preview when it has an image.
     */
    private ImageView btnBack,ivZoom,ivCertificate;
    /**
     * Full-screen zoomable preview of the chosen picture; tapping it or pressing back hides it
     * again.
     */
    private PhotoView photoView;
    private LinearLayout itemSelectedDate;
    private TextView selectedTime;
    private TextView uploading;
    private MyTimePickerView myTimePickerView;
    /**
     * Expiry date as yyyy-MM-dd text; it stays null until the picker reports a date, and that null
     * is what the date click handler and the submit checks test.
     */
    private String selectedTimeStr;
    /**
     * Day precision only; the time part is added as fixed midnight when the request is built.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private EditText edtHealthNum;
    private TextView btnSubmit;

    private LoadingProgressDialog loadingProgressDialog;
    /**
     * Request code for the gallery chooser started from onActivityResult; the gallery result
     * branch there matches it as 1.
     */
    private static final int PHOTO_FROM_GALLERY = 1;

    /**
     * Local file path of the picture to upload; null until a camera result arrives or a gallery
     * picture has been saved, and cleared again while a new gallery picture is being saved.
     */
    private String certificatePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉窗口标题
        // 强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Layout is set after the window feature and flags because requestWindowFeature must be
        // called before content is added; initListener then uses the views that initView looked
        // up.
        setContentView(R.layout.activity_upload_certificate);
        initView();
        initListener();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open preview and only leaves the screen when no preview is showing.
        if (photoView != null && photoView.getVisibility() == View.VISIBLE) {
            photoView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void initListener() {
        //上传按钮
        uploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto(PHOTO_FROM_GALLERY);
            }
        });
        //日期选择按钮
        itemSelectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no date chosen yet, the picker is handed a calendar set to the current
                // time.
                if (TextUtils.isEmpty(selectedTimeStr)) {
                    Calendar minCal = Calendar.getInstance();
                    myTimePickerView.ShowDialog(minCal);
                } else {
                    myTimePickerView.ShowDialog();
                }
            }
        });
        //提交按钮
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order picture, date, number, and the first missing one shows
                // its toast and stops; the picture check also covers the gap while a gallery
                // picture is still being saved, since certificatePath is null then even if the
                // button is enabled.
                String healthNum = edtHealthNum.getText().toString().trim();
                if (TextUtils.isEmpty(certificatePath)){
                    LogOut.showToast(getApplicationContext(),"请选择图片");
                    return;
                }if(TextUtils.isEmpty(selectedTimeStr)){
                    LogOut.showToast(getApplicationContext(),"请选择到期时间");
                    return;
                }
                if (TextUtils.isEmpty(healthNum)) {
                    LogOut.showToast(getApplicationContext(), R.string.full_health_num);
                    return;
                }
                uploadCertificate();
            }
        });
        //返回
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //选择日期
        myTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                selectedTimeStr = simpleDateFormat.format(date);
                selectedTime.setText(selectedTimeStr);
                // After a date is picked, submit is enabled only if a picture path and a non-blank
                // number are also present; the same three-way rule is repeated in the number
                // watcher and in onActivityResult.
                btnSubmit.setEnabled(!TextUtils.isEmpty(certificatePath)&&!TextUtils.isEmpty(edtHealthNum.getText().toString().trim()));
            }
        });
        //监听健康证号码
        edtHealthNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the untrimmed text, so a number of only spaces enables the button here, but
                // the submit handler trims it and rejects it.
                if (!TextUtils.isEmpty(s)&&!TextUtils.isEmpty(certificatePath)&&!TextUtils.isEmpty(selectedTimeStr)) {
                    btnSubmit.setEnabled(true);
                }else {
                    btnSubmit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //查看图片
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoView.setVisibility(View.GONE);
            }
        });
        // A disabled view does not fire its click listener, so this only opens the preview after a
        // picture has been loaded.
        ivCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 上传健康证
     */
    private void uploadCertificate() {
        File file = new File(certificatePath);
        // 1024 * 1024 * 5 is 5,242,880 bytes; a file one byte larger is refused with a toast
        // before the dialog or any request starts.
        if (file.length() > 1024 * 1024 * 5) {
            LogOut.showToast(this, "图片不能大于5MB");
            return;
        }
        // The dialog stays up across both requests; each success and error path below calls
        // closeLoading.
        loadingProgressDialog.show();
        // 处理文件上传
        HttpUtil.uploadFile(file, ServiceCofig.UPLOAD_URL, new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // The upload response is parsed with Gson, and its data field becomes the card
                // image URL in the second request.
                UploadCertificateResp resp = new Gson().fromJson(response.toString(), UploadCertificateResp.class);
                UploadCertificateReq req = new UploadCertificateReq();
                // The picked date has no time, so midnight is appended, giving a value of the form
                // yyyy-MM-dd 00:00:00.
                req.setExpiredTime(selectedTimeStr + " 00:00:00");
                req.setHorsemanId(AccountInfoManager.gethId());
                req.setCardImageURL(resp.getData());
                // The number is read from the field again here rather than reused from the submit
                // check, so edits made during the file upload are the ones sent.
                req.setHealthCardNumber(edtHealthNum.getText()
                        .toString().trim());
                //上传健康证到服务器
                HttpUtil.post(UploadCertificateActivity.this, HttpURL.UPLOAD_HEALTH_CERTIFICATE, JsonUitls
                        .parameters(UploadCertificateActivity.this, req), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        LogOut.showToast(getApplication(), R.string.network_finish);
                        // This fixed code is stored in AccountInfoManager before the screen closes
                        // and the caller receives RESULT_OK.
                        AccountInfoManager.setHealthCardErrorCode("-6014");
                        closeLoading();
                        setResult(RESULT_OK);
                        // 上传完直接进原来的界面
                        finish();
                    }

                    @Override
                    public void errorCallBack(JSONObject response) {
                        // Each error callback first runs the base ResultCallback handling, then
                        // closes the dialog; the activity stays open so the user can submit again.
                        super.errorCallBack(response);
                        closeLoading();
                    }
                });
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                closeLoading();
            }
        });
    }

    /**
     * 拍照
     * 限定权限
     */
    private void takePhoto(int requestCode) {
        // Without camera permission only the permission prompt is shown, with request code 18, and
        // this call returns without opening the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {//检测是否有相机权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 18);//没有则申请打开相机的权限
        } else {
            // The result of CameraActivity comes back through onActivityResult, told apart by
            // CameraActivity.REQUEST_CODE and the RESULT_PATH or RESULT_ALBUM result codes.
            CameraActivity.openCertificateCamera(this, requestCode);
        }
    }

    private void initView() {
        ivZoom = findViewById(R.id.iv_zoom);
        photoView = findViewById(R.id.photo_view);
        btnSubmit = findViewById(R.id.btn_submit);
        edtHealthNum = findViewById(R.id.edt_health_num);
        itemSelectedDate = findViewById(R.id.item_selected_date);
        selectedTime = findViewById(R.id.selected_time);
        uploading = findViewById(R.id.uploading);
        btnBack = findViewById(R.id.btn_back);
        ivCertificate = findViewById(R.id.iv_certificate);

        // Submit starts disabled; the listeners enable it once picture, date and number are all
        // present.
        btnSubmit.setEnabled(false);

        Calendar starCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        // Calendar months count from 0, so 11 selects December; the picker range runs from the
        // current time to this end calendar.
        endCal.set(2030, 11, 31, 0, 0);
        myTimePickerView = new MyTimePickerView(this, starCal, endCal);
        // Created once and reused for every submit; closeLoading dismisses it only when it is
        // showing.
        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);
        ivCertificate.setEnabled(false);
        ivZoom.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Runs for every result, before either branch updates any views.
        LanguageUtils.init(getApplicationContext());
        if (!LanguageUtils.isSameWithSetting(this)) {
            LanguageUtils.changeAppLanguage(this,
                    LanguageUtils.getAppLocale(this));
        }
        // A camera result delivers a file path directly, so certificatePath is set at once with no
        // background save.
        if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_PATH) {
            //相机返回拍摄的图片路径
            certificatePath = com.bravovio.mcd.module.certificate.CameraActivity.getResult(data);
            // An empty path returns before the views change, leaving certificatePath empty so
            // submit refuses.
            if(TextUtils.isEmpty(certificatePath)){
                return;
            }
            //load
            ivCertificate.setImageBitmap(BitmapFactory.decodeFile(certificatePath));
            // The file is decoded a second time for the preview, separately from the thumbnail
            // bitmap.
            photoView.setImageBitmap(BitmapFactory.decodeFile(certificatePath));
            ivCertificate.setEnabled(true);
            ivZoom.setVisibility(View.VISIBLE);
            uploading.setText(R.string.reupload);

            btnSubmit.setEnabled(!TextUtils.isEmpty(selectedTimeStr)&&!TextUtils.isEmpty(edtHealthNum.getText().toString().trim()));
        }else if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_ALBUM) {
            //从相册选择图片
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, PHOTO_FROM_GALLERY);
        }

        // A separate if rather than else-if, so it is tested for every result, including one
        // already handled above.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                Bitmap selectedImg;
                try {
                    // Any failure decoding the Uri lands in the catch, which shows a toast and
                    // leaves the previous picture and path as they were.
                    selectedImg = CompressUtil.getBitmapFromUri(this, uri);
                    // load
                    ivCertificate.setImageBitmap(selectedImg);
                    photoView.setImageBitmap(selectedImg);
                    ivCertificate.setEnabled(true);
                    ivZoom.setVisibility(View.VISIBLE);
                    uploading.setText(R.string.reupload);

                    btnSubmit.setEnabled(!TextUtils.isEmpty(selectedTimeStr)&&!TextUtils.isEmpty(edtHealthNum.getText().toString().trim()));

                    // certificatePath is set again only when the background save and compress
                    // finish, so an earlier picture is not submitted in its place.
                    certificatePath = null;
                    saveLocalPhoto(selectedImg);

                } catch (Exception e) {
                    e.printStackTrace();
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }
            }
        }

    }

    private void saveLocalPhoto(Bitmap bitmap) {

        // The JPEG write and compression run off the main thread. certificatePath is assigned back
        // on the main thread, where the submit and upload code read it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Always the same cache file name, so each gallery pick overwrites the
                    // previous copy.
                    File localImg = new File(FileUtils.getCacheSDPath(),"localCertificate.jpg");
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(localImg));
                    // The bitmap is written at full quality; size is reduced afterwards by
                    // CompressUtil.compressFile.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到bos中
                    bos.flush();
                    bos.close();
                    // On success the compressed file's path is used; on error the uncompressed
                    // local copy is used instead, so a picture can still be submitted.
                    CompressUtil.compressFile(localImg.getPath(), new CompressUtil.OnCompressCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String path) {
                            setCertificatePath(path);
                        }

                        @Override
                        public void onError(Throwable e) {
                            setCertificatePath(localImg.getPath());
                        }
                    });
                } catch (FileNotFoundException fileNotFoundException) {
                    fileNotFoundException.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Sets certificatePath on the main thread, where submit reads it.
     */
    private void setCertificatePath(String path) {
        // The assignment is queued on the main thread, so it is ordered with the click handlers
        // that read the field.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                certificatePath = path;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity if it closes while a
        // request is still running.
        closeLoading();
    }

    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    /**
     * 点击EditText以外的地方关闭软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only ACTION_DOWN is checked, and the event is passed on through super in every case, so
        // the touched view still reacts as normal.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                hideSoftInput(v);
                // Clearing focus after hiding the keyboard stops the field from keeping the
                // cursor.
                v.clearFocus();
            }

        }

        return super.dispatchTouchEvent(ev);

    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInput(View view) {

        InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (manager != null) {

            // Flag 0 requests a hide with no extra conditions.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * 判断点击位置是否在EditText以外
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {

        // Only a focused EditText is considered; any other focused view, or none, returns false
        // and the keyboard is left alone.
        if (v != null && (v instanceof EditText)) {

            int[] l = {0, 0};
            // Window coordinates of the field's top-left corner; with left 40, top 300, width 600
            // and height 120 the box spans x 40 to 640 and y 300 to 420.
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            // The comparisons are strict, so with the box above a touch at (100, 350) keeps the
            // keyboard, while one at (100, 500) or exactly on the edge y = 300 hides it.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {

                return false;
            } else {

                return true;
            }

        }

        return false;

    }
}
