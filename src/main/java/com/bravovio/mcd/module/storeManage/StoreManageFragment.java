/*
 * Shows a paged store list and, on a tap, a full-screen settings dialog for that store, plus a
 * second full-screen dialog for per-weekday assignment rules. The list pages through
 * GET_STORE_LIST using pageNo and totalPages, optionally filtered by the fragment arguments. It
 * reloads from page 1 on pull-down, on a local "storeListRefresh" broadcast, or when the settings
 * dialog closes after a successful save. Both dialogs are built on first use and then reused.
 * settingStoreId, set when a store is opened, identifies the store in every settings and rule
 * request. Each successful save sets settingChanged.
 */
package com.bravovio.mcd.module.storeManage;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.SpecialAssignmentRulesAdapter;
import com.bravovio.mcd.bean.CommonPickerBean;
import com.bravovio.mcd.bean.MarkAbnormSet;
import com.bravovio.mcd.bean.MarkAbnormSetBean;
import com.bravovio.mcd.bean.StoreAssignRule;
import com.bravovio.mcd.bean.StoreAssignRuleBean;
import com.bravovio.mcd.bean.StoreDetailBean;
import com.bravovio.mcd.bean.StoreManageBean;
import com.bravovio.mcd.bean.WeekBean;
import com.bravovio.mcd.bean.request.SetStoreInfoReq;
import com.bravovio.mcd.bean.request.UpdateStoreStatusReqBean;
import com.bravovio.mcd.dialog.CommonPickerView;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.WeekDialog;
import com.bravovio.mcd.framework.BaseFragment;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.view.MyFooter;
import com.bravovio.mcd.view.MyHeader;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 门店管理：分页门店列表，点击门店打开门店设置（门店信息、营业状态、标记异常、合单时间、指派规则）。
 * FiltrateResultActivity 也用它显示筛选结果，筛选条件由参数 "storeName" 或 "areaId" 给出。
 */
public class StoreManageFragment extends BaseFragment {
    /**
     * Argument keys; FiltrateResultActivity writes them and initData reads them.
     */
    public static final String ARG_STORE_NAME = "storeName";
    public static final String ARG_AREA_ID = "areaId";
    /**
     * Sent as pageSize on every list request.
     */
    private final int PAGE_SIZE = 20;

    private SpringView springView;
    private ListView lvStore;
    private TextView tvEmpty;
    private LoadingProgressDialog loadingDialog;
    private List<StoreManageBean.StoreInfo.StoreListData> stores = new ArrayList<>();
    private StoreListAdapter storeListAdapter;
    /**
     * One-based page of the last list request. It is reset to 1 by every full reload and advanced
     * by load-more.
     */
    private int pageNo = 1;
    /**
     * The pages value of the last successful response, used as the upper bound for load-more.
     */
    private int totalPages = 1;
    /**
     * 筛选条件：门店名称或区域id（来自 FiltrateResultActivity），主菜单进入时都为空
     */
    private String filtrateStoreName;
    /**
     * 0 means no area filter, and the areaId parameter is then left out.
     */
    private int filtrateAreaId;
    /**
     * Registered in initListener and unregistered in onDestroy.
     */
    private BroadcastReceiver refreshReceiver;

    // 门店设置
    private Dialog settingDialog;
    /**
     * The store the settings dialog is currently editing. storeIdParams and every save read it.
     */
    private int settingStoreId;
    /**
     * 设置框里有修改成功时为 true，关闭设置框后重新加载列表
     */
    private boolean settingChanged;
    private TextView tvSettingTitle;
    private TextView tvAddress;
    private Switch switchStoreStatus;
    private EditText etAssignDistance;
    private EditText etCompleteLimit;
    private EditText etIntervalLimit;
    private Switch switchSync;
    private Switch switchForward;
    private View itemDeliveryReceive;
    private Switch switchDeliveryReceive;
    private EditText etExceptionNumber;
    private EditText etExceptionDistance;
    private Switch switchReadyToStore;
    private Switch switchTakeMeal;
    private Switch switchInDelivery;

    // 指派规则
    private Dialog ruleDialog;
    private TextView tvWeek;
    /**
     * Day being viewed in the rule dialog, 1 for Monday through 7 for Sunday. It is sent as
     * weekType and stamped on newly added rules.
     */
    private int ruleWeekType;
    /**
     * The same list instance is handed to the rules adapter, so it is cleared and refilled in
     * place rather than replaced.
     */
    private List<StoreAssignRule> assignRules = new ArrayList<>();
    /**
     * Rule options from the last getAssignRule response, used as the picker list for a rule's
     * type.
     */
    private List<CommonPickerBean> assignRuleTypes = new ArrayList<>();
    /**
     * Id-to-name lookup built from assignRuleTypes and handed to the rules adapter by reference.
     */
    private HashMap<Integer, String> assignRuleNames = new HashMap<>();
    private SpecialAssignmentRulesAdapter rulesAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_store_manage;
    }

    @Override
    public void initData() {
        Bundle args = getArguments();
        if (args != null) {
            filtrateStoreName = args.getString(ARG_STORE_NAME);
            // A missing areaId reads as 0, meaning no area filter.
            filtrateAreaId = args.getInt(ARG_AREA_ID, 0);
        }
        // Created before any request, since list loads and saves show it without a null check.
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
    }

    @Override
    public void initView(View view) {
        springView = view.findViewById(R.id.spring_view);
        lvStore = view.findViewById(R.id.lv_store);
        tvEmpty = view.findViewById(R.id.tv_empty);
        springView.setHeader(new MyHeader());
        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);
        storeListAdapter = new StoreListAdapter();
        lvStore.setAdapter(storeListAdapter);
    }

    @Override
    public void initListener() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down always goes back to page 1, which replaces the list.
                pageNo = 1;
                getStoreList();
            }

            @Override
            public void onLoadmore() {
                // Example: with pageNo 2 and totalPages 3, page 3 is requested. At page 3 the
                // footer just closes and a no-more-data toast shows.
                if (pageNo < totalPages) {
                    pageNo++;
                    getStoreList();
                } else {
                    springView.onFinishFreshAndLoad();
                    LogOut.showToast(mContext, R.string.no_more_data);
                }
            }
        });
        lvStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes stores directly, matching the adapter's rows.
                showStoreSetting(stores.get(position));
            }
        });

        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pageNo = 1;
                getStoreList();
            }
        };
        // Any local broadcast with this action reloads from page 1.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(refreshReceiver, new IntentFilter("storeListRefresh"));

        // First load, sent as soon as the listeners are set up.
        getStoreList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            // Unregistered from the same LocalBroadcastManager it was registered with, using the
            // fragment's context.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(refreshReceiver);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (ruleDialog != null && ruleDialog.isShowing()) {
            ruleDialog.dismiss();
        }
        if (settingDialog != null && settingDialog.isShowing()) {
            settingDialog.dismiss();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 获取门店列表（pageNo 为 1 时替换列表，否则追加）
     */
    private void getStoreList() {
        // Shown for every page, including pull-down and load-more.
        loadingDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNow", pageNo);
        params.put("pageSize", PAGE_SIZE);
        // An empty or null store name is left out of the request.
        if (!TextUtils.isEmpty(filtrateStoreName)) {
            params.put("storeName", filtrateStoreName);
        }
        if (filtrateAreaId != 0) {
            params.put("areaId", filtrateAreaId);
        }
        HttpUtil.post(mContext, HttpURL.GET_STORE_LIST, JsonUitls.parameters(mContext, params), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // A response that arrives after detaching is ignored before any view is touched.
                if (!isAdded()) {
                    return;
                }
                try {
                    // Missing data throws here and is caught below, leaving the list and
                    // totalPages unchanged.
                    StoreManageBean.StoreInfo info = new Gson().fromJson(response.toString(), StoreManageBean.class).data;
                    totalPages = info.pages;
                    // Page 1 replaces the list; any later page is appended to it.
                    if (pageNo == 1) {
                        stores.clear();
                    }
                    if (info.rows != null) {
                        stores.addAll(info.rows);
                    }
                    storeListAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.network_bad_error);
                }
                // Runs after both a successful parse and a caught exception, so the empty text
                // always matches the current list.
                tvEmpty.setVisibility(stores.isEmpty() ? View.VISIBLE : View.GONE);
                dismissLoading();
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                // Rolls back the load-more step so the same page is asked for next time. Example:
                // a failed request for page 3 leaves pageNo at 2, and the next load-more asks for
                // 3 again.
                if (pageNo > 1) {
                    pageNo--;
                }
                // The page rollback happens even when detached; only view updates are skipped.
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                springView.onFinishFreshAndLoad();
            }
        });
    }

    /**
     * 门店状态 1营业，0休息，2打烊
     */
    private String getStatusText(int status) {
        // Any status other than 1 or 2, including 0, shows as resting.
        if (status == 1) {
            return getString(R.string.store_status_open);
        } else if (status == 2) {
            return getString(R.string.store_status_closed);
        }
        return getString(R.string.store_status_rest);
    }

    private class StoreListAdapter extends BaseAdapter {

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_manage, parent, false);
                holder = new ViewHolder();
                holder.storeName = convertView.findViewById(R.id.store_name);
                holder.storeStatus = convertView.findViewById(R.id.store_status);
                holder.storeAddress = convertView.findViewById(R.id.store_address);
                holder.storePeople = convertView.findViewById(R.id.store_people);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            StoreManageBean.StoreInfo.StoreListData store = stores.get(position);
            holder.storeName.setText(store.storeName);
            holder.storeStatus.setText(getStatusText(store.status));
            holder.storeAddress.setText(store.storeAddress);
            // Rider count is formatted into the store_rider_count string resource.
            holder.storePeople.setText(getString(R.string.store_rider_count, store.storeNumberOfPeople));
            return convertView;
        }

        class ViewHolder {
            TextView storeName;
            TextView storeStatus;
            TextView storeAddress;
            TextView storePeople;
        }
    }

    /**
     * 全屏对话框：对话框内的选择器也以对话框显示（CommonPickerView isDialog）
     */
    private Dialog createFullScreenDialog(int layoutRes) {
        // Uses the MyDialog style with the given layout as its whole content.
        Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        dialog.setContentView(layoutRes);
        Window window = dialog.getWindow();
        // Stretches the window to full screen. The getWindow result is null-checked before use.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return dialog;
    }

    /**
     * 门店设置
     */
    private void showStoreSetting(StoreManageBean.StoreInfo.StoreListData store) {
        // Built once; later taps reuse the same dialog and views for another store.
        if (settingDialog == null) {
            initSettingDialog();
        }
        settingStoreId = store.storeId;
        // A fresh open starts with nothing to reload on close.
        settingChanged = false;
        tvSettingTitle.setText(store.storeName);
        tvAddress.setText(store.storeAddress);
        // Filled from the list row first so the dialog is not blank while the detail request runs;
        // getStoreDetail then overwrites these views.
        switchStoreStatus.setChecked(store.status == 1);
        // The row shows only with this permission. setStoreInfo applies the same check before
        // sending the value.
        itemDeliveryReceive.setVisibility(AccountInfoManager.hasDeliveryReceiveSet() ? View.VISIBLE : View.GONE);
        settingDialog.show();
        // Both reads go out together. Only the detail request shows the loading dialog.
        getStoreDetail();
        getMarkAbnormSet();
    }

    private void initSettingDialog() {
        settingDialog = createFullScreenDialog(R.layout.dialog_store_setting);
        tvSettingTitle = settingDialog.findViewById(R.id.tv_title);
        tvAddress = settingDialog.findViewById(R.id.tv_address);
        switchStoreStatus = settingDialog.findViewById(R.id.switch_store_status);
        etAssignDistance = settingDialog.findViewById(R.id.et_assign_distance);
        etCompleteLimit = settingDialog.findViewById(R.id.et_complete_limit);
        etIntervalLimit = settingDialog.findViewById(R.id.et_interval_limit);
        switchSync = settingDialog.findViewById(R.id.switch_sync);
        switchForward = settingDialog.findViewById(R.id.switch_forward);
        itemDeliveryReceive = settingDialog.findViewById(R.id.item_delivery_receive);
        switchDeliveryReceive = settingDialog.findViewById(R.id.switch_delivery_receive);
        etExceptionNumber = settingDialog.findViewById(R.id.et_exception_number);
        etExceptionDistance = settingDialog.findViewById(R.id.et_exception_distance);
        switchReadyToStore = settingDialog.findViewById(R.id.switch_ready_to_store);
        switchTakeMeal = settingDialog.findViewById(R.id.switch_take_meal);
        switchInDelivery = settingDialog.findViewById(R.id.switch_in_delivery);
        ImageView btnClose = settingDialog.findViewById(R.id.btn_close);
        Button btnSaveSetting = settingDialog.findViewById(R.id.btn_save_setting);
        Button btnSaveMarkAbnorm = settingDialog.findViewById(R.id.btn_save_mark_abnorm);
        View itemMergeTime = settingDialog.findViewById(R.id.item_merge_time);
        View itemAssignRule = settingDialog.findViewById(R.id.item_assign_rule);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingDialog.dismiss();
            }
        });
        // Reloads from page 1 only when something was saved while the dialog was open, and only
        // while still attached.
        settingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (settingChanged && isAdded()) {
                    pageNo = 1;
                    getStoreList();
                }
            }
        });
        // 点击（而不是选中状态变化）才提交，回填数据时不会触发请求
        switchStoreStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, isChecked already holds the new state: checked sends
                // 1, unchecked sends 0.
                updateStoreStatus(switchStoreStatus.isChecked() ? 1 : 0);
            }
        });
        btnSaveSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStoreInfo();
            }
        });
        btnSaveMarkAbnorm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMarkAbnormSet();
            }
        });
        itemMergeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MergeTimeSetActivity.class);
                // The merge-time screen receives the current store's id under the key storeId.
                intent.putExtra("storeId", settingStoreId);
                startActivity(intent);
            }
        });
        itemAssignRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAssignRules();
            }
        });
    }

    /**
     * Returns a new map on each call, so callers can add their own keys without affecting each
     * other.
     */
    private HashMap<String, Object> storeIdParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("storeId", settingStoreId);
        return params;
    }

    /**
     * 门店详情：回填门店设置
     */
    private void getStoreDetail() {
        loadingDialog.show();
        HttpUtil.post(mContext, HttpURL.GET_STORE_DETAIL, JsonUitls.parameters(mContext, storeIdParams()), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                if (!isAdded()) {
                    return;
                }
                // Closes the dialog shown by this request before parsing, so a parse failure does
                // not leave it open.
                dismissLoading();
                try {
                    StoreDetailBean.StoreDetail detail = new Gson().fromJson(response.toString(), StoreDetailBean.class).getStoreDetail();
                    tvSettingTitle.setText(detail.storeName);
                    tvAddress.setText(detail.storeAddress);
                    switchStoreStatus.setChecked(detail.status == 1);
                    etAssignDistance.setText(String.valueOf(detail.assignDistanceLimit));
                    etCompleteLimit.setText(String.valueOf(detail.completeLimitMeter));
                    etIntervalLimit.setText(String.valueOf(detail.intervalLimit));
                    switchSync.setChecked(detail.syncHorsemanSetting == 1);
                    // isForward can be null; null counts as off.
                    switchForward.setChecked(detail.isForward != null && detail.isForward == 1);
                    switchDeliveryReceive.setChecked(detail.deliveryReceive == 1);
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.network_bad_error);
                }
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                dismissLoading();
            }
        });
    }

    /**
     * @return 输入的数值，为空或不是数字时为 -1
     */
    private int readNumber(EditText editText) {
        try {
            // Surrounding spaces are ignored. "" and values too large for an int give -1, while
            // "-3" parses to -3, which the callers also reject as negative.
            return Integer.parseInt(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 保存门店设置
     */
    private void setStoreInfo() {
        int assignDistance = readNumber(etAssignDistance);
        int completeLimit = readNumber(etCompleteLimit);
        int intervalLimit = readNumber(etIntervalLimit);
        // Any negative or unreadable field cancels the whole save, so no partial settings are
        // sent.
        if (assignDistance < 0 || completeLimit < 0 || intervalLimit < 0) {
            LogOut.showToast(mContext, R.string.please_input_number);
            return;
        }
        SetStoreInfoReq req = new SetStoreInfoReq();
        req.setStoreId(settingStoreId);
        req.setAssignDistanceLimit(assignDistance);
        req.setCompleteLimitMeter(completeLimit);
        req.setIntervalLimit(intervalLimit);
        req.setSyncHorsemanSetting(switchSync.isChecked() ? 1 : 0);
        req.setIsForward(switchForward.isChecked() ? 1 : 0);
        // 是否允许被转单：1接单，2不接单；没有该权限时不提交
        if (AccountInfoManager.hasDeliveryReceiveSet()) {
            req.setDeliveryReceive(switchDeliveryReceive.isChecked() ? 1 : 2);
        }
        // Goes through postSetting, so success marks the list for reload on close.
        postSetting(HttpURL.SET_STORE_INFO, req);
    }

    /**
     * 修改营业状态，失败时开关恢复原状态
     */
    private void updateStoreStatus(final int storeStatus) {
        UpdateStoreStatusReqBean req = new UpdateStoreStatusReqBean();
        // This request bean uses snake_case field names, unlike the other requests here.
        req.store_id = settingStoreId;
        req.store_status = storeStatus;
        req.update_user = AccountInfoManager.getName();
        loadingDialog.show();
        HttpUtil.post(mContext, HttpURL.UpdateStoreStatus, JsonUitls.parameters(mContext, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                // Marks the list for reload so the new status appears once the dialog is closed.
                settingChanged = true;
                LogOut.showToast(mContext, R.string.network_finish);
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                dismissLoading();
                // Puts the switch back to its state before the click. Example: switching on
                // (status 1) and failing leaves it unchecked.
                switchStoreStatus.setChecked(storeStatus != 1);
            }
        });
    }

    /**
     * 标记异常设置
     */
    private void getMarkAbnormSet() {
        // Runs without the loading dialog. A failure gets only the default ResultCallback
        // handling.
        HttpUtil.post(mContext, HttpURL.GET_MARKABNORM_SET, JsonUitls.parameters(mContext, storeIdParams()), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                if (!isAdded()) {
                    return;
                }
                try {
                    // Missing data throws here, and the toast below leaves the fields as they
                    // were.
                    MarkAbnormSet set = new Gson().fromJson(response.toString(), MarkAbnormSetBean.class).getData();
                    etExceptionNumber.setText(String.valueOf(set.getExceptionNumberLimit()));
                    etExceptionDistance.setText(String.valueOf(set.getExceptionDistanceLimit()));
                    switchReadyToStore.setChecked(set.getAllowMarkExceptionInReadyToStore() == 1);
                    switchTakeMeal.setChecked(set.getAllowMarkExceptionInTakeMeal() == 1);
                    switchInDelivery.setChecked(set.getAllowMarkExceptionInDelivery() == 1);
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.network_bad_error);
                }
            }
        });
    }

    /**
     * Validates the two limits like setStoreInfo, then posts them with the three switches and the
     * store id.
     */
    private void setMarkAbnormSet() {
        int numberLimit = readNumber(etExceptionNumber);
        int distanceLimit = readNumber(etExceptionDistance);
        if (numberLimit < 0 || distanceLimit < 0) {
            LogOut.showToast(mContext, R.string.please_input_number);
            return;
        }
        // The values are first gathered in a MarkAbnormSet, then copied key by key into the
        // storeId map that is actually sent.
        MarkAbnormSet set = new MarkAbnormSet();
        set.setExceptionNumberLimit(numberLimit);
        set.setExceptionDistanceLimit(distanceLimit);
        set.setAllowMarkExceptionInReadyToStore(switchReadyToStore.isChecked() ? 1 : 0);
        set.setAllowMarkExceptionInTakeMeal(switchTakeMeal.isChecked() ? 1 : 0);
        set.setAllowMarkExceptionInDelivery(switchInDelivery.isChecked() ? 1 : 0);
        HashMap<String, Object> params = storeIdParams();
        params.put("exceptionNumberLimit", set.getExceptionNumberLimit());
        params.put("exceptionDistanceLimit", set.getExceptionDistanceLimit());
        params.put("allowMarkExceptionInReadyToStore", set.getAllowMarkExceptionInReadyToStore());
        params.put("allowMarkExceptionInTakeMeal", set.getAllowMarkExceptionInTakeMeal());
        params.put("allowMarkExceptionInDelivery", set.getAllowMarkExceptionInDelivery());
        postSetting(HttpURL.SET_MARKABNORM_SET, params);
    }

    /**
     * 提交一项设置，成功后提示
     */
    private void postSetting(String url, Object req) {
        // Shared by the store settings, the exception settings and the rule save.
        loadingDialog.show();
        HttpUtil.post(mContext, url, JsonUitls.parameters(mContext, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                // Marks the list for reload when the settings dialog closes. A rule save sets it
                // as well.
                settingChanged = true;
                LogOut.showToast(mContext, R.string.network_finish);
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                dismissLoading();
            }
        });
    }

    /**
     * 指派规则：按星期查看和修改分时段规则，保存时选择应用到哪几天
     */
    private void showAssignRules() {
        // Built once and reused across stores.
        if (ruleDialog == null) {
            initRuleDialog();
        }
        // Calendar 周日为 1，规则的 weekType 周一为 1 ... 周日为 7
        ruleWeekType = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        // week_days is indexed by ruleWeekType - 1, so it is expected to list seven days starting
        // from Monday.
        tvWeek.setText(getResources().getStringArray(R.array.week_days)[ruleWeekType - 1]);
        // Clears the previous store's rules so they are not shown while the new request runs.
        assignRules.clear();
        rulesAdapter.notifyDataSetChanged();
        ruleDialog.show();
        getAssignRule();
    }

    private void initRuleDialog() {
        ruleDialog = createFullScreenDialog(R.layout.dialog_assign_rules);
        tvWeek = ruleDialog.findViewById(R.id.tv_week);
        ImageView btnClose = ruleDialog.findViewById(R.id.btn_close);
        View itemWeek = ruleDialog.findViewById(R.id.item_week);
        RecyclerView rvRules = ruleDialog.findViewById(R.id.rv_rules);
        Button btnSave = ruleDialog.findViewById(R.id.btn_save_rules);
        rvRules.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter gets the same list and map instances, so notifyDataSetChanged after changing
        // them in place updates the view.
        rulesAdapter = new SpecialAssignmentRulesAdapter(mContext, assignRules, assignRuleNames);
        rvRules.setAdapter(rulesAdapter);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ruleDialog.dismiss();
            }
        });
        itemWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRuleWeek();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSaveWeeks();
            }
        });
        rulesAdapter.setSpecialAdapterListener(new SpecialAssignmentRulesAdapter.onSpecialAdapterListener() {
            @Override
            public void onDeleteClick(int pos) {
                // Removed only locally; the server sees the change only when the rules are saved.
                assignRules.remove(pos);
                rulesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStartTimeClick(int pos) {
                selectRuleTime(pos, true);
            }

            @Override
            public void onEndTimeClick(int pos) {
                selectRuleTime(pos, false);
            }

            @Override
            public void onRuleClick(final int pos) {
                // Before any rule types have loaded there is nothing to pick, so no picker opens.
                if (assignRuleTypes.isEmpty()) {
                    return;
                }
                // Falls back to the first option when the rule's current type is not in the list.
                // If an id appears more than once, the last match wins.
                int selected = 0;
                for (int i = 0; i < assignRuleTypes.size(); i++) {
                    if (assignRuleTypes.get(i).id == assignRules.get(pos).getAssignRule()) {
                        selected = i;
                    }
                }
                showPicker(assignRuleTypes, selected, new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int index) {
                        assignRules.get(pos).setAssignRule(bean.id);
                        rulesAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onDegreesClick(final int pos) {
                // 分单角度 10°~180°
                List<CommonPickerBean> degrees = new ArrayList<>();
                int selected = 0;
                // 18 options. A rule at 90 preselects index 8. A value that is not among them
                // preselects index 0.
                for (int i = 10; i <= 180; i += 10) {
                    if (i == assignRules.get(pos).getDegrees()) {
                        selected = degrees.size();
                    }
                    degrees.add(new CommonPickerBean(i, i + "°"));
                }
                showPicker(degrees, selected, new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int index) {
                        assignRules.get(pos).setDegrees(bean.id);
                        rulesAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onDistanceClick(final int pos) {
                // 距离限制 500~10000 米
                List<CommonPickerBean> distances = new ArrayList<>();
                int selected = 0;
                // 20 options. A rule at 1500 preselects index 2. A value that is not among them
                // preselects index 0.
                for (int i = 500; i <= 10000; i += 500) {
                    if (i == assignRules.get(pos).getExactlyLimit()) {
                        selected = distances.size();
                    }
                    distances.add(new CommonPickerBean(i, i + getString(R.string.meter)));
                }
                showPicker(distances, selected, new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int index) {
                        assignRules.get(pos).setExactlyLimit(bean.id);
                        rulesAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onAddClick() {
                StoreAssignRule rule = new StoreAssignRule();
                // A new rule covers the whole day, 00:00 to 23:59, and takes the first rule type
                // if one is loaded.
                rule.setStartTime(timeOfToday(0, 0));
                rule.setEndTime(timeOfToday(23, 59));
                if (!assignRuleTypes.isEmpty()) {
                    rule.setAssignRule(assignRuleTypes.get(0).id);
                }
                // Stamped with the day currently being viewed.
                rule.setWeekly(ruleWeekType);
                assignRules.add(rule);
                rulesAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showPicker(List<CommonPickerBean> list, int selected, CommonPickerView.SelectedListener listener) {
        CommonPickerView pickerView = new CommonPickerView(mContext, true);
        pickerView.setSelectedListener(listener);
        pickerView.ShowDialog(list, selected);
    }

    /**
     * Keeps today's date and replaces only the time. The stored rule times are read back through
     * minutesOfDay, so only hour and minute matter.
     */
    private long timeOfToday(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 选择时段的开始或结束时间，开始不能晚于结束
     */
    private void selectRuleTime(final int pos, final boolean isStart) {
        final StoreAssignRule rule = assignRules.get(pos);
        Calendar calendar = Calendar.getInstance();
        // The picker opens at the rule's current start or end time.
        calendar.setTimeInMillis(isStart ? rule.getStartTime() : rule.getEndTime());
        new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Times are compared as minutes since midnight. Example: start 09:00 is 540;
                // picking end 08:30 gives 510, and 540 > 510 is rejected.
                int picked = hourOfDay * 60 + minute;
                int start = isStart ? picked : minutesOfDay(rule.getStartTime());
                int end = isStart ? minutesOfDay(rule.getEndTime()) : picked;
                // Equal start and end are accepted; only a start after the end is refused.
                if (start > end) {
                    LogOut.showToast(mContext, R.string.tips_settle_time);
                    return;
                }
                // Only the chosen end of the range is changed; the other keeps its value.
                if (isStart) {
                    rule.setStartTime(timeOfToday(hourOfDay, minute));
                } else {
                    rule.setEndTime(timeOfToday(hourOfDay, minute));
                }
                rulesAdapter.notifyDataSetChanged();
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    private int minutesOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    private void selectRuleWeek() {
        String[] weekDays = getResources().getStringArray(R.array.week_days);
        List<CommonPickerBean> weeks = new ArrayList<>();
        for (int i = 0; i < weekDays.length; i++) {
            // Option ids run 1..7 in array order, the same numbering as weekType.
            weeks.add(new CommonPickerBean(i + 1, weekDays[i]));
        }
        // The picker opens on the day currently being viewed.
        showPicker(weeks, ruleWeekType - 1, new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int index) {
                ruleWeekType = bean.id;
                tvWeek.setText(bean.name);
                // Loading the new day replaces assignRules, so unsaved edits to the previous day
                // are lost.
                getAssignRule();
            }
        });
    }

    /**
     * 读取某一天的规则和可选规则
     */
    private void getAssignRule() {
        loadingDialog.show();
        HashMap<String, Object> params = storeIdParams();
        params.put("weekType", ruleWeekType);
        HttpUtil.post(mContext, HttpURL.GET_ASSIGN_RULE, JsonUitls.parameters(mContext, params), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                try {
                    StoreAssignRuleBean.AssignRuleData data = new Gson().fromJson(response.toString(), StoreAssignRuleBean.class).getData();
                    // Types and the name map are rebuilt together so the adapter's lookup matches
                    // the picker options.
                    assignRuleTypes.clear();
                    assignRuleNames.clear();
                    if (data.getAssignRuleTypes() != null) {
                        assignRuleTypes.addAll(data.getAssignRuleTypes());
                        for (CommonPickerBean type : assignRuleTypes) {
                            assignRuleNames.put(type.id, type.name);
                        }
                    }
                    // A null rules list leaves the day with no rules shown.
                    assignRules.clear();
                    if (data.getAssignRules() != null) {
                        assignRules.addAll(data.getAssignRules());
                    }
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.network_bad_error);
                }
                // Refreshes the list even after a caught exception, which reflects whatever was
                // cleared before the failure.
                rulesAdapter.notifyDataSetChanged();
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                dismissLoading();
            }
        });
    }

    /**
     * 保存前选择规则应用到星期几
     */
    private void selectSaveWeeks() {
        final String[] weekDays = getResources().getStringArray(R.array.week_days);
        List<WeekBean> weeks = new ArrayList<>();
        for (String weekDay : weekDays) {
            WeekBean weekBean = new WeekBean();
            weekBean.week = weekDay;
            // Every day starts selected in the save dialog.
            weekBean.isSelect = true;
            weeks.add(weekBean);
        }
        final List<WeekBean> allWeeks = weeks;
        new WeekDialog(mContext, weeks, new WeekDialog.onWeekClickListener() {
            @Override
            public void onActionClick(List<WeekBean> list) {
                List<Integer> weekTypes = new ArrayList<>();
                // A day's weekType is its position in the full list plus one. Example: picking
                // Monday and Wednesday sends [1, 3].
                for (int i = 0; i < allWeeks.size(); i++) {
                    if (list.contains(allWeeks.get(i))) {
                        weekTypes.add(i + 1);
                    }
                }
                updateAssignRules(weekTypes);
            }
        }).show();
    }

    private void updateAssignRules(List<Integer> weekTypes) {
        HashMap<String, Object> params = storeIdParams();
        params.put("weekTypes", weekTypes);
        // The whole current rule list for the viewed day is sent once and applied to each chosen
        // day. Each rule's own weekly field is left as it was.
        params.put("assignRules", assignRules);
        postSetting(HttpURL.UPDATE_ASSIGN_RULES_SETTING, params);
    }
}
