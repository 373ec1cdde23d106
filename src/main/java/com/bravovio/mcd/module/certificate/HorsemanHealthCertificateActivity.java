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

import com.bravovio.mcd.R;
import com.bravovio.mcd.ServiceCofig;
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

import java.util.HashMap;
import java.util.Map;

/**
 * 骑手的健康证（extra "horsemanId"，0 表示自己）。有健康证审核权限时，待审核的健康证可以通过或驳回，
 * 审核成功后返回 RESULT_OK；查看自己的健康证时可以重新上传。
 */
public class HorsemanHealthCertificateActivity extends Activity {

    private static final String HORSEMAN_ID = "horsemanId";
    private static final int REQUEST_UPLOAD = 1;

    private ImageView mBtnBack, mIvCertificate;
    private TextView mTvStatus, mTvReason, mTvHealthNum, mSelectedTime, mBtnSubmit, mBtnReject, mBtnPass;
    private LinearLayout mItemReason, mItemCheck;
    private PhotoView mPhotoView;
    private LoadingProgressDialog loadingProgressDialog;
    private String pictureUrl;
    private int horsemanId;
    private boolean isSelf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_health_certificate_detail);
        initView();
        initListener();
        horsemanId = getIntent().getIntExtra(HORSEMAN_ID, 0);
        if (horsemanId == 0) {
            horsemanId = AccountInfoManager.gethId();
        }
        isSelf = horsemanId == AccountInfoManager.gethId();
        getHealthCard();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UPLOAD && resultCode == RESULT_OK) {
            getHealthCard();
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
        mItemCheck = (LinearLayout) findViewById(R.id.item_check);
        mBtnReject = (TextView) findViewById(R.id.btn_reject);
        mBtnPass = (TextView) findViewById(R.id.btn_pass);
        mBtnSubmit = (TextView) findViewById(R.id.btn_submit);
        mPhotoView = (PhotoView) findViewById(R.id.photo_view);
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
                startActivityForResult(new Intent(HorsemanHealthCertificateActivity.this, UploadCertificateActivity.class), REQUEST_UPLOAD);
            }
        });
        mBtnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                examineCard(0);
            }
        });
        mBtnPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                examineCard(1);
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

    private void getHealthCard() {
        loadingProgressDialog.show();
        HorsemanHealthCardParam param = new HorsemanHealthCardParam();
        param.setHorsemanId(horsemanId);
        param.setTokenId(AccountInfoManager.getTokenId());
        HttpUtil.post(getApplicationContext(), HttpURL.HORSEMAN_HEALTH_CARD_BY_ID, JsonUitls.parameters(getApplicationContext(), param), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                try {
                    HorsemanHealthCardData cardData = new Gson().fromJson(jsonObject.toString(), HorsemanHealthCardBean.class).data;
                    if (cardData != null) {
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

    /**
     * examineStatus：1 通过，0 不通过（同 HorsemanHealthCardData.examineStatus）
     */
    private void examineCard(int examineStatus) {
        loadingProgressDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("horsemanId", horsemanId);
        params.put("examineStatus", examineStatus);
        HttpUtil.post(getApplicationContext(), HttpURL.HORSEMAN_HEALTH_CARD_EXAMINECARD, JsonUitls.parameters(getApplicationContext(), params), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                LogOut.showToast(getApplicationContext(), R.string.network_finish);
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                closeLoading();
            }
        });
    }

    private void bindData(HorsemanHealthCardData cardData) {
        int status = CertificateDetailActivity.getHealthStatus(cardData);
        CertificateDetailActivity.showStatus(this, mTvStatus, status);

        // 待审核（2）且有审核权限时显示通过/驳回；查看自己的健康证时可以重新上传
        if (status == 2 && AccountInfoManager.hasHealthCheck()) {
            mItemCheck.setVisibility(View.VISIBLE);
            mBtnSubmit.setVisibility(View.GONE);
        } else {
            mItemCheck.setVisibility(View.GONE);
            mBtnSubmit.setVisibility(isSelf ? View.VISIBLE : View.GONE);
            mBtnSubmit.setText(status == 3 ? R.string.go_upload : R.string.reupload);
        }

        if (cardData.getExamineStatus() != null && cardData.getExamineStatus() == 0 && !TextUtils.isEmpty(cardData.getRejectReason())) {
            mItemReason.setVisibility(View.VISIBLE);
            mTvReason.setText(cardData.getRejectReason());
        } else {
            mItemReason.setVisibility(View.GONE);
        }
        mTvHealthNum.setText(cardData.getHealthCardNumber() == null ? "" : cardData.getHealthCardNumber());
        mSelectedTime.setText(CertificateDetailActivity.getDate(cardData.getExpiredTime()));
        pictureUrl = TextUtils.isEmpty(cardData.getCardImageURL()) ? null : ServiceCofig.PICTURE_URL + cardData.getCardImageURL();
        CertificateDetailActivity.loadPicture(this, pictureUrl, mIvCertificate, mPhotoView);
    }
}
