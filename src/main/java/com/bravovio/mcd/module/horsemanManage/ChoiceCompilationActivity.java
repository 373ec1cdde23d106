/*
 * Lets the user pick, or only view, the stores of a rider's establishment. The intent extras
 * decide the mode. In view-only mode the stores passed in are listed as they are. In select mode
 * the store list is fetched from the server and shown with checkboxes. The selection is a set of
 * store IDs: list taps toggle it and the adapter reads it. Confirming walks the loaded list, keeps
 * the stores whose IDs are in the set, and returns them in list order.
 */
package com.bravovio.mcd.module.horsemanManage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.StoreManageBean;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 骑手编制（所属门店）选择。
 * extra "choice_compilation"：已选门店（List&lt;StoreManageBean.StoreInfo.StoreListData&gt;）；
 * "msg"：0 可选择，1 只查看已选门店；"filtrate"：筛选用，可以不选（表示全部门店）。
 * 选择后以 RESULT_OK 返回 "choice_compilation"（选中的门店列表）。
 */
public class ChoiceCompilationActivity extends Activity {

    private ImageView btnBack;
    private TextView textTitle, tvEmpty, btnConfirm;
    private ListView lvStore;
    private LoadingProgressDialog loadingDialog;

    /**
     * Rows shown by the adapter, in display order; confirm returns the selected stores in this
     * same order.
     */
    private final List<StoreManageBean.StoreInfo.StoreListData> stores = new ArrayList<>();
    /**
     * Selection is keyed by storeId rather than list position, so IDs preloaded from the intent
     * still apply after the server list replaces the rows. An ID with no matching row in stores is
     * left out of the result.
     */
    private final Set<Integer> selectedIds = new HashSet<>();
    private StoreAdapter adapter;
    /**
     * True only when extra msg is 0; a missing msg defaults to 1, so the screen opens view-only
     * unless the caller asks otherwise.
     */
    private boolean selectable;
    private boolean filtrate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_choice_compilation);
        // initView has to run first because initData writes to the title, the confirm button and
        // the adapter that initView creates.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so it is not left attached to the window of a
        // destroyed activity.
        closeLoading();
    }

    private void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        textTitle = (TextView) findViewById(R.id.text_title);
        lvStore = (ListView) findViewById(R.id.lv_store);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        loadingDialog = LoadingProgressDialog.createDialog(this, false);

        adapter = new StoreAdapter();
        lvStore.setAdapter(adapter);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In view-only mode taps do nothing, so the preset selection cannot change.
                if (!selectable) return;
                int storeId = stores.get(position).storeId;
                // Toggles through remove's return value: if store 7 is selected, remove succeeds
                // and it stays out; if not, remove returns false and 7 is added.
                if (!selectedIds.remove(storeId)) {
                    selectedIds.add(storeId);
                }
                // Rows take their checkbox state from selectedIds, so the toggle only becomes
                // visible after this redraw.
                adapter.notifyDataSetChanged();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        List<StoreManageBean.StoreInfo.StoreListData> chosen =
                (List<StoreManageBean.StoreInfo.StoreListData>) intent.getSerializableExtra("choice_compilation");
        selectable = intent.getIntExtra("msg", 1) == 0;
        filtrate = intent.getBooleanExtra("filtrate", false);

        if (chosen != null) {
            for (StoreManageBean.StoreInfo.StoreListData store : chosen) {
                // IDs are recorded in both modes; in view-only mode they have no visible effect
                // because the checkboxes are hidden.
                selectedIds.add(store.storeId);
            }
        }

        if (!selectable) {
            // 只查看：列出已选门店
            textTitle.setText(R.string.compilation_store);
            btnConfirm.setVisibility(View.GONE);
            if (chosen != null) {
                // View-only mode shows exactly the list that was passed in and never calls the
                // server; a null extra leaves the list empty and shows the empty label.
                stores.addAll(chosen);
            }
            refreshList();
            return;
        }
        textTitle.setText(filtrate ? R.string.filtrate_store : R.string.choose_store);
        getStoreList();
    }

    /**
     * 可选门店：门店列表一次取完
     */
    private void getStoreList() {
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        // A single first page of up to 999 rows is requested and no further pages are fetched, so
        // stores beyond the 999th are not listed.
        params.put("pageNow", 1);
        params.put("pageSize", 999);
        HttpUtil.post(this, HttpURL.GET_STORE_LIST, JsonUitls.parameters(this, params), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    StoreManageBean bean = new Gson().fromJson(result.toString(), StoreManageBean.class);
                    // The old rows are cleared only after parsing succeeds; if Gson throws, the
                    // previous contents stay and a toast is shown.
                    stores.clear();
                    if (bean.data != null && bean.data.rows != null) {
                        stores.addAll(bean.data.rows);
                    }
                } catch (Exception e) {
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }
                // Runs after both success and a parse failure, so the empty label matches whatever
                // the list now holds.
                refreshList();
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                refreshList();
                closeLoading();
            }
        });
    }

    private void refreshList() {
        // The empty label is toggled here by hand instead of through the ListView's empty view, so
        // any code that changes stores must call this method.
        tvEmpty.setVisibility(stores.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void confirm() {
        ArrayList<StoreManageBean.StoreInfo.StoreListData> result = new ArrayList<>();
        // Iterating stores rather than selectedIds keeps list order and turns IDs back into full
        // objects. With rows A(1), B(2), C(3) and the set {3, 1, 9}, the result is [A, C] and 9 is
        // dropped.
        for (StoreManageBean.StoreInfo.StoreListData store : stores) {
            if (selectedIds.contains(store.storeId)) {
                result.add(store);
            }
        }
        // 筛选时不选表示全部门店；编制至少要有一个门店
        if (!filtrate && result.isEmpty()) {
            // The toast leaves the screen open and sets no result.
            LogOut.showToast(getApplicationContext(), R.string.store_cannot_empty);
            return;
        }
        Intent intent = new Intent();
        // The cast selects the Serializable overload of putExtra; ArrayList is Serializable, so
        // the whole list is passed back.
        intent.putExtra("choice_compilation", (Serializable) result);
        setResult(RESULT_OK, intent);
        finish();
    }

    class StoreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return stores.size();
        }

        @Override
        public Object getItem(int position) {
            return stores.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item ID; nothing here relies on stable IDs.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse their ViewHolder, which avoids repeated findViewById calls.
            // Because rows are reused, every field below must be reset for each position.
            if (convertView == null) {
                convertView = View.inflate(ChoiceCompilationActivity.this, R.layout.item_choice_compilation, null);
                holder = new ViewHolder();
                holder.cbStore = (CheckBox) convertView.findViewById(R.id.cb_store);
                holder.storeName = (TextView) convertView.findViewById(R.id.store_name);
                holder.storeAddress = (TextView) convertView.findViewById(R.id.store_address);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            StoreManageBean.StoreInfo.StoreListData store = stores.get(position);
            holder.cbStore.setVisibility(selectable ? View.VISIBLE : View.GONE);
            // Set on every bind because a recycled row still carries the checked state of the
            // store it showed before.
            holder.cbStore.setChecked(selectedIds.contains(store.storeId));
            holder.storeName.setText(store.storeName);
            holder.storeAddress.setText(store.storeAddress);
            // Rows without an address show the name only.
            holder.storeAddress.setVisibility(TextUtils.isEmpty(store.storeAddress) ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }

    static class ViewHolder {
        CheckBox cbStore;
        TextView storeName;
        TextView storeAddress;
    }
}
