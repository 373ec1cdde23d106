/*
 * Collects a delivery photo and an optional remark for one order, uploads the photo, and hands the
 * result back to the calling screen. The upload button opens the camera screen once camera
 * permission is held. That screen either returns a file path or asks for the system image picker,
 * whose image is re-saved and compressed on a background thread. NATPath holds the file to upload;
 * it and the declaration checkbox together gate submission, and every change to either refreshes
 * the submit button's selected look. A successful upload packs the order id, the stored object key
 * and the remark into an OrderContactless extra, sets RESULT_OK and finishes.
 */
package com.bravovio.mcd.module.orderFinish;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bravovio.mcd.R;
import com.bravovio.mcd.base.BaseActivity;
import com.bravovio.mcd.bean.request.OrderContactless;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.manager.OssFileManager;
import com.bravovio.mcd.module.certificate.CameraActivity;
import com.bravovio.mcd.util.AppUtils;
import com.bravovio.mcd.util.CompressUtil;
import com.bravovio.mcd.util.LanguageUtils;
import com.bravovio.mcd.util.LogOut;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class OrderFinishContactlessActivity extends BaseActivity {

    /**
     * Intent extra key under which the OrderContactless result is returned to the caller in
     * setResult.
     */
    public static final String ORDERCONTACTLESS_RESULT = "OrderContactless";
    public static final String ORDER_ID = "order_id";
    /**
     * Serves two roles: it is passed as the source argument to the camera screen, and it is the
     * request code for the system image picker, which is what onActivityResult matches on.
     */
    private static final int PHOTO_FROM_GALLERY = 0x01;

    private ImageView mBtnBack;
    private PhotoView mPhotoView;
    private TextView mUploading;
    private TextView mBtnSubmit;
    private ImageView mIvNat;
    private TextView textNum;
    private EditText edt;

    private CheckBox mCheckBox;

    /**
     * Path of the image file to upload; it is null or empty until a photo is ready, and while a
     * picked image is still being saved and compressed.
     */
    private String NATPath;
    private int orderId;
    /**
     * Maximum remark length taken from account settings; 0 hides the remark section entirely, and
     * the character counter is only shown otherwise.
     */
    private int mLimit = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_order_finish_contactless);

        initView();
        initData();
        initListener();
    }

    private void initData() {
        orderId = getIntent().getIntExtra(ORDER_ID, 0);
    }

    @Override
    public void onBackPressed() {
        // The full-screen preview behaves like an overlay, so back closes it first and only a
        // second back leaves the screen.
        if (mPhotoView != null && mPhotoView.getVisibility() == View.VISIBLE) {
            mPhotoView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void initListener() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPhotoView.setVisibility(View.GONE);
            }
        });

        mIvNat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full-screen preview of the chosen image; the thumbnail stays disabled
                // until an image has been loaded.
                mPhotoView.setVisibility(View.VISIBLE);
            }
        });

        mUploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto(PHOTO_FROM_GALLERY);
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadNAT();
            }
        });

        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the current length against the limit; for example, 12 typed characters
                // with a limit of 50 give "12/50". The length filter set in initView keeps the
                // first number from passing the second.
                textNum.setText(String.format(Locale.CHINA, "%1$d/%2$d", TextUtils.isEmpty(charSequence) ? 0 : charSequence.length(), mLimit));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the selected (visual) state changes here; the submit click still runs
                // uploadNAT, which checks the same condition again.
                mBtnSubmit.setSelected(isBtnSubmitEnabled());
            }
        });
    }

    private void uploadNAT() {
        // Blocks submission unless the declaration is checked and an image path is ready, and
        // explains the requirement in a toast.
        if (!isBtnSubmitEnabled()) {
            LogOut.showToast(mActivity, "上传收餐图片且勾选申明后，才能点击保存上传并完成订单");
            return;
        }

        // Uploads the file under upload type 3 for this order; the result arrives asynchronously
        // through the callback.
        OssFileManager.getInstance().uploadFile(3, orderId,
                NATPath, new OssFileManager.OnUploadCallback() {
                    @Override
                    public void onUploadSuccess(PutObjectRequest putObjectRequest, PutObjectResult result) {

                        // Removes the type-3 upload prefix so only the part of the object key
                        // after that prefix is sent back; for example, a key made of the prefix
                        // plus "a.jpg" becomes "a.jpg".
                        String mealPictureUri = putObjectRequest.getObjectKey()
                                .replace(OssFileManager.getInstance().getOssUploadPath(3), "");

                        OrderContactless orderContactless = new OrderContactless();
                        orderContactless.setOrderId(orderId);
                        // Marks the order as contactless delivery (1) in the result object.
                        orderContactless.setCanNoTouchDelivery(1);
                        orderContactless.setMealPictureUri(mealPictureUri);
                        orderContactless.setRemark(edt.getText().toString());
                        Intent intent = new Intent();
                        intent.putExtra(ORDERCONTACTLESS_RESULT, orderContactless);
                        setResult(RESULT_OK, intent);

                        finish();
                    }

                    @Override
                    public void onUploadFailure() {
                        // On failure the screen stays open with the same NATPath, so pressing
                        // submit again retries the same file.
                        LogOut.showToast(AppUtils.getApplication(), "图片上传失败，请重试");
                    }
                });
    }

    private void takePhoto(int from) {
        // Without camera permission, this call only asks for it and does not open the camera; the
        // user has to tap upload again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 18);
        } else {
            CameraActivity.openCertificateCameraNoAblum(this, from);
        }
    }

    private void initView() {
        mBtnBack = findViewById(R.id.btn_back);
        mPhotoView = findViewById(R.id.photo_view);
        mUploading = findViewById(R.id.uploading);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mIvNat = findViewById(R.id.iv_nat);
        // Disabled so the empty thumbnail cannot open the preview before any image exists.
        mIvNat.setEnabled(false);
        textNum = findViewById(R.id.text_num);
        edt = findViewById(R.id.edt);

        mCheckBox = findViewById(R.id.cb_all);
        LinearLayout linearLayoutRemark = findViewById(R.id.ll_remark);
        TextView tvDes = findViewById(R.id.tv_des);

        // The remark limit also chooses which declaration text is shown, one mentioning only the
        // image or one mentioning image and text.
        mLimit = AccountInfoManager.getContactLessRemarkWordLimit();
        if (mLimit == 0) {
            linearLayoutRemark.setVisibility(View.GONE);
            tvDes.setText("图片信息将会发送给顾客查收，我确保所上传内容符合法律法规要求、且真实有效");
        } else {
            tvDes.setText("图片和文字信息将会发送给顾客查收，我确保所上传内容符合法律法规要求、且真实有效");
            linearLayoutRemark.setVisibility(View.VISIBLE);
            edt.setHint("选填\n内容示例：您的餐品放置于东大门外卖架3层左侧位置");
            // Caps the remark at mLimit characters, which keeps the counter in onTextChanged
            // within its bound.
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mLimit)});
            textNum.setText(String.format(Locale.CHINA, "%1$d/%2$d", 0, mLimit));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reapplies the app's chosen language after returning from another screen, in case the
        // locale no longer matches the setting.
        LanguageUtils.init(getApplicationContext());
        if (!LanguageUtils.isSameWithSetting(this)) {
            LanguageUtils.changeAppLanguage(OrderFinishContactlessActivity.this, LanguageUtils.getAppLocale(OrderFinishContactlessActivity.this));
        }
        // 19: camera request; 20: photo taken, 21: album chosen instead
        if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_PATH) {
            // The camera screen returns a ready file path, so it can be used for upload directly,
            // with no saving step.
            NATPath = CameraActivity.getResult(data);
            if (!TextUtils.isEmpty(NATPath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(NATPath);
                mIvNat.setImageBitmap(bitmap);
                mPhotoView.setImageBitmap(bitmap);
                mIvNat.setEnabled(true);
                mUploading.setText(R.string.reupload);
                mBtnSubmit.setSelected(isBtnSubmitEnabled());
            }
        } else if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_ALBUM) {
            // The user chose the album on the camera screen, so the system content picker is
            // opened for any image type.
            Intent it = new Intent();
            it.setType("image/*");
            it.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(it, PHOTO_FROM_GALLERY);
        } else if (requestCode == PHOTO_FROM_GALLERY && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            Bitmap bitmap;
            try {
                if (uri != null) {
                    bitmap = CompressUtil.getBitmapFromUri(this, uri);

                    mIvNat.setImageBitmap(bitmap);
                    mPhotoView.setImageBitmap(bitmap);
                    mIvNat.setEnabled(true);
                    mUploading.setText(R.string.reupload);
                    // Cleared so the previous photo's path cannot be submitted while the picked
                    // image is still being written and compressed; submission stays blocked until
                    // setNATPath runs.
                    NATPath = null;
                    mBtnSubmit.setSelected(isBtnSubmitEnabled());
                    // Writes the bitmap to a file off the main thread, because the upload works
                    // from a file path rather than a bitmap.
                    saveLocalPhoto(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void saveLocalPhoto(Bitmap bitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Fixed name in the external cache, so each picked image overwrites the
                    // previous one.
                    File file = new File(getExternalCacheDir(), "localNAT.jpg");
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();

                    // Compresses the saved JPEG; the resulting path becomes the upload path on
                    // success.
                    CompressUtil.compressFile(file.getPath(), new CompressUtil.OnCompressCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String resultPath) {
                            setNATPath(resultPath);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // If compression fails, the uncompressed full-quality file is uploaded
                            // instead, so the user can still submit.
                            setNATPath(file.getPath());
                        }
                    });

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sets NATPath on the main thread, where uploadNAT reads it, and updates the submit button.
     */
    private void setNATPath(String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NATPath = path;
                mBtnSubmit.setSelected(isBtnSubmitEnabled());
            }
        });
    }

    private boolean isBtnSubmitEnabled() {
        // True only when the declaration is checked and a non-empty image path exists; for
        // example, a checked box with a picked image still being compressed gives false.
        return mCheckBox.isChecked() && !TextUtils.isEmpty(NATPath);
    }
}
