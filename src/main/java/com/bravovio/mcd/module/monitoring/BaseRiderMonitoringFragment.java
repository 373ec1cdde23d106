/*
 * Shows the riders of a chosen store in a paged list and on a map drawn by subclasses, and lets
 * the user call a rider or mark them arrived, on duty or off duty. Picking a store saves its id
 * and coordinates, centres the map, then requests rider locations and the first page of riders.
 * Each network reply becomes a Message on mHandler, which updates the views on the handler's
 * thread. A shared counter, loadingTime, goes up before each request and down for each handled
 * message, so the loading dialog closes only after all overlapping requests finish.
 * currentRiderStatus picks the on-duty or off-duty list endpoint and decides whether locations are
 * fetched at all.
 */
package com.bravovio.mcd.module.monitoring;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.StoreRidersAdapter;
import com.bravovio.mcd.bean.CommonPickerBean;
import com.bravovio.mcd.bean.RiderLocations;
import com.bravovio.mcd.bean.StoreBean;
import com.bravovio.mcd.bean.StoreRiderListBean;
import com.bravovio.mcd.bean.request.OperateArriveStoreReqBean;
import com.bravovio.mcd.bean.request.OperateOffWorkReqBean;
import com.bravovio.mcd.bean.request.RiderLocationReqBean;
import com.bravovio.mcd.bean.request.StoreRiderListReqBean;
import com.bravovio.mcd.dialog.CommonPickerView;
import com.bravovio.mcd.dialog.CustomDialog;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.StorePickerView;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.listener.RefreshBtnClick;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.popWindow.CommonPopupWindow;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.UIUtils;
import com.bravovio.mcd.view.MyFooter;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Subclasses supply a layout that contains every view id looked up in initView, and implement the
 * two map hooks. The fragment also acts as the host's refresh-button listener through
 * onRefreshBtnClick.
 */
public abstract class BaseRiderMonitoringFragment extends Fragment implements RefreshBtnClick {
    private View itemSelectStore;
    private TextView storeName;
    protected ImageView iv_rider_select;
    private View emptyFrame;
    private View toolFrame;
    protected TextView tvRiderNumber;
    private TextView toggleLook;
    private ListView riderList;
    private SpringView springView;
    private StorePickerView storePickerView;
    private StoreRidersAdapter storeRidersAdapter;
    /**
     * 0 selects the on-duty list endpoint and turns on location fetching. 1, the second picker
     * entry, selects the off-duty endpoint and passes an empty location list instead.
     */
    private int currentRiderStatus;
    /**
     * One-based page of the rider list last requested. loadMore advances it before sending, and
     * the error path in getRiderList may step it back.
     */
    private int currentPage = 1;
    /**
     * Page count from the latest rider-list reply. It stays 0 until a reply arrives, so a
     * load-more before that only reports that there is no more data.
     */
    private int totalPage;
    private final int PAGE_SIZE = 20;
    private LoadingProgressDialog mLoadingDialog;
    /**
     * Same list instance the adapter was built with. It is cleared or appended in place, then the
     * adapter is notified.
     */
    private List<StoreRiderListBean.Data.Rider> riders = new ArrayList<>();
    /**
     * Number of requests still waiting for their handler message. The loading dialog is dismissed
     * only when this falls to zero or below.
     */
    private int loadingTime;
    /**
     * Keep the most recently built dialogs so onDestroy can dismiss them if they are still
     * showing.
     */
    private CustomDialog dialog;
    private CustomDialog callDialog;

    /**
     * Message codes posted by the network callbacks to mHandler. Any other what value falls into
     * the handler's default branch, which shows msg.obj as toast text.
     */
    private final int WHAT_OPERATE_ERROR = -1;
    private final int WHAT_LOCATIONS_SUCCESS = 1;
    private final int WHAT_GET_RIDER_LIST_SUCCESS = 2;
    private final int WHAT_OPERATE_ARRIVE_STORE_SUCCESS = 3;
    private final int WHAT_OPERATE_OFF_WORK_SUCCESS = 4;
    /**
     * Stays zero until a store is picked; onRefreshBtnClick treats zero as meaning no store is
     * chosen.
     */
    private int selectedStoreId;
    /**
     * Coordinates of the picked store. Subclasses can read them, and they are also sent as the
     * rider's position in the arrive-store request.
     */
    protected double selectedStoreLat, selectedStoreLng;
    protected List<RiderLocations.Locations> locations;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View convertView = inflater.inflate(getLayout(), container, false);
        // Order matters here. initData needs riderList from initView, and initListener registers
        // on the adapter that initData creates.
        initView(convertView);
        initData();
        initListener();
        return convertView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued result messages so no handler work runs for a view that is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any dialog still on screen so none outlives the fragment.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (callDialog != null && callDialog.isShowing()) {
            callDialog.dismiss();
        }
    }

    protected void initView(View view) {
        itemSelectStore = view.findViewById(R.id.item_select_store);
        storeName = view.findViewById(R.id.store_name);
        emptyFrame = view.findViewById(R.id.empty_frame);
        toolFrame = view.findViewById(R.id.tool_frame);
        tvRiderNumber = view.findViewById(R.id.tv_rider_number);
        iv_rider_select = view.findViewById(R.id.iv_rider_select);
        toggleLook = view.findViewById(R.id.toggle_look);
        riderList = view.findViewById(R.id.rider_list);
        springView = view.findViewById(R.id.spring_view);
        // Built eagerly here; selectStore still rebuilds it if the field is null.
        storePickerView = new StorePickerView(getActivity());
        mLoadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);

        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);

        // A blank header one dp tall puts a thin gap above the first rider row.
        View headerView = new View(getContext());
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1));
        headerView.setLayoutParams(lp);
        riderList.addHeaderView(headerView);
    }

    protected abstract int getLayout();

    private void initData() {
        storeRidersAdapter = new StoreRidersAdapter(getContext(), riders);
        riderList.setAdapter(storeRidersAdapter);
    }

    private void initListener() {
        itemSelectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStore();
            }
        });

        toggleLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleList();
            }
        });

        // Row buttons in the adapter report back here. Every state-changing action asks for
        // confirmation in a dialog first.
        storeRidersAdapter.setmItemClickListener(new StoreRidersAdapter.ItemClickListener() {
            @Override
            public void onCallClick(String horsemanPhone) {
                showCallDialog(getString(R.string.sure_call), new Callback() {
                    @Override
                    public void callback() {
                        dial(horsemanPhone);
                    }
                });
            }

            @Override
            public void onReachStoreClick(int riderId, String name) {
                showDialog(getString(R.string.net_title_tip),
                        String.format(getString(R.string.tips_operation_to_shop), name), new Callback() {
                            @Override
                            public void callback() {
                                operateArriveStore(riderId);
                            }
                        });
            }

            @Override
            public void onOffWorkClick(StoreRiderListBean.Data.Rider rider, int riderId, String name) {
                if (rider.getDeliveryStatus() == 0) {
                    // 当前状态为未上班 -> 上班中
                    showDialog(getString(R.string.net_title_tip),
                            String.format("确定将骑手“%1$s”设置为上班状态么？",name), new Callback() {
                                @Override
                                public void callback() {
                                    operateStartWork(riderId);
                                }
                            });
                } else {
                    // Any non-zero deliveryStatus is treated as working, so the button offers the
                    // off-work request.
                    showDialog(getString(R.string.net_title_tip),
                            String.format(getString(R.string.tips_set_up_work), name), new Callback() {
                                @Override
                                public void callback() {
                                    operateOffWork(riderId);
                                }
                            });
                }
            }

            @Override
            public void onQueryClick(View v) {
                // Opens a drop-down explanation anchored under the tapped view.
                showReceiveStatusReason(v, getString(R.string.tips_cumulative_abnormal));
            }
        });

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down only ends the spring animation. Real reloads come from picking a
                // store, changing status, or onRefreshBtnClick.
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onLoadmore() {
                loadMore();
            }
        });

        // The count text and its arrow icon share one listener, so tapping either opens the status
        // picker.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRiderStatus();
            }
        };

        tvRiderNumber.setOnClickListener(onClickListener);
        iv_rider_select.setOnClickListener(onClickListener);
    }

    /**
     * 弹出dialog ，确认后自行复写回调
     *
     * @param message          提示语
     * @param confirmCallback
     */
    private void showDialog(String title, String message, Callback confirmCallback) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.custom_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The callback runs before dismissal, so any request it starts is already under
                // way when the dialog closes.
                confirmCallback.callback();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.custom_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The field keeps only the latest dialog. Because it is not cancelable, back presses and
        // outside taps do not close it; only the two buttons do.
        dialog = builder.create(R.layout.dlg_custom_ordersystem);
        dialog.setCancelable(false);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 弹出dialog ，请求拨打电话
     *
     * @param message          提示语
     * @param confirmCallback
     */
    private void showCallDialog(String message, Callback confirmCallback) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.dial), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                confirmCallback.callback();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.custom_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Uses the title-less layout. As with showDialog, only the buttons can close it.
        callDialog = builder.create(R.layout.dialog_notitle);
        callDialog.setCancelable(false);

        if (callDialog != null && !callDialog.isShowing()) {
            callDialog.show();
        }
    }

    private void dial(String number) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
            // to the user.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + number);
            intent.setData(data);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            // Reached when no activity can take the intent or starting it fails; the user gets a
            // toast instead of a crash.
            LogOut.showToast(getContext(), getResources().getString(R.string.reauth));
            e.printStackTrace();
        }
    }

    /**
     * 操作骑手到店
     */
    private void operateArriveStore(int hId) {
        // Raises the pending-request count before showing the dialog. The matching handler message
        // lowers it again, whether the request succeeds or fails.
        loadingTime++;
        mLoadingDialog.show();
        OperateArriveStoreReqBean operateArriveStore = new OperateArriveStoreReqBean();
        operateArriveStore.setHorsemanId(hId);
        // The rider is reported at the selected store's coordinates, not at a position of their
        // own.
        operateArriveStore.setLatitude(selectedStoreLat);
        operateArriveStore.setLongitude(selectedStoreLng);
        operateArriveStore.setStoreId(selectedStoreId);
        HttpUtil.post(getContext(), HttpURL.OPERATE_ARRIVE_STORE,
                JsonUitls.parameters(getContext(), operateArriveStore), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        // On success only the map locations are reloaded; the rider list is not
                        // refetched.
                        mHandler.obtainMessage(WHAT_OPERATE_ARRIVE_STORE_SUCCESS).sendToTarget();
                    }

                    @Override
                    public void errorCallBack(JSONObject response) {
                        super.errorCallBack(response);
                        mHandler.obtainMessage(WHAT_OPERATE_ERROR).sendToTarget();
                    }
                });
    }

    /**
     * 设为下班
     */
    private void operateOffWork(int hId) {
        loadingTime++;
        mLoadingDialog.show();
        OperateOffWorkReqBean operateOffWork = new OperateOffWorkReqBean();
        operateOffWork.setHorsemanId(hId);
        operateOffWork.setStoreId(selectedStoreId);
        HttpUtil.post(getContext(), HttpURL.OPERATE_OFF_WORK2,
                JsonUitls.parameters(getContext(), operateOffWork), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        // When the rider changed is the signed-in account itself, a local
                        // "push_message" broadcast is sent. The getContext() check skips this once
                        // the fragment is detached.
                        if (getContext() != null && AccountInfoManager.gethId() == hId) {
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("push_message"));
                        }
                        mHandler.obtainMessage(WHAT_OPERATE_OFF_WORK_SUCCESS).sendToTarget();
                    }

                    @Override
                    public void errorCallBack(JSONObject response) {
                        super.errorCallBack(response);
                        // Failure only lowers the counter in the handler. The rider list keeps its
                        // old state.
                        mHandler.obtainMessage(WHAT_OPERATE_ERROR).sendToTarget();
                    }
                });
    }

    /**
     * 设为上班
     */
    private void operateStartWork(int hId) {
        loadingTime++;
        mLoadingDialog.show();
        // Reuses the off-work request body and success code, and only the URL differs. A
        // successful start therefore triggers the same reload of locations and list.
        OperateOffWorkReqBean operateOffWork = new OperateOffWorkReqBean();
        operateOffWork.setHorsemanId(hId);
        operateOffWork.setStoreId(selectedStoreId);
        HttpUtil.post(getContext(), HttpURL.OPERATE_ON_WORK,
                JsonUitls.parameters(getContext(), operateOffWork), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        if (getContext() != null && AccountInfoManager.gethId() == hId) {
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("push_message"));
                        }
                        mHandler.obtainMessage(WHAT_OPERATE_OFF_WORK_SUCCESS).sendToTarget();
                    }

                    @Override
                    public void errorCallBack(JSONObject response) {
                        super.errorCallBack(response);
                        mHandler.obtainMessage(WHAT_OPERATE_ERROR).sendToTarget();
                    }
                });
    }

    /**
     * 按钮 收起 ，展开增加选中态
     */
    private void toggleList() {
        // The button's selected state doubles as the flag for whether the list is open.
        if (toggleLook.isSelected()) {
            closeList();
        } else {
            openList();
        }
    }

    private void openList() {
        toggleLook.setSelected(true);
        toggleLook.setText(R.string.pack_up);
        springView.setVisibility(View.VISIBLE);
        // Fetches only when nothing has loaded yet. Reopening a list that has rows just shows them
        // again.
        if (riders.isEmpty()) {
            refreshData();
        }
    }

    private void closeList() {
        toggleLook.setSelected(false);
        toggleLook.setText(R.string.look);
        springView.setVisibility(View.GONE);
    }

    private void refreshData() {
        // Resetting to page 1 makes the reply replace the rows in refreshRiderListData rather than
        // append to them.
        currentPage = 1;
        StoreRiderListReqBean storeRiderListReqBean = new StoreRiderListReqBean();
        storeRiderListReqBean.setStoreId(selectedStoreId);
        storeRiderListReqBean.setPageNow(currentPage);
        storeRiderListReqBean.setPageSize(PAGE_SIZE);
        getRiderList(storeRiderListReqBean);
    }

    private void loadMore() {
        // Example: with totalPage 3 and currentPage 2, page 3 is requested. At currentPage 3 the
        // footer stops and a no-more-data toast appears.
        if (totalPage > currentPage) {
            currentPage++;
            StoreRiderListReqBean storeRiderListReqBean = new StoreRiderListReqBean();
            storeRiderListReqBean.setPageSize(PAGE_SIZE);
            storeRiderListReqBean.setStoreId(selectedStoreId);
            storeRiderListReqBean.setPageNow(currentPage);
            getRiderList(storeRiderListReqBean);
        } else {
            springView.onFinishFreshAndLoad();
            LogOut.showToast(getContext(), getString(R.string.no_more_data));
        }
    }

    // 获取骑手详细信息
    private void getRiderList(StoreRiderListReqBean bean) {
        // Records the page this call asked for, so the error path can tell whether currentPage has
        // moved since.
        final int requestedPage = currentPage;
        loadingTime++;
        mLoadingDialog.show();
        // Status 0 asks the on-duty endpoint and any other value the off-duty one. The same paging
        // fields work for both.
        String url = currentRiderStatus == 0 ? HttpURL.GET_STORE_RIDER_LIST_OnWork : HttpURL.GET_STORE_RIDER_LIST_OffWork;
        HttpUtil.post(getContext(), url,
                JsonUitls.parameters(getContext(), bean), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        Message message = mHandler.obtainMessage();
                        try {
                            Gson gson = new Gson();
                            StoreRiderListBean resBean = gson.fromJson(response.toString(), StoreRiderListBean.class);
                            message.what = WHAT_GET_RIDER_LIST_SUCCESS;
                            message.obj = resBean.getData();
                        } catch (Exception e) {
                            // On a parse failure the message is handed to
                            // HttpUtil.httpClientExceptionMsg and still sent, so the handler
                            // lowers the counter either way.
                            HttpUtil.httpClientExceptionMsg(getContext(), message);
                        }
                        message.sendToTarget();
                    }

                    @Override
                    public void errorCallBack(JSONObject response) {
                        super.errorCallBack(response);
                        // Undoes the advance made in loadMore so the next load-more retries the
                        // same page. For example, a failed page 3 resets currentPage to 2. A
                        // page-1 failure never goes lower, and there is no rollback if another
                        // request has changed the page in the meantime.
                        if (requestedPage > 1 && currentPage == requestedPage) {
                            currentPage--;
                        }
                        mHandler.obtainMessage(WHAT_OPERATE_ERROR).sendToTarget();
                    }
                });
    }

    /**
     * 点击出现选择商家，监听回调 更新当前对应 商家的信息
     */
    private void selectStore() {
        if (storePickerView == null) {
            storePickerView = new StorePickerView(getActivity());
        }
        // The listener is replaced on every open, so only the latest selection callback is in
        // effect.
        storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
            @Override
            public void onSelected(StoreBean storeBean) {
                storeName.setText(storeBean.storeName);
                selectedStoreId = storeBean.storeId;
                selectedStoreLat = storeBean.lat;
                selectedStoreLng = storeBean.lng;
                emptyFrame.setVisibility(View.GONE);
                toolFrame.setVisibility(View.VISIBLE);
                ((MainNavigationActivity) getActivity()).showRefreshBtn();
                // Centres the map first, then starts the location and first-page requests. Both
                // can be pending at the same time, and each raises loadingTime.
                showMapToCenter();
                getRiderLocation(selectedStoreId);
                refreshData();
            }
        });
        storePickerView.ShowDialog(true, true);
    }

    private void getRiderLocation(int storeId) {
        // 未上班骑手不需要查询地图位置
        if (currentRiderStatus == 1) {
            // Returns before touching loadingTime or the dialog, handing the subclass an empty
            // location list with no network call.
            refreshRiderLocationData(new ArrayList<>());
            return;
        }
        loadingTime++;
        mLoadingDialog.show();
        RiderLocationReqBean riderLocationReqBean = new RiderLocationReqBean();
        riderLocationReqBean.setStoreId(storeId);
        HttpUtil.post(getContext(), HttpURL.GET_RIDER_LOCATION,
                JsonUitls.parameters(getContext(), riderLocationReqBean), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        Message message = mHandler.obtainMessage();
                        try {
                            Gson gson = new Gson();
                            RiderLocations riderLocations = gson.fromJson(response.toString(), RiderLocations.class);
                            message.what = WHAT_LOCATIONS_SUCCESS;
                            // The decoded location list travels in msg.obj to the handler, which
                            // passes it on to refreshRiderLocationData.
                            message.obj = riderLocations.getData();
                        } catch (Exception e) {
                            HttpUtil.httpClientExceptionMsg(getContext(), message);
                        }
                        message.sendToTarget();
                    }

                    @Override
                    public void errorCallBack(JSONObject response) {
                        super.errorCallBack(response);
                        mHandler.obtainMessage(WHAT_OPERATE_ERROR).sendToTarget();
                    }
                });
    }

    /**
     * Called right after a store is picked, once selectedStoreLat and selectedStoreLng are set.
     */
    protected abstract void showMapToCenter();

    /**
     * Called on the handler's thread with the decoded locations, or with an empty list when
     * off-duty riders are shown.
     */
    protected abstract void refreshRiderLocationData(List<RiderLocations.Locations> locations);

    private void showReceiveStatusReason(View view, String msg) {
        // The popup spans the full width and closes on outside touches. The reason text is set
        // when the popup_down_tv layout is inflated.
        new CommonPopupWindow.Builder(getActivity())
                .setView(R.layout.popup_down_tv)
                .setWidthAndHeight(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT).setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
            @Override
            public void getChildView(View view, int layoutResId) {
                if (layoutResId == R.layout.popup_down_tv) {
                    TextView textView = view.findViewById(R.id.text_reason);
                    textView.setText(msg);
                }
            }
        })
                .setOutsideTouchable(true)
                .create()
                .showAsDropDown(view);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the view is gone the reply only lowers the counter. View updates and
            // finishLoading are skipped.
            if (getView() == null) {
                loadingTime--;
                return;
            }
            switch (msg.what) {
                case WHAT_OPERATE_ERROR:
                    loadingTime--;
                    break;
                case WHAT_LOCATIONS_SUCCESS:
                    loadingTime--;
                    refreshRiderLocationData((List<RiderLocations.Locations>) msg.obj);
                    break;
                case WHAT_GET_RIDER_LIST_SUCCESS:
                    loadingTime--;
                    refreshRiderListData((StoreRiderListBean.Data) msg.obj);
                    break;
                // An arrival changes only where the rider is, so only the map locations are
                // reloaded.
                case WHAT_OPERATE_ARRIVE_STORE_SUCCESS:
                    loadingTime--;
                    getRiderLocation(selectedStoreId);
                    break;
                // Both on-work and off-work successes use this code, since either one moves the
                // rider between the two lists. Both locations and page 1 are reloaded.
                case WHAT_OPERATE_OFF_WORK_SUCCESS:
                    loadingTime--;
                    getRiderLocation(selectedStoreId);
                    refreshData();
                    break;
                // Reached for message codes set outside this class, such as by
                // HttpUtil.httpClientExceptionMsg. msg.obj is shown as toast text.
                default:
                    loadingTime--;
                    LogOut.showToast(getContext(), (String) msg.obj);
                    break;
            }
            finishLoading();
        }
    };

    private void finishLoading() {
        // Example: requesting locations and the list together gives loadingTime 2. The first reply
        // leaves 1 and the dialog stays; the second reaches 0 and closes it. The spring view's
        // refresh and load state ends on every reply.
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && loadingTime <= 0) {
            mLoadingDialog.dismiss();
        }
        springView.onFinishFreshAndLoad();
    }

    private void refreshRiderListData(StoreRiderListBean.Data data) {
        // totalPage is refreshed on every page so loadMore checks against the latest count.
        totalPage = data.getPages();
        List<StoreRiderListBean.Data.Rider> rows = data.getRows();
        // Page 1 replaces the rows and later pages append to them. currentPage here is whatever
        // was last requested.
        if (currentPage == 1) {
            riders.clear();
        }
        riders.addAll(rows);

        storeRidersAdapter.setCurrentRiderStatus(currentRiderStatus);
        storeRidersAdapter.notifyDataSetChanged();
        if (currentRiderStatus == 0) {
            // The count label wording follows the status, using the total from the reply rather
            // than the number of rows loaded so far.
            tvRiderNumber.setText(String.format(getString(R.string.work_rider_num), data.getTotal()));
        } else {
            tvRiderNumber.setText(String.format(getString(R.string.work_rider_num_offduty), data.getTotal()));
        }
    }

    @Override
    public void onRefreshBtnClick() {
        // Does nothing until a store has been picked, because both requests need a store id.
        if (selectedStoreId != 0) {
            getRiderLocation(selectedStoreId);
            refreshData();
        }
    }

    private interface Callback {
        void callback();
    }

    private void selectRiderStatus() {
        // Picker ids follow the array order, so index 0 is on duty and 1 is off duty, matching
        // currentRiderStatus.
        String[] riderStatusList = {"上班中", "未上班"};
        CommonPickerView commonPickerView = new CommonPickerView(getActivity());
        List<CommonPickerBean> statusList = new ArrayList<>();
        CommonPickerBean pickerBean;
        for(int i = 0;i < riderStatusList.length;i++){
            pickerBean = new CommonPickerBean();
            pickerBean.id = i;
            pickerBean.name=riderStatusList[i];
            statusList.add(pickerBean);
        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean commonPickerBean, int number) {
                // A new status reloads page 1 from the matching endpoint. Locations are reloaded
                // for on-duty riders and emptied for off-duty ones. Choosing the same status again
                // still reloads.
                currentRiderStatus = number;
                refreshData();
                getRiderLocation(selectedStoreId);
            }
        });
        // Opens the picker with the current status preselected.
        commonPickerView.ShowDialog(statusList, currentRiderStatus);
    }
}
