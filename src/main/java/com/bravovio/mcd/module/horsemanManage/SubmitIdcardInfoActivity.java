/*
 * Shows a rider's ID card number and the two sides of the card. It either reads them from the
 * server for viewing, or lets the user edit them and returns the values to the caller. In view
 * mode the data comes from the rider details request, and tapping a picture opens it in a
 * full-screen zoom view. In edit mode tapping a picture opens the certificate camera, which may
 * hand off to the system image picker, and each new photo becomes a local path for its side.
 * Submitting checks the number and that each side has a path or a server URL. It then uploads the
 * pending paths one at a time, the positive side first, and finishes with the number and both
 * URLs.
 */
package com.bravovio.mcd.module.horsemanManage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravovio.mcd.R;
import com.bravovio.mcd.ServiceCofig;
import com.bravovio.mcd.bean.HorsemanInfoBean;
import com.bravovio.mcd.bean.UploadCertificateResp;
import com.bravovio.mcd.bean.request.EditHorseReqBean;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.module.certificate.CameraActivity;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.CompressUtil;
import com.bravovio.mcd.util.FileUtils;
import com.bravovio.mcd.util.LogOut;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.File;

/**
 * 骑手证件照（身份证号和正反面照片）。
 * extra "type"：1 按 "horsemanId" 查看骑手的证件照；3 编辑，用 "id_card_number"、"id_card_picture_positive"、
 * "id_card_picture_back" 回显，照片上传到图片服务器后以 RESULT_OK 按同样的 key 返回身份证号和照片地址。
 */
public class SubmitIdcardInfoActivity extends Activity {

    private static final int TYPE_CHECK = 1;
    private static final String ID_CARD_NUMBER = "id_card_number";
    private static final String ID_CARD_PICTURE_POSITIVE = "id_card_picture_positive";
    private static final String ID_CARD_PICTURE_BACK = "id_card_picture_back";
    /**
     * 18 位（末位可为 X）或 15 位身份证号
     */
    private static final String REGEX_ID_CARD = "\\d{17}[\\dXx]|\\d{15}";
    /**
     * Used as the request code both when opening the camera screen and when launching the system
     * picker from it.
     */
    private static final int PHOTO_FROM_GALLERY = 1;

    private ImageView btnBack, ivPositive, ivBack;
    private EditText edtIdCard;
    private TextView btnSubmit;
    private PhotoView photoView;
    private LoadingProgressDialog loadingDialog;

    /**
     * False only for type 1 or a missing type; any other value, such as 3, enables editing.
     */
    private boolean editable;
    /**
     * 图片服务器上的照片地址（已有的或刚上传的）
     */
    private String positiveUrl, backUrl;
    /**
     * 新拍的、还没上传的照片
     */
    private String positivePath, backPath;
    /**
     * 正在拍的是哪一面：true 人像面，false 国徽面
     */
    private boolean takingPositive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_submit_idcard_info);
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeLoading();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open zoomed picture, and only leaves the screen when no picture is
        // shown.
        if (photoView.getVisibility() == View.VISIBLE) {
            photoView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        edtIdCard = (EditText) findViewById(R.id.edt_id_card);
        ivPositive = (ImageView) findViewById(R.id.iv_id_card_positive);
        ivBack = (ImageView) findViewById(R.id.iv_id_card_back);
        btnSubmit = (TextView) findViewById(R.id.btn_submit);
        photoView = (PhotoView) findViewById(R.id.photo_view);
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPictureClick(true);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPictureClick(false);
            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoView.setVisibility(View.GONE);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        editable = intent.getIntExtra("type", TYPE_CHECK) != TYPE_CHECK;
        if (editable) {
            edtIdCard.setText(intent.getStringExtra(ID_CARD_NUMBER));
            positiveUrl = intent.getStringExtra(ID_CARD_PICTURE_POSITIVE);
            backUrl = intent.getStringExtra(ID_CARD_PICTURE_BACK);
            // The existing server URLs are kept, so a side that is not retaken is returned
            // unchanged.
            loadPicture(positiveUrl, ivPositive);
            loadPicture(backUrl, ivBack);
        } else {
            edtIdCard.setEnabled(false);
            // The hint is cleared so a rider without a number shows a blank field rather than an
            // input prompt.
            edtIdCard.setHint("");
            btnSubmit.setVisibility(View.GONE);
            // A missing horsemanId is sent as 0.
            getIdCardInfo(intent.getIntExtra("horsemanId", 0));
        }
    }

    /**
     * 查看：从骑手详情取证件照
     */
    private void getIdCardInfo(int horsemanId) {
        loadingDialog.show();
        EditHorseReqBean reqBean = new EditHorseReqBean();
        reqBean.horsemanId = horsemanId;
        HttpUtil.post(this, HttpURL.GET_HORSEMAN_INFO, JsonUitls.parameters(this, reqBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    HorsemanInfoBean.HorsemanInfoData data = new Gson().fromJson(result.toString(), HorsemanInfoBean.class).data;
                    // A null data block leaves the fields empty and shows no message; only a
                    // parsing exception shows the toast.
                    if (data != null) {
                        edtIdCard.setText(data.idCard);
                        positiveUrl = data.idCardFrontUrl;
                        backUrl = data.idCardReverseUrl;
                        loadPicture(positiveUrl, ivPositive);
                        loadPicture(backUrl, ivBack);
                    }
                } catch (Exception e) {
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                closeLoading();
            }
        });
    }

    private void loadPicture(String url, ImageView imageView) {
        // An empty URL returns early and leaves the view unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.img_default_certificate)
                .error(R.drawable.img_default_certificate)
                .fitCenter();
        // Stored values are relative and are joined to the picture server base. The default
        // certificate image shows while loading and when loading fails.
        Glide.with(this).load(ServiceCofig.PICTURE_URL + url).apply(options).into(imageView);
    }

    /**
     * 编辑时点照片重新拍，查看时点照片看大图
     */
    private void onPictureClick(boolean positive) {
        if (editable) {
            // The side is stored in a field because the choice has to survive the round trip
            // through the camera and, possibly, the picker.
            takingPositive = positive;
            takePhoto();
            return;
        }
        // View mode only: shows the side's server picture full screen, and does nothing if that
        // side has no URL.
        String url = positive ? positiveUrl : backUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(this).load(ServiceCofig.PICTURE_URL + url).into(photoView);
        photoView.setVisibility(View.VISIBLE);
    }

    private void takePhoto() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without camera permission this method only asks for it and returns without opening
            // the camera.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 18);
            return;
        }
        CameraActivity.openCertificateCamera(this, PHOTO_FROM_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A captured photo comes back as a file path. The path is recorded for the side and the
        // file is decoded straight into the thumbnail.
        if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_PATH) {
            String path = CameraActivity.getResult(data);
            if (!TextUtils.isEmpty(path)) {
                setPhoto(takingPositive, path);
                (takingPositive ? ivPositive : ivBack).setImageBitmap(BitmapFactory.decodeFile(path));
            }
        } else if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_ALBUM) {
            // The camera screen's album choice opens the system picker for any image type. Its
            // result comes back through the third branch, with the side still held in
            // takingPositive.
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, PHOTO_FROM_GALLERY);
        } else if (requestCode == PHOTO_FROM_GALLERY && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                try {
                    // If reading the chosen image throws, the thumbnail and the side's path are
                    // left untouched and a toast is shown.
                    Bitmap bitmap = CompressUtil.getBitmapFromUri(this, uri);
                    (takingPositive ? ivPositive : ivBack).setImageBitmap(bitmap);
                    // the side's path comes back from saveLocalPhoto, so an earlier picture is not submitted in its place
                    setPhoto(takingPositive, null);
                    // The picked content URI is not kept; only the file saved from the bitmap is
                    // uploaded later.
                    saveLocalPhoto(takingPositive, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }
            }
        }
    }

    /**
     * 在主线程记下一面的照片路径，提交在主线程读取它
     */
    private void setPhoto(final boolean positive, final String path) {
        // When called from the main thread, runOnUiThread runs the body at once. So the null reset
        // in the picker branch takes effect before saveLocalPhoto starts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (positive) {
                    positivePath = path;
                } else {
                    backPath = path;
                }
            }
        });
    }

    /**
     * 相册的图片在子线程保存到缓存目录并压缩，结果路径回到主线程记到对应的一面
     */
    private void saveLocalPhoto(final boolean positive, Bitmap bitmap) {
        FileUtils.savePhoto(this, bitmap, new FileUtils.SaveResultCallback() {
            @Override
            public void onSavedSuccess(final File file) {
                // The compressed file is preferred; if compression fails, the saved uncompressed
                // file is recorded so the side still gets a path.
                CompressUtil.compressFile(file.getPath(), new CompressUtil.OnCompressCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String path) {
                        setPhoto(positive, path);
                    }

                    @Override
                    public void onError(Throwable e) {
                        setPhoto(positive, file.getPath());
                    }
                });
            }

            // A failed save records nothing, so the side keeps the null path set before saving.
            @Override
            public void onSavedFailed() {
            }
        });
    }

    private void submit() {
        String number = edtIdCard.getText().toString().trim();
        // matches() has to cover the whole trimmed string. Seventeen digits followed by X passes,
        // while sixteen digits, or eighteen with a space inside, fail.
        if (!number.matches(REGEX_ID_CARD)) {
            LogOut.showToast(getApplicationContext(), R.string.id_card_number_error);
            return;
        }
        // A side passes if it has either a new local path or an existing URL. For example, editing
        // with both URLs preset and no new photos skips uploading and returns at once.
        if (TextUtils.isEmpty(positivePath) && TextUtils.isEmpty(positiveUrl)) {
            LogOut.showToast(getApplicationContext(), R.string.id_card_positive_pls);
            return;
        }
        if (TextUtils.isEmpty(backPath) && TextUtils.isEmpty(backUrl)) {
            LogOut.showToast(getApplicationContext(), R.string.id_card_back_pls);
            return;
        }
        // The dialog stays up across the whole upload chain. It is closed by a failure callback,
        // or by onDestroy after the activity finishes.
        loadingDialog.show();
        uploadNext();
    }

    /**
     * 依次上传新拍的照片，都上传完后返回
     */
    private void uploadNext() {
        // Each completed upload clears its path, so the chain ends after at most two uploads. With
        // only the back retaken, the first call uploads it, the callback clears backPath, and the
        // second call returns the result.
        if (!TextUtils.isEmpty(positivePath)) {
            uploadPicture(true, positivePath);
        } else if (!TextUtils.isEmpty(backPath)) {
            uploadPicture(false, backPath);
        } else {
            Intent intent = new Intent();
            // The number is read from the field again and trimmed the same way as in submit.
            intent.putExtra(ID_CARD_NUMBER, edtIdCard.getText().toString().trim());
            intent.putExtra(ID_CARD_PICTURE_POSITIVE, positiveUrl);
            intent.putExtra(ID_CARD_PICTURE_BACK, backUrl);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void uploadPicture(final boolean positive, String path) {
        HttpUtil.uploadFile(new File(path), ServiceCofig.UPLOAD_ID_CARD_URL, new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                String url = null;
                try {
                    // Any parse error leaves url null and is handled like an empty reply.
                    url = new Gson().fromJson(response.toString(), UploadCertificateResp.class).getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(url)) {
                    // On failure the pending paths are kept, so a later submit uploads only what
                    // is still missing; a positive URL stored earlier stays.
                    closeLoading();
                    LogOut.showToast(getApplicationContext(), R.string.upload_picture_failed);
                    return;
                }
                // Replacing the path with the URL is what moves uploadNext on to the next side.
                if (positive) {
                    positiveUrl = url;
                    positivePath = null;
                } else {
                    backUrl = url;
                    backPath = null;
                }
                uploadNext();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                // A server or network error stops the chain with the paths intact, the same as an
                // empty reply.
                closeLoading();
            }
        });
    }
}
