/*
 * Shows the order notifications fetched from the server in a pull-to-refresh list and opens an
 * order's detail screen when a row is tapped. getMessage is the only loader: it runs once when the
 * view is created, again on each pull-down, and again whenever a local "new_notification"
 * broadcast carries the order notification type. It refills the data list in place, and the
 * adapter reads that same list. The loading dialog, adapter and refresh view are all created in
 * initView, so initView must run before any call to getMessage.
 */
package com.bravovio.mcd.module.messagecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.MessageAdapter;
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
import com.bravovio.mcd.util.UIUtils;
import com.bravovio.mcd.view.MyHeader;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentHorseman extends Fragment {

    private SpringView springView;
    private ListView listView;
    private MessageAdapter adapter;
    /**
     * This instance is handed to the adapter once and is never replaced; getMessage clears and
     * refills it in place, so notifyDataSetChanged is enough to show new rows.
     */
    private List<NotificationBean> data = new ArrayList<>();
    private LoadingProgressDialog loadingDialog;
    private LocalBroadcastManager localBroadcastManager;
    private MyLocalBroadcastReceiver myLocalBroadcastReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.msg_center_frame, container, false);
        // This must be set before registerReceiver runs, because registerReceiver uses it.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        // The order of these calls matters: initView creates the adapter, refresh view and loading
        // dialog that initListen and getMessage use, so moving initData earlier would fail on null
        // fields.
        initView(view);
        initListen();
        registerReceiver();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A request may still be running when the view goes away, so its dialog is closed here
        // rather than left on screen.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        // After this, new broadcasts no longer call getMessage on a destroyed view.
        unRegisterReceiver();
    }

    private void initView(View view) {
        springView = view.findViewById(R.id.spring_view);
        listView = view.findViewById(R.id.lv);
        // The 1dp blank header shifts every row position by one, so onItemClick has to subtract 1
        // to reach the matching entry in data.
        View headView = new View(getContext());
        headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1)));
        listView.addHeaderView(headView);
        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);

        setAdapter(data);
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
    }

    private void setAdapter(List<NotificationBean> data) {
        adapter = new MessageAdapter(data, getContext());
        listView.setAdapter(adapter);
    }

    private void initListen() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ringing sound is stopped on every tap, before any position check. A tap on
                // the header or on a skipped row still silences it.
                SoundPoolUtil.getInstance().stopSoundRing(getContext(), true);
                try {
                    // position is offset by the list header view
                    if (data.get(position - 1).getExceptionType() == 12) {
                        // Rows whose exception type is 12 stay in the list but open nothing.
                        return;
                    }
                    // The adapter's item is cast to int and used as the order id. Any exception
                    // from the lookup or the cast ends in the catch, so the tap does nothing.
                    toOrderDetail((int) adapter.getItem(position - 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                getMessage();
            }

            @Override
            public void onLoadmore() {
            }
        });
    }

    private void getMessage() {
        // The dialog is shown before the request. Both callbacks close it and end the refresh
        // animation, whichever one fires.
        loadingDialog.show();
        NotifyCenterBeanReq bean = new NotifyCenterBeanReq();
        // The request carries operator type 1; the store monitor list sends the same value to its
        // own URL.
        bean.setOperatorType(1);
        HttpUtil.post(getContext(), HttpURL.NOTIFICATION_CENTER, JsonUitls.parameters(getContext(), bean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    Gson gson = new Gson();
                    NotificationCenterBean notificationCenterBean = gson.fromJson(result.toString(), NotificationCenterBean.class);
                    // The list is cleared only after parsing succeeds, so bad JSON keeps the old
                    // rows. If getData returns null, addAll throws after the clear, leaving an
                    // empty list and showing the network error toast.
                    data.clear();
                    data.addAll(notificationCenterBean.getData());
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.network_bad_error);
                    // The adapter is still notified on failure, because the list may already have
                    // been cleared.
                    adapter.notifyDataSetChanged();
                }
                // This runs outside the try, so the dialog closes after both a good parse and a
                // failed one.
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                // The old rows are kept on a request error; only the dialog and the refresh
                // animation are ended.
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                springView.onFinishFreshAndLoad();
            }
        });
    }

    private void toOrderDetail(int id) {
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        intent.putExtra("orderId", id);
        // The result goes to the hosting activity, not this fragment, because
        // startActivityForResult is called on getActivity(). It uses the horseman request code
        // from MessageCenterActivity.
        getActivity().startActivityForResult(intent, MessageCenterActivity.itemHorsemanRequestCode);
    }

    private void unRegisterReceiver() {
        localBroadcastManager.unregisterReceiver(myLocalBroadcastReceiver);
    }

    private void registerReceiver() {
        myLocalBroadcastReceiver = new MyLocalBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only this one action is received; the broadcast's type extra then decides which list
        // reloads.
        intentFilter.addAction("new_notification");
        localBroadcastManager.registerReceiver(myLocalBroadcastReceiver, intentFilter);
    }

    public class MyLocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.equals(action, "new_notification")) {
                int notificationType = intent.getIntExtra(GlobalVariable.NOTIFICATION_TYPE, -1);
                // An intent without the extra reads as -1. Only the order type reloads this list;
                // the store monitor and notice screens react to their own types.
                if (notificationType == GlobalVariable.NOTIFICATION_TYPE_ORDER) {
                    getMessage();
                }
            }
        }
    }

    private void initData() {
        // This is the first load, done as soon as the view exists.
        getMessage();
    }
}
