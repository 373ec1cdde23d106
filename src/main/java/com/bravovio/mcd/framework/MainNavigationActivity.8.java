package com.bravovio.mcd.framework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.FragmentTransaction;

import com.bravovio.mcd.R;
import com.bravovio.mcd.base.BaseFragmentActivity;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.module.dataReport.ReportFormsFragment;
import com.bravovio.mcd.module.feedback.FeedbackFragment;
import com.bravovio.mcd.module.horsemanManage.HorsemanListFragment;
import com.bravovio.mcd.module.material.report.MaterialReportFragment;
import com.bravovio.mcd.module.material.requisition.MaterialRequisitionFragment;
import com.bravovio.mcd.module.material.review.MaterialReviewFragment;
import com.bravovio.mcd.module.monitoring.BaseRiderMonitoringFragment;
import com.bravovio.mcd.module.monitoring.RiderMonitoringFragment;
import com.bravovio.mcd.module.monitoring.RiderMonitoringTencentFragment;
import com.bravovio.mcd.module.orderAssigned.OrderAssignFragment;
import com.bravovio.mcd.module.orderQuery.OrderQueryFragment;
import com.bravovio.mcd.module.orderSystem.OrderSystemFragment;
import com.bravovio.mcd.module.riderstart.RiderStartFragment;
import com.bravovio.mcd.module.roster.RosterFragment;
import com.bravovio.mcd.module.settlement.JssRiderSettlementFragment;
import com.bravovio.mcd.module.settlement.RiderSettlementFragment;
import com.bravovio.mcd.module.storeDeliveryMonitoring.StoreDeliveryMonitoringFragment;
import com.bravovio.mcd.module.storeManage.StoreManageFragment;
import com.bravovio.mcd.module.storemonitor.OverallTrendFragment;
import com.bravovio.mcd.module.storemonitor.RealTimeMonitorFragment;
import com.bravovio.mcd.module.storemonitor.StoreMonitoringFragment;
import com.bravovio.mcd.module.storemonitor.StoreTrendFragment;
import com.bravovio.mcd.module.timeoutorder.TimeoutOrderManageFragment;
import com.bravovio.mcd.module.turnorder.TurnOrdersFragment;
import com.bravovio.mcd.module.user.HelpFragment;
import com.bravovio.mcd.module.user.PersonalCenterFragment;
import com.bravovio.mcd.module.vehicleManage.VehicleManageFragment;
import com.bravovio.mcd.util.AppUtils;
import com.bravovio.mcd.util.UIUtils;

/**
 * Hosts each navigation screen as a fragment in content_frame and restyles the shared title bar to
 * match. Fragments are created on first request, kept in the fields below, and reused on later
 * requests.
 */
public class MainNavigationActivity extends BaseFragmentActivity {
    /**
     * Read by setCurrentShowFragment for string resources. It must hold a context before the first
     * call that reaches one of those branches.
     */
    public static Context mContext;
    private FeedbackFragment feedbackFragment;
    private MaterialRequisitionFragment materialRequisitionFragment;
    private MaterialReportFragment materialReportFragment;
    private MaterialReviewFragment materialReviewFragment;
    private TextView tv_name;
    private HelpFragment helpFragment;
    private JssRiderSettlementFragment jssRiderSettlementFragment;
    /**
     * Tag of the screen last requested. It is null until the first call, so the first call with a
     * non-null tag always switches.
     */
    private String currentShowFragment;
    private OrderSystemFragment orderSystemFragment;
    private RosterFragment mRosterFragment;
    /**
     * 订单查询
     */
    private OrderQueryFragment orderQueryFragment;
    /**
     * 门店
     */
    private OrderQueryFragment storeOrderQueryFragment;
    private RiderSettlementFragment riderSettlementFragment;
    private RiderStartFragment riderStartFragment;
    /**
     * 报表中心
     */
    private ReportFormsFragment reportFormsFragment;

    private VehicleManageFragment mVehicleManageFragment;
    private PersonalCenterFragment personalCenterFragment;
    private HorsemanListFragment horsemanListFragment;
    private OrderAssignFragment mOrderAssignFragment;
    private TurnOrdersFragment mTurnOrdersFragment;
    /**
     * Declared as the base type because it holds either RiderMonitoringTencentFragment or
     * RiderMonitoringFragment, picked at first creation.
     */
    private BaseRiderMonitoringFragment mRiderMonitoringFragment;
    private StoreMonitoringFragment mStoreMonitoringFragment;
    private RealTimeMonitorFragment mRealTimeMonitorFragment;
    private OverallTrendFragment mOverallTrendFragment;
    private StoreTrendFragment mStoreTrendFragment;
    private StoreManageFragment mStoreManageFragment;
    private FrameLayout fl_advanced_setup;

    /**
     * 筛选
     */
    private View filtrate;
    /**
     * 排序
     */
    private View ivSort;
    /**
     * 刷新
     */
    private View refresh;
    /**
     * 通知中心
     */
    private View notificationCenter;
    /**
     * 到店
     */
    private TextView btnArriveStore;
    private StoreDeliveryMonitoringFragment storeDeliveryMonitoringFragment;
    /**
     * jss订单超时管理
     */
    private TimeoutOrderManageFragment mTimeoutOrderManageFragment;

    /**
     * setCurrentShowFragment posts to this on every call, so it must be created before that method
     * is first used.
     */
    public Handler handler;

    /**
     * Title bar background: blue for the order system screen, white for all others.
     */
    private View llBg;
    private ImageView iv_drawer;
    private View titleLine;

    /**
     * Shows the fragment for the given tag and adjusts the title bar to match it.
     */
    public void setCurrentShowFragment(String tag) {
        // Message 100 is posted 100 ms later on every call, even when the tag is unchanged and the
        // method returns early. handler must be assigned before the first call.
        Message msg = handler.obtainMessage(100);
        handler.sendMessageDelayed(msg, 100);

        // A repeat call with the current tag stops here, after the delayed message has already
        // been sent, so the title bar is not restyled. A null tag returns here only while
        // currentShowFragment is also null. Otherwise tag.equals below throws
        // NullPointerException, so callers must pass a non-null tag.
        if (TextUtils.equals(currentShowFragment, tag)) {
            return;
        }
        // Runs only when the screen actually changes, and before the new transaction is built.
        removeOtherFragment();

        getSupportFragmentManager().findFragmentById(R.id.content_frame);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only orderSystemFragment is hidden in this transaction. No other cached fragment is
        // hidden here.
        if (null != orderSystemFragment) {
            transaction.hide(orderSystemFragment);
        }
        // The tag is stored before the branches run. Several branches below test
        // currentShowFragment instead of tag, and they match only because the two are equal from
        // here on. Moving this assignment below the chain would stop those screens from opening.
        currentShowFragment = tag;
        // Each branch creates its fragment once, adds it to content_frame under its tag, and on
        // later visits only shows the cached instance, so the fragment keeps its state across
        // switches. A tag that matches no branch still becomes currentShowFragment and still
        // commits a transaction. That transaction only hides orderSystemFragment and leaves the
        // title bar as it was.
        if (tag.equals("orderSystem")) {
            if (null == orderSystemFragment) {
                orderSystemFragment = new OrderSystemFragment();
                transaction.add(R.id.content_frame, orderSystemFragment, "orderSystem");
            } else {
                transaction.show(orderSystemFragment);
            }
            // This is the only screen with the blue title background and iv_drawer selected. It
            // also sets tv_name text directly rather than through setTitleName. btnArriveStore is
            // not touched here and keeps the visibility the previous screen left.
            fl_advanced_setup.setVisibility(View.GONE);
            notificationCenter.setVisibility(View.VISIBLE);
            ivSort.setVisibility(View.VISIBLE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);

            // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set
            // to the intrinsic size first. Without them the icon has zero size and does not
            // appear.
            Drawable drawable = getResources().getDrawable(R.drawable.selector_up_down);
            drawable.setBounds(0, 0,
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            tv_name.setCompoundDrawables(null, null, drawable, null);
            // Resource id 0 removes any background from tv_name.
            tv_name.setBackgroundResource(0);
            // Status 1 shows on duty, or the break text when hasVacationetteOperate() is true and
            // getCanDelivery() is 1. Any other status shows off duty. For example, status 1 with
            // getCanDelivery() 0 gives on duty, and status 0 gives off duty whatever the other two
            // return.
            tv_name.setText(AccountInfoManager.getStatus() == 1 ? ((AccountInfoManager.hasVacationetteOperate() && AccountInfoManager.getCanDelivery() == 1) ? R.string.state_break : R.string.on_duty) : R.string.off_duty);
            tv_name.setTextColor(Color.WHITE);
            iv_drawer.setSelected(true);
            llBg.setBackgroundColor(Color.parseColor("#2A7CFE"));
            titleLine.setVisibility(View.GONE);
        } else if (tag.equals("orderQuery")) {//订单查询
            // The two order query screens share one class and differ only in the typeQuery
            // argument: 0 here, 1 for "StoreOrderQuery". The argument is set before add, so it is
            // in place before the fragment attaches.
            if (null == orderQueryFragment) {
                orderQueryFragment = new OrderQueryFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("typeQuery", 0);
                orderQueryFragment.setArguments(bundle);
                transaction.add(R.id.content_frame, orderQueryFragment, "orderQuery");
            } else {
                transaction.show(orderQueryFragment);
            }
            // mContext is static and is read for resources in this and several later branches. It
            // must hold a context before such a tag is requested.
            setTitleName(mContext.getResources().getString(R.string.delivery_record));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_query);
            drawable.setBounds(0, 0,
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            tv_name.setCompoundDrawables(null, null, drawable, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (tag.equals("StoreOrderQuery")) {//门店
            if (null == storeOrderQueryFragment) {
                storeOrderQueryFragment = new OrderQueryFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("typeQuery", 1);
                storeOrderQueryFragment.setArguments(bundle);
                transaction.add(R.id.content_frame, storeOrderQueryFragment, "StoreOrderQuery");
            } else {
                transaction.show(storeOrderQueryFragment);
            }
            // Same toolbar setup as the order query screen, differing only in the title text.
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_order));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_query);
            drawable.setBounds(0, 0,
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            tv_name.setCompoundDrawables(null, null, drawable, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (tag.equals("orderHorseMan")) {//骑士结算
            if (null == riderSettlementFragment) {
                riderSettlementFragment = new RiderSettlementFragment();
                transaction.add(R.id.content_frame, riderSettlementFragment, "orderHorseMan");
            } else {
                transaction.show(riderSettlementFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_horseman_bill));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            // Clears any icon left by an earlier screen, such as the order system arrow or the
            // query icon.
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("riderStart", tag)) {
            if (null == riderStartFragment) {
                riderStartFragment = new RiderStartFragment();
                transaction.add(R.id.content_frame, riderStartFragment, "riderStart");
            } else {
                transaction.show(riderStartFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.rider_star));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("jssSettlement", tag)) {//jss骑士结算
            // Horseman source 0 gets JssRiderSettlementFragment. Any other source uses
            // riderSettlementFragment, the same field as the "orderHorseMan" screen. That instance
            // is registered under whichever tag first created it, and afterwards either tag shows
            // the same fragment.
            if (AccountInfoManager.getHorsemanSource() == 0) {
                if (null == jssRiderSettlementFragment) {
                    jssRiderSettlementFragment = new JssRiderSettlementFragment();
                    transaction.add(R.id.content_frame, jssRiderSettlementFragment, "jssSettlement");
                } else {
                    transaction.show(jssRiderSettlementFragment);
                }
            } else {
                if (null == riderSettlementFragment) {
                    riderSettlementFragment = new RiderSettlementFragment();
                    transaction.add(R.id.content_frame, riderSettlementFragment, "jssSettlement");
                } else {
                    transaction.show(riderSettlementFragment);
                }
            }

            setTitleName(getString(R.string.menu_separate_bill));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (tag.equals("orderUpdatePwd")) {//个人中心
            if (null == personalCenterFragment) {
                personalCenterFragment = new PersonalCenterFragment();
                transaction.add(R.id.content_frame, personalCenterFragment, "orderUpdatePwd");
            } else {
                transaction.show(personalCenterFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_personal_center));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(tag, "reportFormsFragment")) {//数据报表
            if (null == reportFormsFragment) {
                reportFormsFragment = new ReportFormsFragment();
                transaction.add(R.id.content_frame, reportFormsFragment, "reportFormsFragment");
            } else {
                transaction.show(reportFormsFragment);
            }
            // This branch and several below do not set fl_advanced_setup, so it keeps whatever
            // visibility the previous screen left. The branches that do set it always hide it.
            setTitleName(getString(R.string.menu_left_tx_data_report));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(tag, "helpFragment")) {//帮助中心
            if (null == helpFragment) {
                helpFragment = new HelpFragment();
                transaction.add(R.id.content_frame, helpFragment, "helpFragment");
            } else {
                transaction.show(helpFragment);
            }
            setTitleName(getString(R.string.tutorial));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(tag, "mTimeoutOrderFragment")) {//时间超时管理
            if (null == mTimeoutOrderManageFragment) {
                mTimeoutOrderManageFragment = new TimeoutOrderManageFragment();
                transaction.add(R.id.content_frame, mTimeoutOrderManageFragment, "mTimeoutOrderFragment");
            } else {
                transaction.show(mTimeoutOrderManageFragment);
            }
            setTitleName(getString(R.string.timeout_oder_manage));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(tag, "feedbackFragment")) {//意见反馈
            if (null == feedbackFragment) {
                feedbackFragment = new FeedbackFragment();
                transaction.add(R.id.content_frame, feedbackFragment, "feedbackFragment");
            } else {
                transaction.show(feedbackFragment);
            }
            setTitleName(getString(R.string.feedback_problem));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(tag, "materialReportFragment")) {//物料申报
            if (null == materialReportFragment) {
                materialReportFragment = new MaterialReportFragment();
                transaction.add(R.id.content_frame, materialReportFragment, "materialReportFragment");
            } else {
                transaction.show(materialReportFragment);
            }
            setTitleName(getString(R.string.material_report));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(tag, "materialRequisitionFragment")) {//物料申请
            if (null == materialRequisitionFragment) {
                materialRequisitionFragment = new MaterialRequisitionFragment();
                transaction.add(R.id.content_frame, materialRequisitionFragment, "materialRequisitionFragment");
            } else {
                transaction.show(materialRequisitionFragment);
            }
            setTitleName(getString(R.string.material_requisition));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(tag, "materialReviewFragment")) {//物料审批
            if (null == materialReviewFragment) {
                materialReviewFragment = new MaterialReviewFragment();
                transaction.add(R.id.content_frame, materialReviewFragment, "materialReviewFragment");
            } else {
                transaction.show(materialReviewFragment);
            }
            setTitleName(getString(R.string.material_review));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (currentShowFragment.equals("RosterFragment")) {
            if (mRosterFragment == null) {
                mRosterFragment = new RosterFragment();
                transaction.add(R.id.content_frame, mRosterFragment,"RosterFragment");
            } else {
                transaction.show(mRosterFragment);
            }
            setTitleName(UIUtils.getString(R.string.my_schedule));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            refresh.setVisibility(View.GONE);
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (currentShowFragment.equals("horsemanListFragment")) {
            if (null == horsemanListFragment) {
                horsemanListFragment = new HorsemanListFragment();
                transaction.add(R.id.content_frame, horsemanListFragment, "horsemanListFragment");
            } else {
                transaction.show(horsemanListFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_hoserman_manage));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (currentShowFragment.equals("mOrderAssignFragment")) {
            if (null == mOrderAssignFragment) {
                mOrderAssignFragment = new OrderAssignFragment();
                transaction.add(R.id.content_frame, mOrderAssignFragment, "mOrderAssignFragment");
            } else {
                transaction.show(mOrderAssignFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_order_assigned));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            // filtrate is shown only for the order assign, turn order and store list screens.
            // Every other branch hides it.
            filtrate.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.drawable.selector_status);
            drawable.setBounds(0, 0,
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            tv_name.setCompoundDrawables(null, null, drawable, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(tag, "mTurnOrderFragment")) {
            if (null == mTurnOrdersFragment) {
                mTurnOrdersFragment = new TurnOrdersFragment();
                transaction.add(R.id.content_frame, mTurnOrdersFragment, "mTurnOrderFragment");
            } else {
                transaction.show(mTurnOrdersFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.turn_order));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.drawable.selector_status);
            drawable.setBounds(0, 0,
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            tv_name.setCompoundDrawables(null, null, drawable, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (currentShowFragment.equals(" riderMonitoringFragment")) {
            // The map implementation is chosen once, when the fragment is first created, from
            // AppUtils.isTencentMap(). Later calls show that same instance without checking again.
            if (null == mRiderMonitoringFragment) {
                if (AppUtils.isTencentMap()) {
                    mRiderMonitoringFragment = new RiderMonitoringTencentFragment();
                } else {
                    mRiderMonitoringFragment = new RiderMonitoringFragment();
                }
                transaction.add(R.id.content_frame, mRiderMonitoringFragment, " riderMonitoringFragment");
            } else {
                transaction.show(mRiderMonitoringFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_rider_monitoring));
            // This branch does not set refresh, so refresh keeps the visibility the previous
            // screen gave it.
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(tag, " storeMonitoringFragment")) {
            if (null == mStoreMonitoringFragment) {
                mStoreMonitoringFragment = new StoreMonitoringFragment();
                transaction.add(R.id.content_frame, mStoreMonitoringFragment, " storeMonitoringFragment");
            } else {
                transaction.show(mStoreMonitoringFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.store_monitoring));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            // refresh is shown for store monitoring, real-time monitor and store delivery
            // monitoring. It is hidden for the two trend screens.
            refresh.setVisibility(View.VISIBLE);
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(tag, " realTimeMonitorFragment")) {
            if (null == mRealTimeMonitorFragment) {
                mRealTimeMonitorFragment = new RealTimeMonitorFragment();
                transaction.add(R.id.content_frame, mRealTimeMonitorFragment, " realTimeMonitorFragment");
            } else {
                transaction.show(mRealTimeMonitorFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.real_time_monitor));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            refresh.setVisibility(View.VISIBLE);
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(tag, " overallTrendFragment")) {
            if (null == mOverallTrendFragment) {
                mOverallTrendFragment = new OverallTrendFragment();
                transaction.add(R.id.content_frame, mOverallTrendFragment, " overallTrendFragment");
            } else {
                transaction.show(mOverallTrendFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.overall_trend));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            refresh.setVisibility(View.GONE);
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(tag, " storeTrendFragment")) {
            if (null == mStoreTrendFragment) {
                mStoreTrendFragment = new StoreTrendFragment();
                transaction.add(R.id.content_frame, mStoreTrendFragment, " storeTrendFragment");
            } else {
                transaction.show(mStoreTrendFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.store_trend));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            refresh.setVisibility(View.GONE);
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (currentShowFragment.equals("storeListFragment")) {
            if (null == mStoreManageFragment) {
                mStoreManageFragment = new StoreManageFragment();
                transaction.add(R.id.content_frame, mStoreManageFragment, "storeListFragment");
            } else {
                transaction.show(mStoreManageFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_store_manage));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (currentShowFragment.equals("carListFragment")) {
            if (null == mVehicleManageFragment) {
                mVehicleManageFragment = new VehicleManageFragment();
                transaction.add(R.id.content_frame, mVehicleManageFragment, "carListFragment");
            } else {
                transaction.show(mVehicleManageFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_car_manage));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (currentShowFragment.equals("storeDeliveryMonitoring")) {
            if (null == storeDeliveryMonitoringFragment) {
                storeDeliveryMonitoringFragment = new StoreDeliveryMonitoringFragment();
                transaction.add(R.id.content_frame, storeDeliveryMonitoringFragment, "storeDeliveryMonitoring");
            } else {
                transaction.show(storeDeliveryMonitoringFragment);
            }
            setTitleName(mContext.getString(R.string.menu_store_delivery_monitor));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            refresh.setVisibility(View.VISIBLE);
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        }
        // Every screen switch ends with tv_name unselected. As a result, the selector drawables on
        // the order system, order assign and turn order titles start in their unselected state.
        tv_name.setSelected(false);
        // commitAllowingStateLoss lets the switch go through after the activity state has been
        // saved, instead of throwing IllegalStateException. A change made then can be lost if the
        // activity is recreated from that saved state.
        transaction.commitAllowingStateLoss();
    }

}
