/*
 * Shows any rider's health card through the shared base and lets a reviewer approve or reject it.
 * onCreate resolves the rider id first and then loads the card. bindData chooses between the
 * review buttons and the re-upload button based on the card's status, the reviewer permission and
 * whether the card is the user's own. A review call posts the rider id and the decision, and on
 * success closes the screen with RESULT_OK.
 */
package com.bravovio.mcd.module.certificate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.HorsemanHealthCardData;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 骑手的健康证（extra "horsemanId"，0 表示自己）。有健康证审核权限时，待审核的健康证可以通过或驳回，
 * 审核成功后返回 RESULT_OK；查看自己的健康证时可以重新上传。
 */
public class HorsemanHealthCertificateActivity extends BaseHealthCardActivity {

    /**
     * Intent extra key read in onCreate for the rider to show.
     */
    private static final String HORSEMAN_ID = "horsemanId";

    private TextView mBtnReject, mBtnPass;
    private LinearLayout mItemCheck;
    private int horsemanId;
    /**
     * True when the resolved id is the logged-in rider's, whether it was passed explicitly or
     * through the default 0.
     */
    private boolean isSelf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These views come from the layout set in super.onCreate, so they can only be looked up
        // after it returns.
        mItemCheck = (LinearLayout) findViewById(R.id.item_check);
        mBtnReject = (TextView) findViewById(R.id.btn_reject);
        mBtnPass = (TextView) findViewById(R.id.btn_pass);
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
        horsemanId = getIntent().getIntExtra(HORSEMAN_ID, 0);
        if (horsemanId == 0) {
            horsemanId = AccountInfoManager.gethId();
        }
        isSelf = horsemanId == AccountInfoManager.gethId();
        // Runs after horsemanId is resolved, because getHealthCard posts that field.
        getHealthCard();
    }

    @Override
    protected void getHealthCard() {
        postHealthCard(HttpURL.HORSEMAN_HEALTH_CARD_BY_ID, horsemanId);
    }

    /**
     * examineStatus：1 通过，0 不通过（同 HorsemanHealthCardData.examineStatus）
     */
    private void examineCard(int examineStatus) {
        // On success the dialog is left up because the screen finishes; only the error path closes
        // it.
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

    @Override
    protected void bindData(HorsemanHealthCardData cardData) {
        int status = showCard(cardData);

        // 待审核（2）且有审核权限时显示通过/驳回；查看自己的健康证时可以重新上传
        if (status == 2 && AccountInfoManager.hasHealthCheck()) {
            mItemCheck.setVisibility(View.VISIBLE);
            mBtnSubmit.setVisibility(View.GONE);
        } else {
            mItemCheck.setVisibility(View.GONE);
            // Upload is offered only on one's own card. A pending card of one's own shows the
            // review buttons instead when the user has the review permission.
            mBtnSubmit.setVisibility(isSelf ? View.VISIBLE : View.GONE);
            mBtnSubmit.setText(status == 3 ? R.string.go_upload : R.string.reupload);
        }
    }
}
