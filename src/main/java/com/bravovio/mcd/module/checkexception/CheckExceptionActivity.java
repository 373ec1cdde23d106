/*
 * Runs the pre-order checks from CheckExceptionUtils each time the screen resumes and marks each
 * item as pass or fail. The result is kept in checkException, which the click listeners read. A
 * failed GPS item opens the system location settings. A failed health card item opens either the
 * upload screen or the card detail screen, depending on the stored check code.
 */
package com.bravovio.mcd.module.checkexception;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.CheckException;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.module.certificate.CertificateDetailActivity;
import com.bravovio.mcd.module.certificate.UploadCertificateActivity;
import com.bravovio.mcd.module.feedback.ComprehensiveInspectionActivity;
import com.bravovio.mcd.util.CheckExceptionUtils;

/**
 * 接单检查：逐项显示 CheckExceptionUtils 的检查结果，健康证、GPS 可点击处理，
 * 门店与到店问题去综合排查
 */
public class CheckExceptionActivity extends Activity {

    /**
     * Request code for both health card screens. No onActivityResult handles it, because onResume
     * reruns every check when the user returns.
     */
    private static final int REQUEST_CODE_HEALTH_CARD = 204;

    private ImageView btnBack;
    private TextView tvStoreStatus, tvRangeStatus, tvNetworkStatus, tvGpsStatus,
            tvHealthCardStatus, tvIdCardStatus, tvPushStatus, tvSoundStatus, btnInspection;
    private View itemGps, itemHealthCard, itemIdCard;
    /**
     * Latest check result, replaced in each onResume; the click handlers read it, so a tap acts on
     * the state shown on screen.
     */
    private CheckException checkException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_check_exception);
        initView();
        // The checks are not run here; onResume always follows onCreate and fills in the statuses.
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从设置、证件页返回时重新检查
        refreshCheck();
    }

    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        tvStoreStatus = findViewById(R.id.tv_store_status);
        tvRangeStatus = findViewById(R.id.tv_range_status);
        tvNetworkStatus = findViewById(R.id.tv_network_status);
        tvGpsStatus = findViewById(R.id.tv_gps_status);
        tvHealthCardStatus = findViewById(R.id.tv_health_card_status);
        tvIdCardStatus = findViewById(R.id.tv_id_card_status);
        tvPushStatus = findViewById(R.id.tv_push_status);
        tvSoundStatus = findViewById(R.id.tv_sound_status);
        btnInspection = findViewById(R.id.btn_inspection);
        itemGps = findViewById(R.id.item_gps);
        itemHealthCard = findViewById(R.id.item_health_card);
        itemIdCard = findViewById(R.id.item_id_card);
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnInspection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CheckExceptionActivity.this, ComprehensiveInspectionActivity.class));
            }
        });
        itemGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a failed GPS check opens location settings; a passed one ignores the tap.
                if (checkException != null && !checkException.isPassGps()) {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            }
        });
        itemHealthCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A passed check, or one not yet computed, ignores the tap.
                if (checkException == null || checkException.isPassHealthCard()) {
                    return;
                }
                // 未上传去上传，其它去查看健康证
                if (TextUtils.equals(AccountInfoManager.getHealthCardErrorCode(), "-6012")) {
                    // "-6012" is the check code that CertificateDetailActivity stores and that the
                    // base card screen maps to status 3. Any other failing code goes to the detail
                    // screen, which still offers re-upload.
                    startActivityForResult(new Intent(CheckExceptionActivity.this, UploadCertificateActivity.class), REQUEST_CODE_HEALTH_CARD);
                } else {
                    startActivityForResult(new Intent(CheckExceptionActivity.this, CertificateDetailActivity.class), REQUEST_CODE_HEALTH_CARD);
                }
            }
        });
    }

    private void refreshCheck() {
        // Every item gets pass or fail, even items whose rows are hidden below.
        checkException = CheckExceptionUtils.checkException(this);
        setStatus(tvStoreStatus, checkException.isPassStore());
        setStatus(tvRangeStatus, checkException.isPassRange());
        setStatus(tvNetworkStatus, checkException.isPassNetwork());
        setStatus(tvGpsStatus, checkException.isPassGps());
        setStatus(tvHealthCardStatus, checkException.isPassHealthCard());
        setStatus(tvIdCardStatus, checkException.isPassIDCard());
        setStatus(tvPushStatus, checkException.isPassPush());
        setStatus(tvSoundStatus, checkException.isPassSound());
        // The health card and ID card rows show only when those features are on for the account;
        // their results are still computed above.
        itemHealthCard.setVisibility(AccountInfoManager.healthCardOn() ? View.VISIBLE : View.GONE);
        itemIdCard.setVisibility(AccountInfoManager.idCardOn() ? View.VISIBLE : View.GONE);
    }

    private void setStatus(TextView textView, boolean pass) {
        textView.setText(pass ? R.string.receive_check_pass : R.string.receive_check_fail);
        // Blue for pass and red for fail, parsed from hex on each call.
        textView.setTextColor(Color.parseColor(pass ? "#3985FD" : "#F37563"));
    }
}
