/*
 * Wraps an options picker listing stores fetched from the server, with an extra "all stores" entry
 * whose storeId is 0 at the head of the list. The constructor builds the picker and starts the
 * fetch; the response is parsed in the network callback, passed through the handler to the thread
 * that created this object, and kept in mBean before being given to the picker. Each ShowDialog
 * overload opens the picker only once mBean is loaded; otherwise it starts another fetch and the
 * caller has to call again. The chosen store goes to the SelectedListener, and its index is
 * remembered in currentSelectedPosition for the next opening.
 */
package com.bravovio.mcd.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.StoreBean;
import com.bravovio.mcd.bean.StoreListBean;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StorePickerView {
    private OptionsPickerView pvCustomOptions;
    private Activity activity;
    private List<StoreBean> mBean;
    private SelectedListener selectedListener;
    /**
     * Index into mBean of the last confirmed choice, used to preselect the wheel; it is not
     * adjusted when entries are later removed from mBean.
     */
    private int currentSelectedPosition = 0;//当前选中

    public StorePickerView(Activity context) {
        activity = context;
        initPickerView();
        initData();
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    private void initData() {
        getStoreList();
    }

    private void initPickerView() {
        pvCustomOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes the list last passed to setPicker, which in every call here is
                // mBean itself, so the same index picks the store.
                currentSelectedPosition = options1;
                if (selectedListener != null) {
                    selectedListener.onSelected(mBean.get(options1));
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.btn_ok);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData reports the current wheel position to the select
                                // listener above; the picker is then closed explicitly.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .setDividerColor(Color.parseColor("#a9abae"))
                .setTextColorCenter(Color.parseColor("#32363b"))
                .setTextColorOut(Color.parseColor("#a3a4a6"))
                .setLineSpacingMultiplier(1.5f)
                .isDialog(false)
                .setDecorView((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
    }

    /**
     * 获取门店列表
     */
    private void getStoreList() {
        HttpUtil.post(activity.getApplicationContext(), HttpURL.STORE_LIST,
                JsonUitls.parameters(activity.getApplicationContext(), null), new ResultCallback() {

                    @Override
                    public void successCallBack(JSONObject result) {
                        // Parsing happens in the callback, but the list is stored and handed to
                        // the picker only in handleMessage, so mBean and the picker are touched on
                        // the handler's thread.
                        Message msg = handler.obtainMessage();
                        try {
                            Gson gson = new Gson();
                            StoreListBean mStoreListBean = gson.fromJson(result.toString(), StoreListBean.class);
                            msg.what = GETSTORELIST_SUCCESS;
                            msg.obj = mStoreListBean.data;
                        } catch (Exception e) {
                            // On a parse failure the message is filled by httpClientExceptionMsg
                            // and still sent, so handleMessage can report it.
                            HttpUtil.httpClientExceptionMsg(activity.getApplicationContext(), msg);
                        }
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void errorCallBack(JSONObject jsonObject) {
                        super.errorCallBack(jsonObject);
                        // A failed request closes the picker if it is showing; mBean keeps
                        // whatever it held before.
                        CloseDialog();
                    }
                });
    }

    private final int GETSTORELIST_SUCCESS = 1;
    /**
     * Created without a Looper argument, so handleMessage runs on the thread that constructed this
     * object.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GETSTORELIST_SUCCESS:
                    // The parsed list itself becomes mBean, so later removals in ShowDialog change
                    // this same list.
                    mBean = (List<StoreBean>) msg.obj;
                    // The added entry with storeId 0 and the "all stores" label goes in at index
                    // 0; ShowDialog recognises it by that storeId.
                    StoreBean bean = new StoreBean();
                    bean.storeId = 0;

                    bean.storeName = activity.getResources().getString(R.string.orderquery_select_store_all);
                    mBean.add(0, bean);
                    // Loading only fills the wheel; nothing is shown until a ShowDialog call.
                    pvCustomOptions.setPicker(mBean);
                    break;
                default:
                    // Any other message is expected to carry a String in obj, which is shown as a
                    // toast.
                    LogOut.showToast(activity.getApplicationContext(), (String) msg.obj);
                    CloseDialog();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Preselects the last confirmed index; with no list yet it refetches and shows nothing.
     */
    public void ShowDialog() {
        if (mBean != null) {
            pvCustomOptions.setSelectOptions(currentSelectedPosition);
            pvCustomOptions.show();
        } else {
            initData();
        }
    }


    public void ShowDialog(boolean hasAllOption, boolean hasOnlyNormalOption) {
        if (mBean != null) {
            // When hasAllOption is true the storeId 0 entry is removed from mBean itself, so it
            // stays gone for every later opening; the break ends the for-each straight after the
            // removal, which avoids the ConcurrentModificationException that continuing the
            // iteration would raise.
            if (hasAllOption) {
                for (StoreBean store : mBean) {
                    if (store.storeId == 0) {
                        mBean.remove(store);
                        break;
                    }
                }
            }

            if (hasOnlyNormalOption) {
                // Stores whose status is not 1 are collected first and removed after the loop,
                // since removing during the for-each would fail; for statuses 1, 0, 1 two stores
                // remain.
                List<StoreBean> removeBeen = new ArrayList<>();
                for (StoreBean store : mBean) {
                    if (store.status != 1) {
                        removeBeen.add(store);
                    }
                }
                if (!removeBeen.isEmpty())
                    mBean.removeAll(removeBeen);
            }

            // If filtering leaves nothing, a toast is shown instead of an empty picker.
            if (mBean.isEmpty()) {
                LogOut.showToast(activity.getApplicationContext(), activity.getString(R.string.no_optional_stores));
            } else {
                // The picker is given the list again because entries may have been removed since
                // the last setPicker.
                pvCustomOptions.setPicker(mBean);
                pvCustomOptions.setSelectOptions(currentSelectedPosition);
                pvCustomOptions.show();
            }
        } else {
            initData();
        }
    }

    public void ShowDialog(boolean hasAllOption, boolean hasOnlyNormalOption, StoreBean currentStore) {
        if (mBean != null) {
            if (hasAllOption) {
                for (StoreBean store : mBean) {
                    if (store.storeId == 0) {
                        mBean.remove(store);
                        break;
                    }
                }
            }
            if (hasOnlyNormalOption) {
                List<StoreBean> removeBeen = new ArrayList<>();
                for (StoreBean store : mBean) {
                    if (store.status != 1) {
                        removeBeen.add(store);
                    }
                }
                if (!removeBeen.isEmpty())
                    mBean.removeAll(removeBeen);
            }
            if (mBean.isEmpty()) {
                LogOut.showToast(activity.getApplicationContext(), activity.getString(R.string.no_optional_stores));
            } else {
                pvCustomOptions.setPicker(mBean);
                // Preselects the store whose storeId matches currentStore; the loop checks every
                // entry, so the last match wins, and with no match the previous position is kept.
                if (currentStore != null) {
                    for (int i = 0; i < mBean.size(); i++) {
                        if (currentStore.storeId == mBean.get(i).storeId) {
                            currentSelectedPosition = i;
                        }
                    }
                }
                pvCustomOptions.setSelectOptions(currentSelectedPosition);
                pvCustomOptions.show();
            }

        } else {
            initData();
        }
    }

    public boolean isShow() {
        return pvCustomOptions.isShowing();
    }

    /**
     * Dismisses only when the picker exists and is showing, so repeated calls do nothing extra.
     */
    public void CloseDialog() {
        if (pvCustomOptions != null && pvCustomOptions.isShowing()) {
            pvCustomOptions.dismiss();
        }
    }

    public interface SelectedListener {
        void onSelected(StoreBean storeBean);
    }
}
