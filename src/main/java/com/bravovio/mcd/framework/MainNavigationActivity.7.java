package com.bravovio.mcd.framework;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.mcd.R;
import com.bravovio.mcd.base.BaseFragmentActivity;
import com.bravovio.mcd.dialog.StoreSearchDialog;
import com.bravovio.mcd.module.turnorder.TurnOrdersFragment;
import com.bravovio.mcd.service.HorsemanGuardService;
import com.bravovio.mcd.service.PendingOrderService;
import com.bravovio.mcd.util.LongLocationUtils;
import com.bravovio.mcd.util.PrefUtils;
import com.bravovio.mcd.util.StringUtils;

public class MainNavigationActivity extends BaseFragmentActivity {

    public static Context mContext;
    private LocalBroadcastManager localBroadcastManager;

    private View refresh;

    private TurnOrdersFragment mTurnOrdersFragment;

    /**
     * Shows the search dialog; type 0 searches by serial number via a local broadcast,
     * type 1 forwards the query to the turn-orders fragment.
     */
    private void InputOrderIdDialog(final int type) {
        final Dialog orderDialog = new StoreSearchDialog(this, getString(R.string.search_order),
                getString(type == 0 ? R.string.please_input_serial_num : R.string.please_input_order),
                new StoreSearchDialog.DialogClickListener() {

                    @Override
                    public void onOkClick(Dialog dialog, final String searchName) {

                        if (type == 0) {
                            // The manager is fetched here if registerBroadcast has not run yet,
                            // using the application context.
                            if (localBroadcastManager == null) {
                                localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                            }
                            Intent intent = new Intent();
                            intent.setAction("searchOrderById");
                            intent.putExtra("orderId",searchName);
                            localBroadcastManager.sendBroadcast(intent);
                        } else if (type == 1) {
                            // If the fragment has not been created yet, the query is dropped and
                            // the dialog still closes.
                            if (mTurnOrdersFragment != null) {
                                mTurnOrdersFragment.onSearchOrder(searchName);
                            }
                        }

                        // The dialog closes after every OK click, including a type other than 0 or
                        // 1, which sends nothing.
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
        orderDialog.show();
    }

    private void initLocation() {
        // Location starts only when no city is stored under "cur_city". A blank value counts as
        // missing.
        if (StringUtils.isBlank(PrefUtils.getString(mContext, "cur_city", ""))) {
            LongLocationUtils.getLocationUtils().startLocation();
        }
    }

    private void initData() {
        updateHorsemanStatus();
    }

    private void startOrderService(){
        Log.e("ggg","Main_startPendingOrderService");
        // Both services are started on every call. For a service that is already running, Android
        // delivers another start request instead of creating a second instance.
        mContext.startService(new Intent(mContext, PendingOrderService.class));
        mContext.startService(new Intent(mContext,HorsemanGuardService.class));
    }

    public IntentFilter mIntentFilter;
    public MsgBroadcastReceiver mReceiver;
    private void registerBroadcast(){
        // The null checks make registration run once, so calling this again neither rebuilds the
        // filter nor registers a receiver twice.
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("update_horsename_status");
            mIntentFilter.addAction("update_work_status");
        }
        if (mReceiver == null) {
            mReceiver = new MsgBroadcastReceiver();
            registerReceiver(mReceiver, mIntentFilter);
        }
        if (myLocalBroadcastReceiver==null){
            myLocalBroadcastReceiver = new MyLocalBroadcastReceiver();
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("new_notification");
            intentFilter.addAction("cancel_new_notification");
            // The notification actions go through LocalBroadcastManager, so only broadcasts sent
            // inside this app reach this receiver. The horseman status actions above use a
            // system-wide receiver.
            localBroadcastManager.registerReceiver(myLocalBroadcastReceiver, intentFilter);
        }
    }

    public MyLocalBroadcastReceiver myLocalBroadcastReceiver;
    public class MyLocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Actions other than these two leave the selected state unchanged.
            if (TextUtils.equals(intent.getAction(), "new_notification"))
                notificationCenter.setSelected(true);
            else if (TextUtils.equals(intent.getAction(), "cancel_new_notification"))
                notificationCenter.setSelected(false);
        }
    }

    private class MsgBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();

            // Both actions lead to the same status refresh.
            if(intentAction.equals("update_horsename_status")){
                updateHorsemanStatus();
            }else if (TextUtils.equals(intentAction, "update_work_status")) {
                updateHorsemanStatus();
            }

        }
    }

    public void showRefreshBtn(){
        refresh.setVisibility(View.VISIBLE);
    }

}
