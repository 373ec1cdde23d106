/*
 * Fills the four hooks VaccineDetailActivity leaves to its subclasses: card type 0, the NAT
 * layout, an upload intent for UploadNATActivity carrying the card id, and the expiry date shown
 * on the card.
 */
package com.bravovio.mcd.module.nat;

import android.content.Intent;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.NATOrVaccineInfoBean;
import com.bravovio.mcd.module.vaccine.VaccineDetailActivity;
import com.bravovio.mcd.util.DateFormatUtil;

/**
 * 核酸检测详情：显示一份核酸检测报告及其审核状态。按调用界面的 extra，本人或有编辑权限者可重新上传，
 * 有审核权限者可通过或驳回。流程与疫苗证明详情相同，只是卡片类型、布局、上传界面和有效期一栏不同。
 */
public class NATDetailActivity extends VaccineDetailActivity {

    @Override
    protected int getCardType() {
        // card type 0: NAT report
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nat_detail;
    }

    @Override
    protected Intent getUploadIntent(NATOrVaccineInfoBean info) {
        Intent intent = new Intent(this, UploadNATActivity.class);
        // 0 (no record loaded) makes the upload screen create a new record
        intent.putExtra(UploadNATActivity.CARD_ID, info == null ? 0 : info.getId());
        return intent;
    }

    /**
     * Writes expiredTime as a year-month-day date into selected_validity, a view that
     * activity_nat_detail must provide.
     */
    @Override
    protected void bindCardFields(NATOrVaccineInfoBean natOrVaccineInfoBean) {
        ((TextView) findViewById(R.id.selected_validity)).setText(DateFormatUtil.stampToDateOfyMd(natOrVaccineInfoBean.getExpiredTime()));
    }
}
