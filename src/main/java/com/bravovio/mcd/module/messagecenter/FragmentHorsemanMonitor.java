/*
 * Shows store-related notifications fetched from the server in a pull-to-refresh list. A row's own
 * callbacks either open its order detail screen, with the detail's buttons hidden, or open the
 * phone dialer for a number. getMessage is the only loader: it runs when the view is created, on
 * each pull-down, and on any local "new_notification" broadcast carrying the store type. It
 * refills the list that the adapter reads in place. initView has to run before initListen and
 * getMessage, because both use the adapter, refresh view and dialog it creates.
 */
package com.bravovio.mcd.module.messagecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.StoreMessageAdapter;
import com.bravovio.mcd.bean.NotificationBean;
import com.bravovio.mcd.bean.NotificationCenterBean;
import com.bravovio.mcd.bean.request.NotifyCenterBeanReq;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.module.orderDetail.OrderDetailActivity;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.SoundPoolUtil;
import com.bravovio.mcd.util.StringUtils;
import com.bravovio.mcd.util.UIUtils;
import com.bravovio.mcd.view.MyHeader;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentHorsemanMonitor extends Fragment {

    private SpringView springView;
    private ListView listView;
    private StoreMessageAdapter adapter;
    /**
     * The adapter holds this same instance, so it is filled in place instead of being reassigned.
     */
    private List<NotificationBean> data = new ArrayList<>();
    private LoadingProgressDialog loadingDialog;
    private LocalBroadcastManager localBroadcastManager;
    private MyLocalBroadcastReceiver myLocalBroadcastReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.msg_center_frame, container, false);
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        initView(view);
        // initListen registers on the adapter, so it would fail if it ran before initView set the
        // adapter.
        initListen();
        registerReceiver();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        // Unregistering here stops later broadcasts from calling getMessage after the view is
        // gone.
        unRegisterReceiver();
    }

    private void initView(View view) {
        springView = view.findViewById(R.id.spring_view);
        listView = view.findViewById(R.id.lv);
        // The 1dp blank header is added to the list, but taps reach the code through the adapter's
        // own callback. Positions there are used without a header offset.
        View headView = new View(getContext());
        headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1)));
        listView.addHeaderView(headView);
        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);

        setAdapter(data);
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
    }

    private void setAdapter(List<NotificationBean> data) {
        adapter = new StoreMessageAdapter(data, getContext());
        listView.setAdapter(adapter);
    }

    private void ringUp(String phone) {
        try {
            // The number is passed through StringUtils.getPhoneNum before it is added to the tel:
            // URI. ACTION_DIAL only fills in the dialer and lets the user place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + StringUtils.getPhoneNum(phone)));
            // NEW_TASK lets the dialer start as its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            // If the dialer cannot start, the user sees a toast with the reauth string instead of
            // a crash.
            LogOut.showToast(getContext(), getResources().getString(R.string.reauth));
            e.printStackTrace();
        }
    }

    private void initListen() {
        adapter.setItemClickListener(new StoreMessageAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The ringing sound is stopped before the order detail screen opens.
                SoundPoolUtil.getInstance().stopSoundRing(getContext(), true);
                // The adapter item at the reported position is cast to int and used as the order
                // id.
                toOrderDetail((int) adapter.getItem(position));
            }

            @Override
            public void onRingUpClick(String phone) {
                // The phone number comes straight from the adapter row.
                ringUp(phone);
            }
        });

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down runs the same full fetch as the first load.
                getMessage();
            }

            @Override
            public void onLoadmore() {
            }
        });
    }

    private void getMessage() {
        // The dialog is shown before posting; both callbacks close it and end the refresh
        // animation.
        loadingDialog.show();
        NotifyCenterBeanReq bean = new NotifyCenterBeanReq();
        bean.setOperatorType(1);
        // The request body matches the horseman list's, operator type 1, but it goes to the store
        // notification URL.
        HttpUtil.post(getContext(), HttpURL.NOTIFICATION_CENTER_STORE, JsonUitls.parameters(getContext(), bean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    Gson gson = new Gson();
                    NotificationCenterBean notificationCenterBean = gson.fromJson(result.toString(), NotificationCenterBean.class);
                    // The clear happens only after parsing succeeds, so malformed JSON keeps the
                    // old rows. A null getData result throws after the clear, leaving the list
                    // empty with a toast.
                    data.clear();
                    data.addAll(notificationCenterBean.getData());
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.network_bad_error);
                    // The adapter is notified even on failure, because the list may already have
                    // been emptied.
                    adapter.notifyDataSetChanged();
                }
                // This sits outside the try, so it runs after both success and parse failure.
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                // On a request error the previous rows stay as they were.
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                springView.onFinishFreshAndLoad();
            }
        });
    }

    private void toOrderDetail(int id) {
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        intent.putExtra("orderId", id);
        // The hideButton extra tells the detail screen to hide its button.
        intent.putExtra("hideButton", true);
        // The result goes to the hosting activity with the monitor request code, not to this
        // fragment.
        getActivity().startActivityForResult(intent, MessageCenterActivity.itemMonitorRequestCode);
    }

    private void unRegisterReceiver() {
        localBroadcastManager.unregisterReceiver(myLocalBroadcastReceiver);
    }

    private void registerReceiver() {
        myLocalBroadcastReceiver = new MyLocalBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("new_notification");
        localBroadcastManager.registerReceiver(myLocalBroadcastReceiver, intentFilter);
    }

    public class MyLocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.equals(action, "new_notification")) {
                int notificationType = intent.getIntExtra(GlobalVariable.NOTIFICATION_TYPE, -1);
                // An intent without the extra reads as -1. Only the store type reloads this list,
                // while the order type is handled by the horseman list.
                if (notificationType == GlobalVariable.NOTIFICATION_TYPE_STORE) {
                    getMessage();
                }
            }
        }
    }

    private void initData() {
        // This is the first fetch, done as soon as the view exists.
        getMessage();
    }
}
