/*
 * Shared base for the health card screens. It inflates the detail layout, fetches a rider's card
 * through postHealthCard, and hands the parsed data to the subclass's bindData; in both
 * subclasses, bindData calls showCard to fill the views and get a status code. getHealthStatus
 * derives that status from the review status and the server's check code in a fixed priority
 * order. The submit button opens UploadCertificateActivity, and a successful upload reloads the
 * card through getHealthCard.
 */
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
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 健康证页面（我的健康证、骑手的健康证）共用 activity_health_certificate_detail：审核状态、驳回原因、编号、
 * 到期日期和照片（点照片看大图，点大图或返回键关闭），加载框，以及重新上传成功后重新加载并返回 RESULT_OK。
 */
public abstract class BaseHealthCardActivity extends Activity {

    /**
     * Request code for the upload screen; onActivityResult reacts only to this code.
     */
    private static final int REQUEST_UPLOAD = 1;

    /**
     * Protected so subclasses set its visibility and text; the base only wires its click to the
     * upload screen.
     */
    protected TextView mBtnSubmit;
    /**
     * Created in initView. postHealthCard shows it, closeLoading hides it, and subclasses reuse it
     * for their own requests.
     */
    protected LoadingProgressDialog loadingProgressDialog;
    private ImageView mBtnBack, mIvCertificate;
    private TextView mTvStatus, mTvReason, mTvHealthNum, mSelectedTime;
    private LinearLayout mItemReason;
    private PhotoView mPhotoView;
    /**
     * Full image URL of the current card, or null when the card has no image. It decides whether a
     * tap can open the large view.
     */
    private String pictureUrl;

    /**
     * 请求健康证（postHealthCard）
     */
    protected abstract void getHealthCard();

    /**
     * 收到的健康证
     */
    protected abstract void bindData(HorsemanHealthCardData cardData);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these steps stay ahead of
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_health_certificate_detail);
        // initView must run before initListener, which attaches listeners to the views it looks
        // up. Subclass code runs after both, once super.onCreate returns.
        initView();
        initListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed upload leaves the screen as it is. A successful one reloads the
        // card and marks the result RESULT_OK, which stays set even if the user later leaves with
        // back.
        if (requestCode == REQUEST_UPLOAD && resultCode == RESULT_OK) {
            getHealthCard();
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the large photo and only leaves the screen once the photo is hidden.
        if (mPhotoView != null && mPhotoView.getVisibility() == View.VISIBLE) {
            mPhotoView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing, so it does not outlive the destroyed
        // activity's window.
        closeLoading();
    }

    protected void closeLoading() {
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
                startActivityForResult(new Intent(BaseHealthCardActivity.this, UploadCertificateActivity.class), REQUEST_UPLOAD);
            }
        });
        mIvCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no image URL the tap does nothing, so the placeholder is never opened full
                // screen.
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

    /**
     * 请求骑手 horsemanId 的健康证，收到后交给 bindData
     */
    protected void postHealthCard(String url, int horsemanId) {
        // Shown before the request; both callbacks close it, including after a parsing failure.
        loadingProgressDialog.show();
        HorsemanHealthCardParam param = new HorsemanHealthCardParam();
        param.setHorsemanId(horsemanId);
        param.setTokenId(AccountInfoManager.getTokenId());
        HttpUtil.post(getApplicationContext(), url, JsonUitls.parameters(getApplicationContext(), param), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                try {
                    // Gson parses the whole response into HorsemanHealthCardBean and takes its
                    // data. Null data binds nothing, so the views keep their previous contents.
                    HorsemanHealthCardData cardData = new Gson().fromJson(jsonObject.toString(), HorsemanHealthCardBean.class).data;
                    if (cardData != null) {
                        bindData(cardData);
                    }
                } catch (Exception e) {
                    // Any exception ends here and only shows a toast, including one thrown inside
                    // bindData.
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }
                // Runs after bindData, so the dialog stays up until the views are filled.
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
     * 显示健康证卡片，返回它的状态（getHealthStatus）
     */
    protected int showCard(HorsemanHealthCardData cardData) {
        int status = getHealthStatus(cardData);
        showStatus(status);
        // The reason row shows only for a rejected review (examineStatus 0) that has reason text.
        // Otherwise it is hidden again, so an old reason does not linger after a reload.
        if (cardData.getExamineStatus() != null && cardData.getExamineStatus() == 0 && !TextUtils.isEmpty(cardData.getRejectReason())) {
            mItemReason.setVisibility(View.VISIBLE);
            mTvReason.setText(cardData.getRejectReason());
        } else {
            mItemReason.setVisibility(View.GONE);
        }
        // A missing number becomes empty text, so a reload clears the previous card's number.
        mTvHealthNum.setText(cardData.getHealthCardNumber() == null ? "" : cardData.getHealthCardNumber());
        mSelectedTime.setText(getDate(cardData.getExpiredTime()));
        // The stored image path is appended to ServiceCofig.PICTURE_URL. An empty path gives null,
        // and loadPicture then shows the default image.
        pictureUrl = TextUtils.isEmpty(cardData.getCardImageURL()) ? null : ServiceCofig.PICTURE_URL + cardData.getCardImageURL();
        loadPicture();
        return status;
    }

    /**
     * 健康证状态，取值同 HealthType（2待审核 3未上传 4未通过 5已过期 6即将过期 7已通过，0未知）。
     * 判断顺序与骑手详情页一致。
     */
    private static int getHealthStatus(HorsemanHealthCardData cardData) {
        // The first match wins: review status 2 beats everything, then check code "-6010", then a
        // rejected review, then "-6011", "-6012" and finally an approved review. So examineStatus
        // 0 with "-6010" yields 5, not 4, and examineStatus 1 with "-6011" yields 6, not 7. A null
        // review status with any other code yields 0.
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

    private void showStatus(int status) {
        // HealthType supplies the label; a status with no label hides the status view entirely.
        String text = new HealthType(this).get(status);
        if (TextUtils.isEmpty(text)) {
            mTvStatus.setVisibility(View.GONE);
            return;
        }
        mTvStatus.setVisibility(View.VISIBLE);
        mTvStatus.setText(text);
        // Only approved (7) is green and pending (2) orange; every other labelled status is red.
        if (status == 7) {
            mTvStatus.setBackgroundResource(R.drawable.icon_green_bg);
        } else if (status == 2) {
            mTvStatus.setBackgroundResource(R.drawable.icon_orange_bg);
        } else {
            mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 只显示日期
     */
    private static String getDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        // Keeps the first 10 characters, which is the date part of a 19-character timestamp; a
        // value of 10 characters or fewer is shown as is.
        return time.length() > 10 ? time.substring(0, 10) : time;
    }

    private void loadPicture() {
        if (TextUtils.isEmpty(pictureUrl)) {
            mIvCertificate.setImageResource(R.drawable.img_default_certificate);
            return;
        }
        // 不使用缓存，重新上传后能看到新照片
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.img_default_certificate)
                .error(R.drawable.img_default_certificate)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .fitCenter();
        // The same URL is loaded into both the thumbnail and the large view, each as its own
        // request, so the large view is filled before it is first tapped.
        Glide.with(getApplicationContext()).load(pictureUrl).apply(requestOptions).into(mIvCertificate);
        Glide.with(getApplicationContext()).load(pictureUrl).apply(requestOptions).into(mPhotoView);
    }
}
