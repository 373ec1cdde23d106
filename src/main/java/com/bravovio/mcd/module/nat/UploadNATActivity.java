/*
 * Screen for entering one nucleic-acid test record: the user picks a province and city, a test
 * date, an expiry date and a photo taken with CameraActivity or chosen from the gallery. On submit
 * the photo, if any, is uploaded through OssFileManager, then the record is either posted to the
 * server or handed back to the calling screen, depending on the NEED_CALL_BACK extra. The
 * listeners share the fields checkTimeStr, validityTimeStr, NATPath and the province and city
 * codes, and after each change isBtnSubmitEnabled recomputes whether submit is enabled. A gallery
 * image is written to a file on a worker thread, and NATPath is set on the main thread only once
 * that file exists.
 */
package com.bravovio.mcd.module.nat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.ProvinceBean;
import com.bravovio.mcd.bean.request.UploadNATVaccineReq;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.MyTimePickerView;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.manager.OssFileManager;
import com.bravovio.mcd.module.certificate.CameraActivity;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.AppUtils;
import com.bravovio.mcd.util.AreaUtils;
import com.bravovio.mcd.util.CompressUtil;
import com.bravovio.mcd.util.LanguageUtils;
import com.bravovio.mcd.util.LogOut;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * describe：上传核酸回显页面
 */
public class UploadNATActivity extends Activity {

    private String TAG = UploadNATActivity.class.getSimpleName();

    private TextView selectedCity, mSelectedTime, mSelectedValidity, mBtnSubmit, mUploading;
    private LinearLayout mItemSelectedCity, mItemSelectedDate, mItemValidity;
    private ImageView mBtnBack, mIvZoom, mIvNat;
    private PhotoView mPhotoView;

    private MyTimePickerView checkTimePickerView;// 核酸检测时间
    private MyTimePickerView validityTimePickerView;// 核酸过期时间
    /**
     * One format is used both to write the picker dates and to parse them back for the date
     * comparison on submit, so those strings always parse.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private String checkTimeStr;// 核酸检测时间
    private String validityTimeStr;// 核酸过期时间
    /**
     * Serves as the request code for the system gallery and is also the mode argument passed to
     * CameraActivity.openCertificateCamera.
     */
    private static final int PHOTO_FROM_GALLERY = 1;// 本地图库
    /**
     * Local file path of the chosen photo. It is null or empty while no file is ready, and then
     * submit stays disabled.
     */
    private String NATPath;

    private OptionsPickerView pvOptions;

    /**
     * Parallel lists: options2Items.get(i) holds the cities of province options1Items.get(i).
     * getOptionData replaces both.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<ProvinceBean>> options2Items = new ArrayList<>();

    private LoadingProgressDialog loadingProgressDialog;// 加载页面

    private String provinceName, cityName;// 省市名称
    private String provinceCode, cityCode;// 省市编码
    private boolean hasEdt;//是否具备编辑权限,需要用来隐藏提交按钮
    private boolean needCallBack = false;//保存数据时是否回调给调用界面，否则直接调用接口

    public static final String CARD_ID = "cardId";    //服务器返回的核酸id
    public static final String HORSEMAN_ID = "horsemanId";
    public static final String PERMISSION_EDT = "permissionEdt";    //是否具备编辑权限
    public static final String NEED_CALL_BACK = "needCallBack";    //调用完成后是否需要回调到调用界面
    /**
     * 0 means a new record. Any other value is sent as the request id so the server edits that
     * record.
     */
    private int cardId;    //接口中核酸的id
    private int horsemanId;    //骑手id

    public static final String UPLOAD_NAT_VACCINE_REQ = "uploadNATReq"; //调用完成后回传给调用界面的实体类，如果为新增则里面数据Id为0

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_upload_nat);
        // initView must run first, because initData changes mBtnSubmit and initListener attaches
        // to the pickers that initView creates.
        initView();
        initData();
        getOptionData();
        initListener();
    }

    private void initData() {
        Intent intent = getIntent();
        cardId = intent.getIntExtra(CARD_ID, 0);
        horsemanId = intent.getIntExtra(HORSEMAN_ID, 0);
        // Editing is allowed when no rider id was passed, when it equals the logged-in account's
        // id, or when the caller grants it explicitly.
        hasEdt = horsemanId == 0 || horsemanId == AccountInfoManager.gethId() || intent.getBooleanExtra(PERMISSION_EDT, false);
        needCallBack = intent.getBooleanExtra(NEED_CALL_BACK, false);
        // The submit button is shown when results go back to the caller, even if hasEdt is false.
        mBtnSubmit.setVisibility(needCallBack || hasEdt ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the full-screen preview if it is open, and leaves the screen only on
        // the next press.
        if (mPhotoView != null && mPhotoView.getVisibility() == View.VISIBLE) {
            mPhotoView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void initListener() {
        // 选择城市
        mItemSelectedCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initOptionPicker();
            }
        });

        // 核酸检测时间
        mItemSelectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is seeded with today only when no date has been chosen yet. Otherwise
                // the no-argument overload is used.
                if (TextUtils.isEmpty(checkTimeStr)) {
                    checkTimePickerView.ShowDialog(Calendar.getInstance());
                } else {
                    checkTimePickerView.ShowDialog();
                }
            }
        });

        // 核酸过期时间
        mItemValidity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(validityTimeStr)) {
                    validityTimePickerView.ShowDialog(Calendar.getInstance());
                } else {
                    validityTimePickerView.ShowDialog();
                }
            }
        });

        // 提交
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is enabled only when both dates and a photo path are set, but the
                // city is not part of that check, so it is validated here with a toast.
                if (TextUtils.isEmpty(checkTimeStr)) {
                    LogOut.showToast(getApplicationContext(), "请选择核酸检测日期及过期日期");
                    return;
                }
                if (TextUtils.isEmpty(validityTimeStr)) {
                    LogOut.showToast(getApplicationContext(), "请选择核酸检测日期及过期日期");
                    return;
                }
                if (TextUtils.isEmpty(provinceCode)) {
                    LogOut.showToast(getApplicationContext(), "请选择城市");
                    return;
                }

                try {
                    Date dt1 = simpleDateFormat.parse(checkTimeStr);
                    Date dt2 = simpleDateFormat.parse(validityTimeStr);
                    // The expiry date may equal the test date, because compareTo returns 0 then
                    // and only a positive result is rejected.
                    if (dt1.compareTo(dt2) > 0) {
                        LogOut.showToast(getApplicationContext(), "核酸过期时间不能小于检测时间");
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    return;
                }

                // No photo check is made here. uploadNAT sends an empty card URL when NATPath is
                // empty.
                uploadNAT();
            }
        });

        // 返回
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 核酸检测时间选中监听
        checkTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                // Storing the formatted string makes this field both the label text and the value
                // later sent with " 00:00:00" appended.
                checkTimeStr = simpleDateFormat.format(date);
                mSelectedTime.setText(checkTimeStr);
                mBtnSubmit.setEnabled(isBtnSubmitEnabled());
            }
        });

        // 核酸过期时间选中监听
        validityTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                validityTimeStr = simpleDateFormat.format(date);
                mSelectedValidity.setText(validityTimeStr);
                mBtnSubmit.setEnabled(isBtnSubmitEnabled());
            }
        });

        // 大图预览
        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoView.setVisibility(View.GONE);
            }
        });

        // mIvNat stays disabled until an image is loaded, so this preview can only open once there
        // is a picture.
        mIvNat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoView.setVisibility(View.VISIBLE);
            }
        });

        // 上传核酸
        mUploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the camera screen. The gallery is reached from there by its album result,
                // handled in onActivityResult.
                takePhoto(PHOTO_FROM_GALLERY);
            }
        });
    }

    /**
     * The loading dialog is shown before either branch. The upload failure path closes it itself,
     * and uploadNATInfo relies on closeLoading or onDestroy.
     */
    private void uploadNAT() {
        loadingProgressDialog.show();
        if (TextUtils.isEmpty(NATPath)) {
            uploadNATInfo("");
            return;
        }

        // Type 2 selects the OSS upload path, and the same type is used below to strip that path
        // prefix back off.
        OssFileManager.getInstance().uploadFile(2, horsemanId, NATPath, new OssFileManager.OnUploadCallback() {
            @Override
            public void onUploadSuccess(PutObjectRequest request, PutObjectResult result) {
                String objectKey = request.getObjectKey();
                // Every occurrence of the type-2 upload path is removed from the object key. What
                // remains is sent as the card URL.
                String cardUrl = objectKey.replace(OssFileManager.getInstance().getOssUploadPath(2), "");
                uploadNATInfo(cardUrl);
            }

            @Override
            public void onUploadFailure() {
                // The screen stays open with all entries kept, so the user can submit again.
                loadingProgressDialog.dismiss();
                LogOut.showToast(AppUtils.getApplication(), "图片上传失败，请重试");
            }
        });
    }

    /**
     * describe：上传核酸
     */
    private void uploadNATInfo(String cardUrl) {

        UploadNATVaccineReq req = new UploadNATVaccineReq();

        //id用于编辑接口
        if (cardId != 0) {
            req.setId(cardId);
        }

        //需要回调时不在UploadNATVaccineReq里传HorsemanId
        if (!needCallBack) {
            // When the screen was opened without a rider id, the record is filed under the
            // logged-in account.
            req.setHorsemanId(horsemanId == 0 ? AccountInfoManager.gethId() : horsemanId);
        }

        req.setCardUrl(cardUrl);
        req.setCardType(0); //核酸
        // The picker strings have the form yyyy-MM-dd, so a time of midnight is appended to give a
        // full date-time.
        req.setCreateTime(checkTimeStr + " 00:00:00");
        req.setExpiredTime(validityTimeStr + " 00:00:00");
        req.setProvinceCode(provinceCode);
        req.setCityCode(cityCode);
        req.setProvinceName(provinceName);
        req.setCityName(cityName);

        LogOut.showLog(TAG, "参数：" + JsonUitls.parameters(this, req));
        // In callback mode nothing is posted. The caller receives the filled request, whose id is
        // 0 for a new record, and the loading dialog is closed by onDestroy after finish.
        if (needCallBack) {
            Intent intent = new Intent();
            intent.putExtra(UPLOAD_NAT_VACCINE_REQ, req);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // On success the screen returns RESULT_OK without data, so the caller only learns that
            // the save happened.
            HttpUtil.post(this, HttpURL.UPLOAD_NAT_OR_VACCINE_INFO, JsonUitls.parameters(this, req), new ResultCallback() {
                @Override
                public void successCallBack(JSONObject jsonObject) {
                    LogOut.showToast(getApplication(), R.string.network_finish);
                    closeLoading();
                    setResult(Activity.RESULT_OK);
                    finish();
                }

                @Override
                public void errorCallBack(JSONObject jsonObject) {
                    // On error the loading dialog is closed but the screen stays open, keeping the
                    // entries for a retry.
                    super.errorCallBack(jsonObject);
                    closeLoading();
                }
            });
        }
    }

    /**
     * 开启相机拍摄
     */
    private void takePhoto(int i) {
        // Without camera permission this call only issues the request, with code 18, and returns.
        // The camera opens on a later tap once permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 18);
            return;
        }

        CameraActivity.openCertificateCamera(this, i);
    }

    private void initView() {
        selectedCity = (TextView) findViewById(R.id.selected_city);
        mItemSelectedCity = (LinearLayout) findViewById(R.id.item_selected_city);
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        mSelectedTime = (TextView) findViewById(R.id.selected_time);
        mItemSelectedDate = (LinearLayout) findViewById(R.id.item_selected_date);
        mSelectedValidity = (TextView) findViewById(R.id.selected_validity);
        mItemValidity = (LinearLayout) findViewById(R.id.item_validity);
        mBtnSubmit = (TextView) findViewById(R.id.btn_submit);
        mPhotoView = (PhotoView) findViewById(R.id.photo_view);
        // Submit starts disabled until isBtnSubmitEnabled first returns true.
        mBtnSubmit.setEnabled(false);

        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so 11 is the twelfth month. This end bounds the expiry
        // picker, which starts at the current time.
        endDate.set(2030, 11, 31, 0, 0);
        checkTimePickerView = new MyTimePickerView(this);
        validityTimePickerView = new MyTimePickerView(this, Calendar.getInstance(), endDate);

        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);
        mUploading = (TextView) findViewById(R.id.uploading);
        mIvZoom = (ImageView) findViewById(R.id.iv_zoom);
        mIvNat = (ImageView) findViewById(R.id.iv_nat);

        // The thumbnail is not clickable and the zoom icon is hidden until an image is loaded in
        // onActivityResult.
        mIvNat.setEnabled(false);
        mIvZoom.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The app language is reapplied before any result is handled, in case it differs from the
        // setting after returning from another screen.
        LanguageUtils.init(getApplicationContext());
        if (!LanguageUtils.isSameWithSetting(this)) {
            LanguageUtils.changeAppLanguage(this, LanguageUtils.getAppLocale(this));
        }

        // 从拍照返回
        if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_PATH) {
            // The camera result already has a file path, so NATPath is set directly and submit can
            // enable at once.
            NATPath = CameraActivity.getResult(data);
            if (!TextUtils.isEmpty(NATPath)) {
                mIvNat.setImageBitmap(BitmapFactory.decodeFile(NATPath));
                mPhotoView.setImageBitmap(BitmapFactory.decodeFile(NATPath));
                mIvNat.setEnabled(true);
                mIvZoom.setVisibility(View.VISIBLE);
                mUploading.setText(R.string.reupload);
                mBtnSubmit.setEnabled(isBtnSubmitEnabled());
            }

            // cameraActivity从相册返回
        } else if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_ALBUM) {
            // CameraActivity reported that the user chose the album, so the system image picker is
            // started and its result returns under PHOTO_FROM_GALLERY.
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, PHOTO_FROM_GALLERY);

            // 直接从本地相册返回
        } else if (requestCode == PHOTO_FROM_GALLERY && resultCode == RESULT_OK && data != null) {
            // Gallery results give a content Uri, not a file, so the bitmap is shown now and a
            // file for upload is written afterwards.
            Uri uri = data.getData();
            if (uri != null) {
                try {
                    Bitmap bitmap = CompressUtil.getBitmapFromUri(this, uri);
                    mIvNat.setImageBitmap(bitmap);
                    mPhotoView.setImageBitmap(bitmap);
                    mIvNat.setEnabled(true);
                    mIvZoom.setVisibility(View.VISIBLE);
                    mUploading.setText(R.string.reupload);
                    // NATPath is filled in later by saveLocalPhoto, which enables submit again.
                    NATPath = null;
                    mBtnSubmit.setEnabled(isBtnSubmitEnabled());
                    // Any failure while decoding the Uri skips this save and shows a
                    // parsing-failure toast, leaving NATPath null and submit disabled.
                    saveLocalPhoto(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also covers callback mode and success, where finish is called while the dialog may still
        // be showing.
        closeLoading();
    }

    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    // 城市选择
    private void initOptionPicker() {
        // A new picker is built on every tap. The selected indexes map into options1Items and the
        // matching sublist of options2Items.
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Province and city text are joined with no separator for the label.
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(option2).getPickerViewText();

                selectedCity.setText(tx);
                // Each bean's description serves as its code and its picker text as its name.
                provinceCode = options1Items.get(options1).getDescription();
                provinceName = options1Items.get(options1).getPickerViewText();
                cityCode = options2Items.get(options1).get(option2).getDescription();
                cityName = options2Items.get(options1).get(option2).getPickerViewText();
                mBtnSubmit.setEnabled(isBtnSubmitEnabled());
            }
        }).setTitleText("城市选择")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                }).build();
        pvOptions.setPicker(options1Items, options2Items);
        pvOptions.show();
    }

    private void getOptionData() {
        AreaUtils mAreaUtils = new AreaUtils();
        options1Items = mAreaUtils.getOptions1Items();
        options2Items = mAreaUtils.getOptions2Items();
    }

    /**
     * 在子线程中将Bitmap保存到缓存目录并压缩，结果路径写入NATPath
     * @param bitmap
     */
    private void saveLocalPhoto(Bitmap bitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every gallery pick writes to the same cache file name, replacing the
                    // previous one.
                    File file = new File(getExternalCacheDir(), "localNAT.jpg");
                    BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                    // The image is first written at JPEG quality 100, and compressFile then makes
                    // the smaller file that is uploaded.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();

                    // A compressed result path is used when compression succeeds. If it fails, the
                    // uncompressed cache file is used instead, so a path is set either way once
                    // the write succeeds.
                    CompressUtil.compressFile(file.getPath(), new CompressUtil.OnCompressCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String filePath) {
                            setNATPath(filePath);
                        }

                        @Override
                        public void onError(Throwable e) {
                            setNATPath(file.getPath());
                        }
                    });

                } catch (FileNotFoundException e) {
                    // If writing the file fails, setNATPath is never called, so NATPath stays null
                    // and submit stays disabled.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sets NATPath on the main thread, where submit reads it, and updates the submit button.
     */
    private void setNATPath(String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NATPath = path;
                mBtnSubmit.setEnabled(isBtnSubmitEnabled());
            }
        });
    }

    private boolean isBtnSubmitEnabled() {
        // The city is not part of this check. The submit click handler validates the city
        // separately.
        return !TextUtils.isEmpty(checkTimeStr) && !TextUtils.isEmpty(validityTimeStr)
                && !TextUtils.isEmpty(NATPath);
    }
}
