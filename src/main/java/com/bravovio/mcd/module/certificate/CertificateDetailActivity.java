package com.bravovio.mcd.module.certificate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bravovio.mcd.R;
import com.bravovio.mcd.ServiceCofig;
import com.bravovio.mcd.base.HealthType;
import com.bravovio.mcd.bean.HorsemanHealthCardBean;
import com.bravovio.mcd.bean.HorsemanHealthCardData;
import com.bravovio.mcd.bean.HorsemanHealthCardParam;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 我的健康证：查看自己健康证的审核结果、编号、到期时间和照片，可重新上传。
 * 调用界面以请求码 204 打开；重新上传成功后返回 RESULT_OK。
 */
public class CertificateDetailActivity extends Activity {

    private static final int REQUEST_UPLOAD = 1;

    private ImageView mBtnBack, mIvCertificate;
    private TextView mTvStatus, mTvReason, mTvHealthNum, mSelectedTime, mBtnSubmit;
    private LinearLayout mItemReason;
    private PhotoView mPhotoView;
    private LoadingProgressDialog loadingProgressDialog;
    private String pictureUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_health_certificate_detail);
        initView();
        initListener();
        getCertificate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UPLOAD && resultCode == RESULT_OK) {
            getCertificate();
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onBackPressed() {
        if (mPhotoView != null && mPhotoView.getVisibility() == View.VISIBLE) {
            mPhotoView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeLoading();
    }

    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    private void initView() {
        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mItemReason = (LinearLayout) findViewById(R.id.item_reason);
        mTvReason = (TextView) findViewById(R.id.tv_reason);
        mTvHealthNum = (TextView) findViewById(R.id.tv_health_num);
        mSelectedTime = (TextView) findViewById(R.id.selected_time);
        mIvCertificate = (ImageView) findViewById(R.id.iv_certificate);
        mBtnSubmit = (TextView) findViewById(R.id.btn_submit);
        mPhotoView = (PhotoView) findViewById(R.id.photo_view);
        mBtnSubmit.setVisibility(View.VISIBLE);
    }

    private void initListener() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(CertificateDetailActivity.this, UploadCertificateActivity.class), REQUEST_UPLOAD);
            }
        });
        mIvCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(pictureUrl)) {
                    mPhotoView.setVisibility(View.VISIBLE);
                }
            }
        });
        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoView.setVisibility(View.GONE);
            }
        });
    }

    private void getCertificate() {
        loadingProgressDialog.show();
        HorsemanHealthCardParam param = new HorsemanHealthCardParam();
        param.setHorsemanId(AccountInfoManager.gethId());
        param.setTokenId(AccountInfoManager.getTokenId());
        HttpUtil.post(getApplicationContext(), HttpURL.GET_HEALTH_CERTIFICATE, JsonUitls.parameters(getApplicationContext(), param), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                try {
                    HorsemanHealthCardData cardData = new Gson().fromJson(jsonObject.toString(), HorsemanHealthCardBean.class).data;
                    if (cardData != null) {
                        // 保存最新的检查结果，接单检查按它判断健康证是否异常
                        AccountInfoManager.setHealthCardErrorCode(cardData.getCheckCode() == null ? "" : cardData.getCheckCode());
                        bindData(cardData);
                    }
                } catch (Exception e) {
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                closeLoading();
            }
        });
    }

    private void bindData(HorsemanHealthCardData cardData) {
        int status = getHealthStatus(cardData);
        showStatus(this, mTvStatus, status);
        // 还没有上传过（3）时按钮显示“去上传”
        mBtnSubmit.setText(status == 3 ? R.string.go_upload : R.string.reupload);
        if (cardData.getExamineStatus() != null && cardData.getExamineStatus() == 0 && !TextUtils.isEmpty(cardData.getRejectReason())) {
            mItemReason.setVisibility(View.VISIBLE);
            mTvReason.setText(cardData.getRejectReason());
        } else {
            mItemReason.setVisibility(View.GONE);
        }
        mTvHealthNum.setText(cardData.getHealthCardNumber() == null ? "" : cardData.getHealthCardNumber());
        mSelectedTime.setText(getDate(cardData.getExpiredTime()));
        pictureUrl = TextUtils.isEmpty(cardData.getCardImageURL()) ? null : ServiceCofig.PICTURE_URL + cardData.getCardImageURL();
        loadPicture(this, pictureUrl, mIvCertificate, mPhotoView);
    }

    /**
     * 健康证状态，取值同 HealthType（2待审核 3未上传 4未通过 5已过期 6即将过期 7已通过，0未知）。
     * 判断顺序与骑手详情页一致。
     */
    static int getHealthStatus(HorsemanHealthCardData cardData) {
        Integer examineStatus = cardData.getExamineStatus();
        String checkCode = cardData.getCheckCode();
        if (examineStatus != null && examineStatus == 2) {
            return 2;
        } else if ("-6010".equals(checkCode)) {
            return 5;
        } else if (examineStatus != null && examineStatus == 0) {
            return 4;
        } else if ("-6011".equals(checkCode)) {
            return 6;
        } else if ("-6012".equals(checkCode)) {
            return 3;
        } else if (examineStatus != null && examineStatus == 1) {
            return 7;
        }
        return 0;
    }

    static void showStatus(Activity activity, TextView tvStatus, int status) {
        String text = new HealthType(activity).get(status);
        if (TextUtils.isEmpty(text)) {
            tvStatus.setVisibility(View.GONE);
            return;
        }
        tvStatus.setVisibility(View.VISIBLE);
        tvStatus.setText(text);
        if (status == 7) {
            tvStatus.setBackgroundResource(R.drawable.icon_green_bg);
        } else if (status == 2) {
            tvStatus.setBackgroundResource(R.drawable.icon_orange_bg);
        } else {
            tvStatus.setBackgroundResource(R.drawable.icon_red_bg);
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 只显示日期
     */
    static String getDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        return time.length() > 10 ? time.substring(0, 10) : time;
    }

    static void loadPicture(Activity activity, String url, ImageView imageView, PhotoView photoView) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.img_default_certificate);
            return;
        }
        // 不使用缓存，重新上传后能看到新照片
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.img_default_certificate)
                .error(R.drawable.img_default_certificate)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .fitCenter();
        Glide.with(activity.getApplicationContext()).load(url).apply(requestOptions).into(imageView);
        Glide.with(activity.getApplicationContext()).load(url).apply(requestOptions).into(photoView);
    }
}
