/*
 * Base for the store monitor pages: it counts unanswered POST requests against one shared loading
 * dialog, inflates label/value rows into a container, and lets the user pick a store. initData
 * must run before postFigures, because startLoading calls show on the dialog that initData
 * creates. After a store is picked, selectedStoreId is set and the onStoreSelected hook runs. A
 * subclass can override that hook to request data with storeIdParams and postFigures, then build
 * rows with addRow inside its FiguresCallback.
 */
package com.bravovio.mcd.module.storemonitor;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.StoreBean;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.StorePickerView;
import com.bravovio.mcd.framework.BaseFragment;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 门店监控各页（门店监控、实时监控、整体趋势、门店趋势）共用：数据请求和加载框、数据行（item_monitor_row），
 * 以及门店选择。子类的 initData 先调用 super.initData()。
 */
public abstract class BaseMonitorFragment extends BaseFragment {
    /**
     * Null until initData runs, and shared by every request this fragment makes.
     */
    private LoadingProgressDialog loadingDialog;
    /**
     * 尚未返回的请求数，归零时关闭加载框
     */
    private int loadingCount;
    private View itemSelectStore;
    private TextView storeName;
    private View contentScroll;
    private View emptyFrame;
    /**
     * Created once in initStoreChoice and reused for every click on the store bar.
     */
    private StorePickerView storePickerView;
    /**
     * 未选门店时为 0，此时刷新不发请求
     */
    protected int selectedStoreId;

    /**
     * 数据请求的应答（页面已移除时不会收到），解析失败时抛出的异常由 postFigures 处理
     */
    protected interface FiguresCallback {
        void onFigures(JSONObject response);
    }

    @Override
    public void initData() {
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initData ran; dismissing here means a
        // dialog still counting unanswered requests is closed together with the fragment.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 门店选择：选定门店前显示 empty_frame，选定后门店栏显示门店名、显示 content_scroll，并调用 onStoreSelected。
     * 门店选择器创建时即请求门店列表。
     */
    protected void initStoreChoice(View view) {
        storePickerView = new StorePickerView(mActivity);
        itemSelectStore = view.findViewById(R.id.item_select_store);
        storeName = view.findViewById(R.id.store_name);
        contentScroll = view.findViewById(R.id.content_scroll);
        emptyFrame = view.findViewById(R.id.empty_frame);
        itemSelectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set again on each click, replacing the one from the previous
                // click on the same picker.
                storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
                    @Override
                    public void onSelected(StoreBean storeBean) {
                        storeName.setText(storeBean.storeName);
                        selectedStoreId = storeBean.storeId;
                        emptyFrame.setVisibility(View.GONE);
                        contentScroll.setVisibility(View.VISIBLE);
                        onStoreSelected();
                    }
                });
                storePickerView.ShowDialog(true, false);
            }
        });
    }

    /**
     * 选定门店后加载数据
     */
    protected void onStoreSelected() {
    }

    /**
     * 选定门店的请求参数
     */
    protected HashMap<String, Object> storeIdParams() {
        HashMap<String, Object> params = new HashMap<>();
        // Sends 0 when no store has been picked yet.
        params.put("storeId", selectedStoreId);
        return params;
    }

    private void startLoading() {
        // Example: two requests raise the count to 2; the first reply lowers it to 1 and the
        // dialog stays; the second lowers it to 0 and the dialog closes.
        loadingCount++;
        loadingDialog.show();
    }

    private void finishLoading() {
        loadingCount--;
        if (loadingCount <= 0 && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void addRow(LinearLayout container, String label, String value) {
        // attachToRoot is false so the row gets the container's layout params; addView then
        // appends it, so rows appear in call order.
        View row = LayoutInflater.from(mContext).inflate(R.layout.item_monitor_row, container, false);
        ((TextView) row.findViewById(R.id.row_label)).setText(label);
        ((TextView) row.findViewById(R.id.row_value)).setText(value);
        container.addView(row);
    }

    /**
     * 数据请求，计入加载框。页面已移除时不处理应答；应答解析失败时提示 network_bad_error。
     */
    protected void postFigures(String url, Object params, final FiguresCallback callback) {
        startLoading();
        HttpUtil.post(mContext, url, JsonUitls.parameters(mContext, params), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // A late reply returns before touching the dialog or views; onDestroy has already
                // closed the dialog.
                if (!isAdded()) {
                    return;
                }
                // The count goes down before parsing, so a callback that throws still lets the
                // dialog close.
                finishLoading();
                try {
                    callback.onFigures(response);
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.network_bad_error);
                }
            }

            @Override
            public void errorCallBack(JSONObject error) {
                // The base error handling runs even after removal; only the count update needs the
                // fragment to be attached.
                super.errorCallBack(error);
                if (isAdded()) {
                    finishLoading();
                }
            }
        });
    }
}
