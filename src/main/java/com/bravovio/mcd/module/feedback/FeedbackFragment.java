/*
 * Problem feedback screen: it shows whether the rider can take orders now and why not, followed by
 * the result of each order-taking check. refreshData rebuilds both texts from the stored store
 * data, the account state and a fresh run of the checks, and keeps the check text in feedbackText.
 * The inspection screen's result, the main screen and the copy action all call refreshData, so the
 * copied text matches what is shown.
 */
package com.bravovio.mcd.module.feedback;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.mcd.BuildConfig;
import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.CheckException;
import com.bravovio.mcd.bean.GspCheckResult;
import com.bravovio.mcd.bean.ReceiverStatus;
import com.bravovio.mcd.framework.HorseManApplication;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.util.CheckExceptionUtils;
import com.bravovio.mcd.util.JudgeReceiveOrderUtils;
import com.bravovio.mcd.util.LogOut;

/**
 * 问题反馈：显示当前能否接单及原因、各项接单检查的结果；可进入综合排查处理，
 * 也可把这些信息复制下来发给管理员。
 */
public class FeedbackFragment extends Fragment {
    private static final String TAG = "FeedbackFragment";

    private Context mContext;
    private View mView;
    private TextView tvReceiveStatus;
    private TextView tvCheckResult;
    /**
     * The text shown, kept for the copy action of the title bar.
     */
    private String feedbackText = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_feedback, container, false);
        mContext = getActivity();
        tvReceiveStatus = mView.findViewById(R.id.tv_receive_status);
        tvCheckResult = mView.findViewById(R.id.tv_check_result);
        mView.findViewById(R.id.btn_inspection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ComprehensiveInspectionActivity.class);
                // Started from the activity, which hands request 202 back to this fragment.
                getActivity().startActivityForResult(intent, MainNavigationActivity.REQUEST_CODE_FEEDBACK_REFRESH);
            }
        });
        refreshData();
        return mView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result of the inspection screen refreshes the page, whatever its result code.
        if (requestCode == MainNavigationActivity.REQUEST_CODE_FEEDBACK_REFRESH) {
            refreshData();
        }
    }

    /**
     * 重新判断接单状态与各检查项（上下班、休息状态变化后由主界面调用）
     */
    public void refreshData() {
        // Also called from outside, so it does nothing before onCreateView has set the views.
        if (mView == null || mContext == null) {
            return;
        }
        ReceiverStatus receiverStatus = JudgeReceiveOrderUtils.getReceiverStatus(HorseManApplication.getmDaoSession().getStoreInfoDao());
        String statusText;
        // Three cases: can take orders; cannot, with the reasons joined by 、 after a full-width
        // colon; and any other value, shown as the status still being fetched.
        if (receiverStatus.getReceiveAble() == ReceiverStatus.CAN_RECRIVER) {
            statusText = getString(R.string.can_accept_single);
            tvReceiveStatus.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else if (receiverStatus.getReceiveAble() == ReceiverStatus.CANT_RECRIVER) {
            statusText = getString(R.string.cant_receive_single);
            if (receiverStatus.getReasonStr() != null && !receiverStatus.getReasonStr().isEmpty()) {
                statusText += "：" + TextUtils.join("、", receiverStatus.getReasonStr());
            }
            tvReceiveStatus.setTextColor(getResources().getColor(R.color.text_color_FF5037));
        } else {
            statusText = getString(R.string.status_acquisition);
            tvReceiveStatus.setTextColor(getResources().getColor(R.color.index_title));
        }
        tvReceiveStatus.setText(statusText);

        // The checks run again on every refresh.
        CheckException check = CheckExceptionUtils.checkException(mContext);
        StringBuilder builder = new StringBuilder();
        builder.append(getString(R.string.account)).append(AccountInfoManager.getName()).append("\n");
        builder.append(getString(R.string.number_)).append(AccountInfoManager.getNo()).append("\n");
        builder.append(getString(R.string.current_state)).append(getWorkStateText()).append("\n");
        builder.append(getString(R.string.receive_state)).append(statusText).append("\n");
        // The ID-card and health-card lines appear only when these checks are switched on for the
        // account.
        if (AccountInfoManager.idCardOn()) {
            appendCheck(builder, R.string.check_id_card, check.isPassIDCard());
        }
        if (AccountInfoManager.healthCardOn()) {
            appendCheck(builder, R.string.check_health_card, check.isPassHealthCard());
        }
        appendCheck(builder, R.string.check_store, check.isPassStore());
        appendCheck(builder, R.string.check_arrive_store, check.isPassRange());
        appendCheck(builder, R.string.check_network, check.isPassNetwork());
        appendCheck(builder, R.string.check_gps, check.isPassGps());
        GspCheckResult gps = check.getGspCheckResult();
        // The location line is added only when the check returned a GPS result.
        if (gps != null) {
            builder.append(getString(R.string.check_location, gps.getLocationType(), gps.getLatitude(), gps.getLongitude())).append("\n");
        }
        appendCheck(builder, R.string.check_push, check.isPassPush());
        appendCheck(builder, R.string.check_sound, check.isPassSound());
        // Last line, without a trailing newline.
        builder.append(getString(R.string.app_version)).append(BuildConfig.VERSION_NAME);
        tvCheckResult.setText(builder.toString());

        // Kept equal to the shown text for the copy action.
        feedbackText = builder.toString();
    }

    private void appendCheck(StringBuilder builder, int nameRes, boolean pass) {
        // Each check gives one line: its name, a full-width colon and the pass or fail text.
        builder.append(getString(nameRes)).append("：")
                .append(getString(pass ? R.string.check_pass : R.string.check_fail)).append("\n");
    }

    private String getWorkStateText() {
        // Any status other than 1 counts as off duty; with status 1, break handling enabled and
        // getCanDelivery of 1 the break state shows, otherwise on duty.
        if (AccountInfoManager.getStatus() != 1) {
            return getString(R.string.off_duty);
        }
        if (AccountInfoManager.hasVacationetteOperate() && AccountInfoManager.getCanDelivery() == 1) {
            return getString(R.string.state_break);
        }
        return getString(R.string.on_duty);
    }

    /**
     * 复制问题信息（标题栏按钮）
     */
    public void onCopyingTextsBtnClick() {
        if (mContext == null) {
            return;
        }
        // Refreshed first so the clipboard gets the current state rather than the one from the
        // last refresh.
        refreshData();
        ((ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE)).setText(feedbackText);
        LogOut.showToast(mContext, getString(R.string.copied_to_clipboard_successfully));
    }
}
