/*
 * Builds a per-store summary board from one STORE_DELIVERY_MONITORING request, sent on the first
 * load from initListener and again from onRefreshBtnClick. The response is parsed into
 * StoreDeliveryMonitoringBean rows and handed to showStores. showStores rebuilds the rows inside a
 * LinearLayout by hand rather than through an adapter. The loading dialog created in initData is
 * shown for each request and dismissed on either outcome while the fragment is attached.
 */
package com.bravovio.mcd.module.storeDeliveryMonitoring;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.StoreDeliveryMonitoringBean;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.framework.BaseFragment;
import com.bravovio.mcd.listener.RefreshBtnClick;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 门店配送监控：各门店的上班人数、待出品、待配送和已完成订单数，标题栏刷新按钮重新加载
 */
public class StoreDeliveryMonitoringFragment extends BaseFragment implements RefreshBtnClick {
    /**
     * Holds one inflated row per store, cleared and rebuilt on each load.
     */
    private LinearLayout storeContainer;
    private TextView tvEmpty;
    private LoadingProgressDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_store_delivery_monitoring;
    }

    @Override
    public void initData() {
        // Must exist before getStoreMonitor runs, since that method shows it without a null check.
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
    }

    @Override
    public void initView(View view) {
        storeContainer = view.findViewById(R.id.store_container);
        tvEmpty = view.findViewById(R.id.tv_empty);
    }

    @Override
    public void initListener() {
        // The first load starts here, so it relies on initData and initView having already run.
        getStoreMonitor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRefreshBtnClick() {
        getStoreMonitor();
    }

    private void getStoreMonitor() {
        loadingDialog.show();
        HttpUtil.post(mContext, HttpURL.STORE_DELIVERY_MONITORING, JsonUitls.parameters(mContext, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // A response that arrives after detaching is dropped before any dialog or view is
                // touched.
                if (!isAdded()) {
                    return;
                }
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                try {
                    // 返回体的 data 就是门店列表，用同一个类解析
                    List<StoreDeliveryMonitoringBean> stores = new Gson().fromJson(response.toString(), StoreDeliveryMonitoringBean.class).getData();
                    showStores(stores);
                } catch (Exception e) {
                    // Parse errors land here and leave the previous rows on screen. A null data
                    // list does not throw; it reaches showStores and shows the empty text.
                    LogOut.showToast(mContext, R.string.network_bad_error);
                }
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                // On failure the dialog is closed only while attached. No rows are changed.
                if (isAdded() && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 待出品订单多的门店排在前面
     */
    private void showStores(List<StoreDeliveryMonitoringBean> stores) {
        // Old rows are removed first, so an empty result clears the board before tvEmpty is shown.
        storeContainer.removeAllViews();
        if (stores == null || stores.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
            return;
        }
        tvEmpty.setVisibility(View.GONE);
        // Sorts the parsed list in place, reversing the bean's own natural order.
        Collections.sort(stores, Collections.reverseOrder());
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (StoreDeliveryMonitoringBean store : stores) {
            // Inflated with the container as parent only for layout params, then attached by
            // addView.
            View item = inflater.inflate(R.layout.item_store_delivery_monitoring, storeContainer, false);
            ((TextView) item.findViewById(R.id.store_name)).setText(store.getStoreName());
            ((TextView) item.findViewById(R.id.go_work_count)).setText(String.valueOf(store.getGoWorkCount()));
            ((TextView) item.findViewById(R.id.confirmed_orders)).setText(String.valueOf(store.getConfirmedOrders()));
            ((TextView) item.findViewById(R.id.delivery_orders)).setText(String.valueOf(store.getDeliveryOrders()));
            ((TextView) item.findViewById(R.id.complete_orders)).setText(String.valueOf(store.getCompleteOrders()));
            storeContainer.addView(item);
        }
    }
}
