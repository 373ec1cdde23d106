package com.bravovio.mcd.framework;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bravovio.mcd.R;
import com.bravovio.mcd.base.BaseFragmentActivity;
import com.bravovio.mcd.bean.CommonPickerBean;
import com.bravovio.mcd.dialog.CommonPickerView;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.module.dataReport.ReportFormsFragment;
import com.bravovio.mcd.module.feedback.FeedbackFragment;
import com.bravovio.mcd.module.horsemanManage.AddHorsemanActivity;
import com.bravovio.mcd.module.learn.LearnWebActivity;
import com.bravovio.mcd.module.material.report.MaterialReportFragment;
import com.bravovio.mcd.module.material.requisition.MaterialRequisitionFragment;
import com.bravovio.mcd.module.messagecenter.MessageCenterActivity;
import com.bravovio.mcd.module.monitoring.BaseRiderMonitoringFragment;
import com.bravovio.mcd.module.orderSystem.OrderSystemFragment;
import com.bravovio.mcd.module.storeDeliveryMonitoring.StoreDeliveryMonitoringFragment;
import com.bravovio.mcd.module.storemonitor.RealTimeMonitorFragment;
import com.bravovio.mcd.module.storemonitor.StoreMonitoringFragment;
import com.bravovio.mcd.module.vehicleManage.AddVehicleActivity;
import com.bravovio.mcd.util.KYAnimationUtil;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen with a side drawer menu. Each menu entry switches the shown screen by a string key
 * and sets which toolbar actions are visible for it.
 */
public class MainNavigationActivity extends BaseFragmentActivity {

    private DrawerLayout mDrawerLayout;
    private LinearLayout left_drawer;
    private ImageView iv_drawer;
    private LinearLayout ll_drawer;
    private LinearLayout linearLayoutStoreDeliveryMonitoring;

    private Button btnRoster;//排班

    public static Context mContext;

    private boolean isMenuShow;

    /**
     * Holds the key passed to the last setCurrentShowFragment call. TextUtils.equals treats two
     * nulls as equal and null against a string as unequal, so the comparisons below accept null.
     */
    private String currentShowFragment;
    private View refresh;
    private FrameLayout fl_advanced_setup;
    private TextView iv_horseman_manage_menu;
    private TextView iv_add_car;
    private TextView ivCopyingTexts;
    private TextView iv_send_email;
    private TextView tvMaterialRequisition;
    private View notificationCenter;
    private View ivSort;
    private View filtrate;

    private TextView btnArriveStore;
    private TextView tv_name;
    private TextView tvWorkState;
    private Button  btn_delivery_record;
    private Button btnTurnOrder;
    private Button btnTimeoutOrder;
    private Button btnOverallTrend;
    private Button btnStoreTrend;
    private Button btnRealTime;
    private Button btnHelp;
    private Button btnLearningProgression;
    private Button btn_orderquery;
    private Button btnRiderStart;
    private Button btnJssSettlement;
    private Button btnStoreMonitoring;
    private Button btn_bill;
    private Button btn_car_manage;
    private Button btn_data_report;
    private Button btn_horseman_manage;
    private Button btn_monitoring;
    private Button btn_order_assigned;
    private Button btn_ordersystem;
    private Button btn_personal_center;
    private Button btn_store_manage;


    private Button btnFeedback;
    private Button btnMaterialRequisition;
    private Button btnMaterialReview;
    private Button btnMaterialReport;
    private ImageView ivDeliveryToggle;
    private CommonPickerView commonPickerView;
    private OrderSystemFragment orderSystemFragment;
    private FeedbackFragment feedbackFragment;
    private MaterialRequisitionFragment materialRequisitionFragment;
    private MaterialReportFragment materialReportFragment;
    private ReportFormsFragment reportFormsFragment;
    private BaseRiderMonitoringFragment mRiderMonitoringFragment;
    private StoreMonitoringFragment mStoreMonitoringFragment;
    private RealTimeMonitorFragment mRealTimeMonitorFragment;
    private StoreDeliveryMonitoringFragment storeDeliveryMonitoringFragment;

    public View.OnClickListener OnLeftMenuClickListener;

    // Wires the drawer and all menu and toolbar click handlers.
    private void initListener() {

        // setDrawerListener replaces any listener set earlier instead of adding one more.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View view) {
                // A clickable drawer takes the taps on its empty area, so they do not fall through
                // to the content underneath.
                view.setClickable(true);
                // isMenuShow follows the drawer only through these two callbacks, and the learning
                // button reads it to decide whether to close the drawer.
                isMenuShow = true;
                // Open and close play mirror animations (0 to -0.5 and -0.5 back to 0, both 300),
                // so the icon always ends where it started.
                iv_drawer.startAnimation(KYAnimationUtil
                        .getXTranslateAnimation(0, -0.5f, 300));
            }

            @Override
            public void onDrawerClosed(View view) {
                isMenuShow = false;
                iv_drawer.startAnimation(KYAnimationUtil
                        .getXTranslateAnimation(-0.5f, 0, 300));
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        btnRoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("RosterFragment");
                fl_advanced_setup.setVisibility(View.GONE);
            }
        });

        // Handlers that never touch fl_advanced_setup leave it as the last screen set it.
        btn_ordersystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCurrentShowFragment("orderSystem");
            }
        });

        btn_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("orderHorseMan");
            }
        });

        btnRiderStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("riderStart");
            }
        });

        btnJssSettlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("jssSettlement");
            }
        });

        btn_delivery_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("orderQuery");
            }
        });

        btn_orderquery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("StoreOrderQuery");
            }
        });

        btn_order_assigned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCurrentShowFragment("mOrderAssignFragment");
                fl_advanced_setup.setVisibility(View.GONE);
            }
        });


        btnTurnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("mTurnOrderFragment");
                fl_advanced_setup.setVisibility(View.GONE);
            }
        });

        btnTimeoutOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("mTimeoutOrderFragment");
            }
        });

        btn_monitoring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This key and the four below begin with a space, and it is part of the string
                // stored as the current key. Any TextUtils.equals match against them has to
                // include it.
                setCurrentShowFragment(" riderMonitoringFragment");
                fl_advanced_setup.setVisibility(View.GONE);
            }
        });

        btnStoreMonitoring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment(" storeMonitoringFragment");
                fl_advanced_setup.setVisibility(View.GONE);
            }
        });

        btnRealTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment(" realTimeMonitorFragment");
                fl_advanced_setup.setVisibility(View.GONE);
            }
        });

        btnOverallTrend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment(" overallTrendFragment");
                fl_advanced_setup.setVisibility(View.GONE);
            }
        });

        btnStoreTrend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment(" storeTrendFragment");
                fl_advanced_setup.setVisibility(View.GONE);
            }
        });
        linearLayoutStoreDeliveryMonitoring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("storeDeliveryMonitoring");
                fl_advanced_setup.setVisibility(View.GONE);
            }
        });

        btn_store_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("storeListFragment");
                fl_advanced_setup.setVisibility(View.GONE);
            }
        });

        // Every handler that shows the action bar sets all five action views, so an action from
        // the previous screen does not stay visible.
        btn_car_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("carListFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(View.GONE);
                iv_add_car.setVisibility(View.VISIBLE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.GONE);
            }
        });

        btn_horseman_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("horsemanListFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                // The add-rider action is shown only to accounts with the add-rider permission.
                iv_horseman_manage_menu.setVisibility(AccountInfoManager.hasManageAddRider() ? View.VISIBLE : View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.GONE);
            }
        });

        btn_data_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("reportFormsFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.VISIBLE);
            }
        });

        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("helpFragment");
            }
        });

        btnLearningProgression.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is closed first, but only if it is open, before the learning page
                // starts.
                if (isMenuShow){
                    mDrawerLayout.closeDrawer(left_drawer);
                }
                Intent intent = new Intent(MainNavigationActivity.this, LearnWebActivity.class);
                startActivity(intent);
            }
        });

        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("feedbackFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.VISIBLE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.GONE);
            }
        });

        btnMaterialRequisition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("materialRequisitionFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.VISIBLE);
                iv_send_email.setVisibility(View.GONE);
            }
        });

        btnMaterialReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("materialReviewFragment");
            }
        });

        btnMaterialReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("materialReportFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.VISIBLE);
            }
        });

        btn_personal_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("orderUpdatePwd");
            }
        });

        tvWorkState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The GPS check applies only when the status is 0; any other status opens the work
                // state picker without it. Without GPS, a toast is shown and no picker opens.
                if (AccountInfoManager.getStatus() == 0 && !NetWorkUtils.isGPSEnabled(mContext)){
                    LogOut.showToast(mContext, R.string.open_gps_tip);
                    return;
                }

                showWorkStateSelectedWhite(tvWorkState);
            }
        });


        iv_horseman_manage_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainNavigationActivity.this, AddHorsemanActivity.class);
                // Request code 154 marks the add-rider result and must stay different from 153,
                // which is used for adding a vehicle.
                startActivityForResult(intent, 154);
            }
        });

        iv_add_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddVehicleActivity.class);
                startActivityForResult(intent, 153);
            }
        });

        ivCopyingTexts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is forwarded only when the fragment exists; otherwise the click does
                // nothing.
                if (feedbackFragment != null)
                    feedbackFragment.onCopyingTextsBtnClick();
            }
        });

        tvMaterialRequisition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the copy action: no requisition fragment means the click is ignored.
                if (materialRequisitionFragment != null)
                    materialRequisitionFragment.onApplyBtnClick();
            }
        });

        iv_send_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one fragment receives the click: the report forms fragment wins whenever it
                // is non-null, even if the material report fragment also exists.
                if (reportFormsFragment != null){
                    reportFormsFragment.onSendEmailClick();
                }else if (materialReportFragment != null){
                    materialReportFragment.onSendEmailClick();
                }
            }
        });

        // This passes the value the field holds right now. If OnLeftMenuClickListener is still
        // null here, ll_drawer gets no listener, and assigning the field later does not rebind it.
        ll_drawer.setOnClickListener(OnLeftMenuClickListener);

        notificationCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainNavigationActivity.this, MessageCenterActivity.class);
                startActivity(intent);
            }
        });

        ivSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is built once and reused. The selection listener is replaced on every
                // open, so only the latest one runs.
                if (commonPickerView == null) {
                    commonPickerView = new CommonPickerView(MainNavigationActivity.this);
                }
                // Item ids are the array positions, so a three-entry sort_type array gives ids 0,
                // 1 and 2. These ids are what gets stored as the order sort type.
                List<CommonPickerBean> items = new ArrayList<>();
                String[] sortType = getResources().getStringArray(R.array.sort_type);
                int len = sortType.length;
                for (int i = 0; i < len; i++) {
                    items.add(new CommonPickerBean(i, sortType[i]));
                }
                commonPickerView
                        .setSelectedListener(new CommonPickerView.SelectedListener() {
                            @Override
                            public void onSelected(CommonPickerBean selectedBean, int id) {
                                // The sort type is set before the refresh so the child lists
                                // reload with the new order.
                                orderSystemFragment.setOrderSortType(selectedBean.id);
                                orderSystemFragment.refreshChildFragmentList();
                            }
                        });
                // The current sort type is passed in so the picker opens on it.
                commonPickerView.ShowDialog(items, orderSystemFragment.getOrderSortType());
            }
        });


        filtrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each screen that has a filter gets its own dialog type: 0 for the store list, 1
                // for assigned orders and 2 for turned orders. On other screens the tap is
                // ignored.
                if (TextUtils.equals(currentShowFragment, "storeListFragment")){
                    showFiltrateDialog(v,0);
                }else if (TextUtils.equals(currentShowFragment,"mOrderAssignFragment")){
                    showFiltrateDialog(v,1);
                }else if (TextUtils.equals(currentShowFragment,"mTurnOrderFragment")){
                    showFiltrateDialog(v,2);
                }
            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in this fixed order and stop at the first non-null fragment, so a
                // held rider monitoring fragment takes every refresh click.
                if (mRiderMonitoringFragment != null){
                    mRiderMonitoringFragment.onRefreshBtnClick();
                }else if (mStoreMonitoringFragment != null){
                    mStoreMonitoringFragment.onRefreshBtnClick();
                }else if (mRealTimeMonitorFragment != null){
                    mRealTimeMonitorFragment.onRefreshBtnClick();
                }else if (storeDeliveryMonitoringFragment != null){
                    storeDeliveryMonitoringFragment.onRefreshBtnClick();
                }

            }
        });


        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same name tap does different things per screen, picked by the current key.
                // Keys not listed here make the tap do nothing.
                if (TextUtils.equals(currentShowFragment, "orderSystem")){
                    if (AccountInfoManager.getStatus() == 0 && !NetWorkUtils.isGPSEnabled(mContext)){
                        LogOut.showToast(mContext, R.string.open_gps_tip);
                        return;
                    }

                    showWorkStateSelected(v);
                }else if (TextUtils.equals(currentShowFragment,"mOrderAssignFragment")){
                    showTimeTypeSelected(v);
                }else if (TextUtils.equals(currentShowFragment,"mTurnOrderFragment")){
                    showTurnTimeTypeSelected(v);
                }else if (TextUtils.equals(currentShowFragment,"orderQuery")){
                    showReceiveStatusReason(v,getString(R.string.tips_shipment_history));
                }else if (TextUtils.equals(currentShowFragment,"StoreOrderQuery")){
                    showReceiveStatusReason(v,getString(R.string.tips_order_inquiry));
                }
            }
        });


        btnArriveStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arrive-store needs the order system fragment and does nothing without it.
                if (orderSystemFragment != null){
                    orderSystemFragment.operateArriveStore();
                }
            }
        });

        ivDeliveryToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A canDelivery of 0 turns delivery on with 1, and any other value turns it off
                // with 0. Turning it on asks for confirmation only when the vacation operation is
                // allowed and waiting plus delivering minus exceptional orders is above zero; for
                // example 2 + 1 - 1 = 2 gives the dialog, while 1 + 0 - 1 = 0 updates directly.
                if (AccountInfoManager.getCanDelivery() == 0){
                    if (AccountInfoManager.hasVacationetteOperate() && AccountInfoManager.getWaitOrderNumber()+
                            AccountInfoManager.getDeliverOrderNumber()
                            - AccountInfoManager.getExceptionalNumber() > 0){
                        confirmationFromRest();
                    }else {
                        updateCanDelivery(1);
                    }
                }else {
                    updateCanDelivery(0);
                }
            }
        });
    }
}
