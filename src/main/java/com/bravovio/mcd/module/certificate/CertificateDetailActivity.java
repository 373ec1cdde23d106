/*
 * Health card screen for the logged-in rider: it loads the rider's own card, stores its check
 * code, and labels the submit button by the card's status.
 */
package com.bravovio.mcd.module.certificate;

import android.os.Bundle;
import android.view.View;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.HorsemanHealthCardData;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.net.util.HttpURL;

/**
 * 我的健康证：查看自己健康证的审核结果、编号、到期时间和照片，可重新上传。
 * 调用界面以请求码 204 打开；重新上传成功后返回 RESULT_OK。
 */
public class CertificateDetailActivity extends BaseHealthCardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always visible here, before the card even loads, so the rider can always upload their
        // own card.
        mBtnSubmit.setVisibility(View.VISIBLE);
        getHealthCard();
    }

    @Override
    protected void getHealthCard() {
        // gethId supplies the logged-in rider's id as the card owner.
        postHealthCard(HttpURL.GET_HEALTH_CERTIFICATE, AccountInfoManager.gethId());
    }

    @Override
    protected void bindData(HorsemanHealthCardData cardData) {
        // 保存最新的检查结果，接单检查按它判断健康证是否异常
        AccountInfoManager.setHealthCardErrorCode(cardData.getCheckCode() == null ? "" : cardData.getCheckCode());
        int status = showCard(cardData);
        // 还没有上传过（3）时按钮显示“去上传”
        mBtnSubmit.setText(status == 3 ? R.string.go_upload : R.string.reupload);
    }
}
