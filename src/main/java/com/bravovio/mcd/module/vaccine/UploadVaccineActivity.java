/*
 * Collects a record and submits it, either to the server or back to the activity that started this
 * screen. The record holds a province and city, a yes/no choice, a dose number, a date and an
 * optional photo. onCreate builds the views, loads the region lists, reads the intent extras and
 * wires the listeners, in that order. A photo comes from CameraActivity as a file path, or from
 * the gallery as a bitmap that a background thread writes to a cache file and compresses before
 * NATPath is set on the main thread. On submit, uploadNAT first uploads any photo through
 * OssFileManager. uploadVaccineInfo then either returns the request to the caller or posts it.
 */
package com.bravovio.mcd.module.vaccine;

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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.CommonPickerBean;
import com.bravovio.mcd.bean.ProvinceBean;
import com.bravovio.mcd.bean.request.UploadNATVaccineReq;
import com.bravovio.mcd.dialog.CommonPickerView;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 疫苗/NAT上传
 */
public class UploadVaccineActivity extends Activity {

    /**
     * Extra key under which the built UploadNATVaccineReq goes back to the caller when
     * NEED_CALL_BACK is true.
     */
    public static final String UPLOAD_NAT_VACCINE_REQ = "uploadVaccineReq";
    /**
     * When true, the request is handed back through setResult instead of being posted, and no
     * horseman id is set on it.
     */
    public static final String NEED_CALL_BACK = "needCallBack";
    public static final String HORSEMAN_ID = "horsemanId";
    public static final String CARD_ID = "cardId";
    /**
     * Read only when the horseman id is nonzero and differs from the logged-in account's id;
     * otherwise editing is allowed without it.
     */
    public static final String PERMISSION_EDT = "permissionEdt";

    /**
     * 0 means no id was passed; uploadVaccineInfo then falls back to the logged-in account's id.
     */
    private int horsemanId;
    /**
     * 0 means no existing record id; a nonzero value is sent as the request id.
     */
    private int cardId;
    private boolean hasEdt;
    private ImageView mBtnBack;
    private PhotoView mPhotoView;
    private ImageView mIvZoom;
    private ImageView mIvNat;
    private TextView mUploading;
    private MyTimePickerView checkTimePickerView;
    private CommonPickerView commonPickerView;
    private LinearLayout mItemSelectedNeedle;
    private LinearLayout mItemSelectedFinish;
    private LinearLayout mItemSelectedDate;
    private TextView mSelectedTime;
    private TextView mBtnSubmit;
    private LoadingProgressDialog loadingProgressDialog;
    private TextView mSelectedNeedle;
    private TextView mSelectedFinish;
    private TextView selectedCity;
    private String checkTimeStr;
    /**
     * Fixed pattern for checkTimeStr; uploadVaccineInfo appends a midnight time to it, so the
     * server gets a full timestamp.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private List<CommonPickerBean> mNeedleList;
    /**
     * Zero-based position in getNeedleList; the request sends it plus one.
     */
    private int selectedNeedlePosition = 0;
    /**
     * Set only by a pick in the picker, because position 0 is also a valid choice and cannot mark
     * "not chosen yet"; submit refuses until it is true.
     */
    private boolean isNeedle = false;
    private List<CommonPickerBean> mFinishList;
    /**
     * Position 0 or 1 in getFinishList, sent unchanged as the vaccinated flag.
     */
    private int selectedFinishPosition = 0;
    private boolean isFinish = false;
    /**
     * Passed to CameraActivity as its request argument, and reused as the request code for the
     * gallery intent, whose result onActivityResult matches with the literal 1.
     */
    private static final int PHOTO_FROM_GALLERY = 1;
    /**
     * Null or empty means no photo yet; uploadNAT then skips the upload and sends an empty URL,
     * and isBtnSubmitEnabled stays false.
     */
    private String NATPath;//图片本地路径

    private boolean needCallBack;
    private OptionsPickerView pvOptions;
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    /**
     * Indexed by province position: options2Items.get(i) is the city list of options1Items.get(i).
     */
    private ArrayList<ArrayList<ProvinceBean>> options2Items = new ArrayList<>();
    private LinearLayout mItemSelectedCity;
    /**
     * An empty provinceCode is the first thing the submit click rejects; all four region fields
     * are set together by the picker.
     */
    private String provinceCode;
    private String cityCode;
    private String provinceName;
    private String cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initView must run before initData and initListener, since both use the view fields it
        // fills; getOptionData fills the lists the city picker later reads.
        setContentView(R.layout.activity_upload_vaccine);
        initView();
        getOptionData();
        initData();
        initListener();
    }

    private void initData() {
        Intent intent = getIntent();
        cardId = intent.getIntExtra(CARD_ID, 0);
        horsemanId = intent.getIntExtra(HORSEMAN_ID, 0);
        // For example, horsemanId 0 or equal to the current account id gives true; any other id
        // takes the PERMISSION_EDT extra, which defaults to false.
        hasEdt = (horsemanId == 0 || horsemanId == AccountInfoManager.gethId()) ? true : intent.getBooleanExtra(PERMISSION_EDT, false);
        needCallBack = intent.getBooleanExtra(NEED_CALL_BACK, false);

        // A caller that wants the request back always sees the submit button, even without edit
        // permission.
        mBtnSubmit.setVisibility(needCallBack || hasEdt ? View.VISIBLE : View.GONE);
    }

    private void initListener() {
        mItemSelectedCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a new picker on every tap, so it opens at the first province and city
                // each time rather than at the last choice.
                initOptionPicker();
            }
        });


        mItemSelectedFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single CommonPickerView serves both the yes/no row and the dose row, so each
                // tap replaces its listener to send the pick to the row that was tapped.
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int position) {
                        isFinish = true;
                        selectedFinishPosition = position;
                        // Position 0 shows the first entry's text and any other position the
                        // second, matching the order getFinishList builds.
                        if (selectedFinishPosition == 0)
                            mSelectedFinish.setText("\u5426");
                        else
                            mSelectedFinish.setText("\u662f");
                    }
                });
                commonPickerView.ShowDialog(getFinishList(), selectedFinishPosition);
            }
        });


        mItemSelectedNeedle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int position) {
                        isNeedle = true;
                        selectedNeedlePosition = position;
                        // Displays the one-based dose number; for example, position 2 shows 3
                        // between the two fixed text pieces.
                        mSelectedNeedle.setText("\u7b2c" + (selectedNeedlePosition + 1) + "\u9488");
                    }
                });
                commonPickerView.ShowDialog(getNeedleList(), selectedNeedlePosition);
            }
        });

        mItemSelectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no date chosen yet, the picker opens at the current time; after that, the
                // no-argument ShowDialog is used.
                if (TextUtils.isEmpty(checkTimeStr)) {
                    checkTimePickerView.ShowDialog(Calendar.getInstance());
                } else {
                    checkTimePickerView.ShowDialog();
                }
            }
        });

        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in a fixed order, and the first one that fails shows its toast
                // and stops the submit. The photo is not checked here; only the button's enabled
                // state depends on it.
                if (TextUtils.isEmpty(provinceCode)) {
                    LogOut.showToast(getApplicationContext(), "\u8bf7\u9009\u62e9\u57ce\u5e02");
                    return;
                }
                if (!isFinish) {
                    LogOut.showToast(getApplicationContext(),
                            "\u8bf7\u9009\u62e9\u662f\u5426\u5b8c\u6210\u5b89\u5fc3\u9001B");
                    return;
                }
                if (!isNeedle) {
                    LogOut.showToast(getApplicationContext(),
                            "\u8bf7\u9009\u62e9\u6700\u540e\u4e00\u6b21\u5b89\u5fc3\u9001B\u662f\u7b2c\u51e0\u9488");
                    return;
                }
                if (TextUtils.isEmpty(checkTimeStr)) {
                    LogOut.showToast(getApplicationContext(),
                            "\u8bf7\u9009\u62e9\u6838\u9178\u68c0\u6d4b\u65e5\u671f\u53ca\u8fc7\u671f\u65e5\u671f");
                    return;
                }
                uploadNAT();
            }
        });

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Besides storing the formatted date, it re-checks whether submit can be enabled, since
        // the date is one of its two conditions.
        checkTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                checkTimeStr = simpleDateFormat.format(date);
                mSelectedTime.setText(checkTimeStr);
                mBtnSubmit.setEnabled(isBtnSubmitEnabled());
            }
        });

        // Tapping the full-screen image closes it; mIvNat opens it, and mIvNat is enabled only
        // after an image is loaded.
        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoView.setVisibility(View.GONE);
            }
        });

        mIvNat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoView.setVisibility(View.VISIBLE);
            }
        });

        mUploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera screen may report an album choice instead of a photo;
                // onActivityResult then opens the gallery.
                takePhoto(PHOTO_FROM_GALLERY);
            }
        });
    }

    /**
     * 拍照
     */
    private void takePhoto(final int precallBack) {
        // Without the camera permission, this only requests it with code 18 and returns, so the
        // camera does not open on this tap.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 18);
            return;
        }
        CameraActivity.openCertificateCamera(this, precallBack);
    }

    private void initOptionPicker() {
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String cityText = options1Items.get(options1).getPickerViewText() +
                        options2Items.get(options1).get(option2).getPickerViewText();
                selectedCity.setText(cityText);
                //省份
                provinceCode = options1Items.get(options1).getDescription();
                provinceName = options1Items.get(options1).getPickerViewText();
                //城市
                cityCode = options2Items.get(options1).get(option2).getDescription();
                cityName = options2Items.get(options1).get(option2).getPickerViewText();


            }
        })
                .setTitleText("\u57ce\u5e02\u9009\u62e9")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)  //切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setLabels("", "", "")
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();

        // Two-level picker: the second column follows the province chosen in the first.
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();

    }

    private void getOptionData() {
        AreaUtils areaUtils = new AreaUtils();
        // Replaces the empty lists created at field declaration with the full province and city
        // data.
        options1Items = areaUtils.getOptions1Items();
        options2Items = areaUtils.getOptions2Items();
    }

    /**
     * Built lazily once and reused. The ids 1 to 3 are not read here; only the picked position is
     * used.
     */
    private List<CommonPickerBean> getNeedleList() {
        if (mNeedleList == null) {
            mNeedleList = new ArrayList<CommonPickerBean>();
            mNeedleList.add(new CommonPickerBean(1, "\u7b2c\u4e00\u9488"));
            mNeedleList.add(new CommonPickerBean(2, "\u7b2c\u4e8c\u9488"));
            mNeedleList.add(new CommonPickerBean(3, "\u7b2c\u4e09\u9488"));
        }
        return mNeedleList;
    }

    /**
     * Position 0 becomes vaccinated 0 and position 1 becomes 1, so the order of these two entries
     * matters.
     */
    private List<CommonPickerBean> getFinishList() {
        if (mFinishList == null) {
            mFinishList = new ArrayList<CommonPickerBean>();
            mFinishList.add(new CommonPickerBean(1, "\u5426"));
            mFinishList.add(new CommonPickerBean(2, "\u662f"));
        }
        return mFinishList;
    }

    /**
     * 上传图片
     */
    private void uploadNAT() {
        // Shown before both branches. Upload failure dismisses it, the HTTP callbacks close it,
        // and onDestroy closes it when the callback path finishes the activity.
        loadingProgressDialog.show();
        if (TextUtils.isEmpty(NATPath)) {
            uploadVaccineInfo("");
        } else {
            OssFileManager.getInstance().uploadFile(1, horsemanId, NATPath, new OssFileManager.OnUploadCallback() {
                @Override
                public void onUploadSuccess(PutObjectRequest request, PutObjectResult result) {
                    // Removes the type-1 upload path prefix from the object key, so only the part
                    // after that prefix is stored as the card URL.
                    String path = request.getObjectKey().replace(OssFileManager.getInstance().getOssUploadPath(1), "");
                    uploadVaccineInfo(path);
                }

                @Override
                public void onUploadFailure() {
                    // The request is not sent when the image upload fails; the user can submit
                    // again.
                    loadingProgressDialog.dismiss();
                    LogOut.showToast(AppUtils.getApplication(),
                            "\u56fe\u7247\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                }
            });
        }

    }

    /**
     * Builds the request from the activity's fields. url is either empty or the relative object
     * path from uploadNAT.
     */
    private void uploadVaccineInfo(String url) {
        UploadNATVaccineReq req = new UploadNATVaccineReq();
        if (cardId != 0)
            req.setId(cardId);
        // In callback mode no horseman id is set, so the calling screen decides the owner.
        if (!needCallBack)
            req.setHorsemanId(horsemanId != 0 ? horsemanId : AccountInfoManager.gethId());
        req.setCardUrl(url);
        req.setCardType(1);
        // checkTimeStr is already checked as non-empty at submit, so this always gives the
        // yyyy-MM-dd pattern followed by a midnight time.
        req.setCreateTime(checkTimeStr + " 00:00:00");
        req.setVaccinated(selectedFinishPosition);//是否完成安心送B 0：否, 1：是
        // Converts the zero-based position to a dose number; for example, position 0 sends 1.
        req.setLastVaccinationTimes(selectedNeedlePosition + 1);//最后一次安心送B是第几针，第一针传1
        req.setProvinceCode(provinceCode);
        req.setCityCode(cityCode);
        req.setProvinceName(provinceName);
        req.setCityName(cityName);
        // In callback mode nothing is posted here; the caller gets the request in the result
        // intent under UPLOAD_NAT_VACCINE_REQ.
        if (needCallBack) {
            Intent intent = new Intent();
            intent.putExtra(UPLOAD_NAT_VACCINE_REQ, req);
            setResult(RESULT_OK, intent);
            finish();
        } else
            HttpUtil.post(this, HttpURL.UPLOAD_NAT_OR_VACCINE_INFO,
                    JsonUitls.parameters(this, req), new ResultCallback() {
                        @Override
                        public void successCallBack(JSONObject jsonObject) {
                            LogOut.showToast(getApplication(), R.string.network_finish);
                            closeLoading();
                            // The network path returns RESULT_OK without data, unlike the callback
                            // path.
                            setResult(Activity.RESULT_OK);
                            finish();
                        }

                        @Override
                        public void errorCallBack(JSONObject jsonObject) {
                            // On error the screen stays open with its fields kept, so the user can
                            // submit again.
                            super.errorCallBack(jsonObject);
                            closeLoading();
                        }
                    });
    }

    private void initView() {
        selectedCity = (TextView) findViewById(R.id.selected_city);
        mItemSelectedCity = (LinearLayout) findViewById(R.id.item_selected_city);
        mSelectedNeedle = (TextView) findViewById(R.id.selected_needle);
        mSelectedFinish = (TextView) findViewById(R.id.selected_finish);
        mItemSelectedNeedle = (LinearLayout) findViewById(R.id.item_selected_needle);
        mItemSelectedFinish = (LinearLayout) findViewById(R.id.item_selected_finish);
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        mSelectedTime = (TextView) findViewById(R.id.selected_time);
        mItemSelectedDate = (LinearLayout) findViewById(R.id.item_selected_date);
        mBtnSubmit = (TextView) findViewById(R.id.btn_submit);
        // Submit starts disabled and is enabled only once both a date and a photo path exist.
        mBtnSubmit.setEnabled(false);
        checkTimePickerView = new MyTimePickerView(this);
        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);
        commonPickerView = new CommonPickerView(this);
        mUploading = (TextView) findViewById(R.id.uploading);
        mIvZoom = (ImageView) findViewById(R.id.iv_zoom);
        mIvNat = (ImageView) findViewById(R.id.iv_nat);
        // The thumbnail cannot open the full-screen view until an image is loaded.
        mIvNat.setEnabled(false);
        mIvZoom.setVisibility(View.GONE);
        mPhotoView = (PhotoView) findViewById(R.id.photo_view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Re-applies the app language when returning from another activity, before the result is
        // handled.
        LanguageUtils.init(getApplicationContext());
        if (!LanguageUtils.isSameWithSetting(this)) {
            LanguageUtils.changeAppLanguage(this, LanguageUtils.getAppLocale(this));
        }
        // The camera returns a file path, which is used directly as NATPath; the file is decoded
        // once for each of the two image views.
        if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_PATH) { //拍照成功回调
            NATPath = CameraActivity.getResult(intent);
            if (!TextUtils.isEmpty(NATPath)) {
                mIvNat.setImageBitmap(BitmapFactory.decodeFile(NATPath));
                mPhotoView.setImageBitmap(BitmapFactory.decodeFile(NATPath));
                mIvNat.setEnabled(true);
                mIvZoom.setVisibility(View.VISIBLE);
                mUploading.setText(R.string.reupload);
                mBtnSubmit.setEnabled(isBtnSubmitEnabled());
            }
        } else if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_ALBUM) {//从相册获取
            Intent photoPickerIntent = new Intent();
            photoPickerIntent.setType("image/*");
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(photoPickerIntent, PHOTO_FROM_GALLERY);
        } else if (requestCode == 1 && resultCode == RESULT_OK && intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                try {
                    // Any exception from decoding the Uri lands in the catch below, which shows a
                    // parse-failure toast and leaves the previous state.
                    Bitmap bitmap = CompressUtil.getBitmapFromUri(this, uri);
                    mIvNat.setImageBitmap(bitmap);
                    mPhotoView.setImageBitmap(bitmap);
                    mIvNat.setEnabled(true);
                    mIvZoom.setVisibility(View.VISIBLE);
                    mUploading.setText(R.string.reupload);
                    // The bitmap is shown before the file is written; NATPath is filled in later
                    // by the compress callback, which enables submit again.
                    NATPath = null;
                    mBtnSubmit.setEnabled(isBtnSubmitEnabled());
                    // Writes and compresses the bitmap in the background; setNATPath later sets
                    // the path and re-checks submit.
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
        if (null != commonPickerView)
            commonPickerView.CloseDialog();
        closeLoading();
    }

    private void closeLoading() {
        // Dismisses only a showing dialog, so both the HTTP callbacks and onDestroy can call this.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    /**
     * Runs on a new thread. It writes the bitmap as a quality-100 JPEG to a fixed name in the
     * external cache, replacing any earlier pick, and then compresses that file.
     */
    private void saveLocalPhoto(Bitmap bitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File bitmapFile = new File(getExternalCacheDir(), "localVaccine.jpg");
                    // If opening or writing the file throws, the exception is only printed;
                    // NATPath stays null and submit stays disabled.
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(bitmapFile));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();
                    CompressUtil.compressFile(bitmapFile.getPath(), new CompressUtil.OnCompressCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(String path) {
                            // The compressed file becomes the path used for the upload.
                            setNATPath(path);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // If compression fails, the uncompressed JPEG is used, so a picked
                            // image still gets a path.
                            setNATPath(bitmapFile.getPath());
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
     * Sets NATPath on the main thread, where submit reads it, and updates the submit button.
     */
    private void setNATPath(String path) {
        // Compression callbacks can arrive from the background thread, so both the field write and
        // the button update are posted to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NATPath = path;
                mBtnSubmit.setEnabled(isBtnSubmitEnabled());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the full-screen image first and leaves the screen only when it is hidden.
        if (mPhotoView != null && mPhotoView.getVisibility() == View.VISIBLE) {
            mPhotoView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private boolean isBtnSubmitEnabled() {
        // Only the date and the photo path enable submit; region, yes/no and dose are checked at
        // click time with their own messages.
        return !TextUtils.isEmpty(checkTimeStr) && !TextUtils.isEmpty(NATPath);
    }
}
