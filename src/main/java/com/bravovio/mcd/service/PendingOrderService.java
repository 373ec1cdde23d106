/*
 * Runs as a sticky background service that keeps a rider's app polling the server. One daemon
 * Timer drives three periodic tasks. The heartbeat task posts message 6 to the main-thread Handler
 * about every 15 s; the reminder task posts message 9 every minute; the location task requests a
 * GPS reading every 6 s. HTTP callbacks hand their JSON text back to the Handler as messages 1 and
 * 10, so parsing, AccountInfoManager updates and dialogs run on the main thread. A push client,
 * plus local and system broadcasts, trigger extra heartbeats, notifications and the once-a-minute
 * store-scope upload, which reschedules itself through message 11. onStartCommand must run first,
 * because it sets the static context that the requests and Handler cases depend on.
 */
package com.bravovio.mcd.service;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.raldavel.dms3.bean.ServerParam;
import com.raldavel.dms3.bean.UserParam;
import com.raldavel.dms3.listener.MessageListener;
import com.raldavel.dms3.listener.StatusListener;
import com.raldavel.dms3.service.IMClient;
import com.bravovio.mcd.GuardService;
import com.bravovio.mcd.R;
import com.bravovio.mcd.ServiceCofig;
import com.bravovio.mcd.base.SendReceiver;
import com.bravovio.mcd.bean.DeliveryOrderInfo;
import com.bravovio.mcd.bean.DeliveryStoreInfo;
import com.bravovio.mcd.bean.DeliveryStoreInfoBean;
import com.bravovio.mcd.bean.HeartBeatBean;
import com.bravovio.mcd.bean.OrderItemBean;
import com.bravovio.mcd.bean.OrderItemDataBean;
import com.bravovio.mcd.bean.PushBean;
import com.bravovio.mcd.bean.SupplierBean;
import com.bravovio.mcd.bean.request.Coordinate;
import com.bravovio.mcd.bean.request.HeartBeatReq;
import com.bravovio.mcd.bean.request.HorseManOrders;
import com.bravovio.mcd.bean.request.UploadStoreReq;
import com.bravovio.mcd.dialog.CustomDialog;
import com.bravovio.mcd.dialog.Timeout2RemindDialog;
import com.bravovio.mcd.framework.HorseManApplication;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.general.CloseOrderDistanceManager;
import com.bravovio.mcd.general.DeliveryOrderManager;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.general.OrderSupplierManager;
import com.bravovio.mcd.greendao.DeliveryStoreInfoDao;
import com.bravovio.mcd.module.certificate.HorsemanHealthCertificateActivity;
import com.bravovio.mcd.module.messagecenter.MessageCenterActivity;
import com.bravovio.mcd.module.nat.NATDetailActivity;
import com.bravovio.mcd.module.vaccine.VaccineDetailActivity;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.presenter.CheckNoticePresenter;
import com.bravovio.mcd.util.AppUtils;
import com.bravovio.mcd.util.CommonUtil;
import com.bravovio.mcd.util.ExitAppUtils;
import com.bravovio.mcd.util.JudgeReceiveOrderUtils;
import com.bravovio.mcd.util.LineUpInfoSPUtils;
import com.bravovio.mcd.util.LocationUtil;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.LongLocationUtils;
import com.bravovio.mcd.util.NetWorkUtils;
import com.bravovio.mcd.util.NotificationUtil;
import com.bravovio.mcd.util.SoundPoolUtil;
import com.bravovio.mcd.util.StringUtils;
import com.bravovio.mcd.util.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 长轮询获取待处理订单
 */
public class PendingOrderService extends Service {

    /**
     * Gap between store-scope runs: each WHAT_STORE_SCOPE_TASK message queues the next one with
     * this delay before doing its work, so the task repeats every 60 000 ms until something
     * removes the pending message.
     */
    public static final int STORE_SCOPE_DELAY_MILLIS = 60 * 1000;
    /**
     * Handler message code for the store-scope loop; it has to stay distinct from the other codes
     * handled in handleMessage (1, 6, 8, 9 and 10).
     */
    public static final int WHAT_STORE_SCOPE_TASK = 11;
    public static final String TAG = "PendingOrderService";
    /**
     * Name of the SharedPreferences file that judgeReminder reads, keyed by order number with a
     * long time value; the whole file is cleared whenever the reminder query returns no orders.
     */
    public static final String REMINDER_TIME = "reminder_time";//记录提示过的订单号
    /**
     * Static so getScoketService can expose it. It is set in onStartCommand and cleared in
     * disconnectSocket, and Handler cases 1, 6 and 8 do nothing while it is null.
     */
    private static Context mContext;
    private int NetWrongCount = 0;

    /**
     * Holds all three periodic tasks; null means nothing is scheduled, which is the guard
     * startHttpTimer checks before scheduling.
     */
    public Timer mHttpTimer = null;
    /**
     * Period of HttpPosOrdersTask in milliseconds; 15000 means heartbeats near 0.5 s, 15.5 s, 30.5
     * s and so on after the timer starts.
     */
    private int httpRate = 15000;// 间隔15秒,心跳
    private LocalBroadcastManager localBroadcastManager;
    private MyLocalBroadcastReceiver myLocalBroadcastReceiver;
    private PushReceiver pushReceiver;

    @Override
    public void onTrimMemory(int level) {
        Log.e("ggg", "PendingOrderService_onTrimMemory()");
        if (Build.VERSION.SDK_INT < 26) {
            startService(new Intent(PendingOrderService.this, HorsemanGuardService.class));
            mIsBind = bindService(new Intent(PendingOrderService.this, HorsemanGuardService.class), mServiceConnection, BIND_ABOVE_CLIENT);
        }
    }

    @Override
    public void onCreate() {
        Log.e("ggg", "PendingOrderService_onCreate()");
        if (Build.VERSION.SDK_INT < 26) {
            startService(new Intent(PendingOrderService.this, HorsemanGuardService.class));
            mIsBind = bindService(new Intent(PendingOrderService.this, HorsemanGuardService.class), mServiceConnection, BIND_ABOVE_CLIENT);
        }
        super.onCreate();
        // Receivers are registered once per service instance here and released in onDestroy;
        // onStartCommand can run many times, so registering there would stack duplicates.
        registerReceiver();
        // On API 26+ a channel is created and the service enters the foreground with notification
        // id 101. stopForeground(true) then leaves the foreground at once and removes that
        // notification again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String channelName = GlobalVariable.SERVICE_NOTIFICATION_CHANNEL_NAME;
            NotificationChannel channel = new NotificationChannel(channelName, "定位服务", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(), channelName).build();
            startForeground(101, notification);
            stopForeground(true);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("ggg", "PendingOrderService_onStartCommand()");
        // An existing context is kept, so only the first start after creation or after
        // disconnectSocket sets it.
        if (mContext == null) {
            mContext = this;
        }
        GlobalVariable.pendingOrderServiceOpen = true;
        stopHttpTimerTask();
        startHttpTimer();
        if (client == null && AccountInfoManager.gethId() > 0) {
            registerDmsPush(AccountInfoManager.gethId());
        }
        // The first store-scope run comes 2 s after each start. Duplicates from repeated starts
        // collapse, because handling message 11 removes any pending copies before queuing the next
        // one.
        handler.sendEmptyMessageDelayed(WHAT_STORE_SCOPE_TASK, 2000);
        return Service.START_STICKY;
    }

    /**
     * True only when bindService reported success; onDestroy unbinds only in that case, since
     * unbinding a connection that was never bound throws.
     */
    private boolean mIsBind = false;

    /**
     * Binder handed to clients by onBind. A bound peer can call startService to have this process
     * start HorsemanGuardService (only below API 26) or stopService to stop it (on any API level).
     */
    private GuardService guardStub = new GuardService.Stub() {//必须是同一个包下，否则方法找不到
        @Override
        public void startService() throws RemoteException {
            Log.e("ggg", "PendingOrderService_GuardService.Stub()_startService()");
            Intent intent = new Intent(PendingOrderService.this.getBaseContext(), HorsemanGuardService.class);
            if (Build.VERSION.SDK_INT < 26)
                PendingOrderService.this.getBaseContext().startService(intent);
        }

        @Override
        public void stopService() throws RemoteException {
            Log.e("ggg", "PendingOrderService_GuardService.Stub()_stopService()");
            Intent intent = new Intent(PendingOrderService.this.getBaseContext(), HorsemanGuardService.class);
            PendingOrderService.this.getBaseContext().stopService(intent);
        }
    };

    /**
     * Connection to the guard service. On connect, it calls the peer's startService through its
     * binder proxy. On disconnect below API 26, it starts and rebinds the guard with
     * BIND_AUTO_CREATE, so each side keeps reviving the other.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.e("ggg", "PendingOrderService_ServiceConnection()_onServiceConnected()");
            // The proxy is a local variable that shadows the field; it talks to the other
            // process's stub, not to the one this service returns from onBind.
            GuardService guardStub = GuardService.Stub.asInterface(iBinder);
            try {
                guardStub.startService();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.e("ggg", "PendingOrderService_ServiceConnection()_onServiceDisconnected");
            if (Build.VERSION.SDK_INT < 26) {
                startService(new Intent(PendingOrderService.this, HorsemanGuardService.class));
                mIsBind = bindService(new Intent(PendingOrderService.this, HorsemanGuardService.class), mServiceConnection, BIND_AUTO_CREATE);
            }
        }
    };

    @Override
    public IBinder onBind(Intent arg0) {
        Log.e("ggg", "PendingOrderService_onBind()");
        // The cast works because a generated AIDL Stub extends Binder.
        return (IBinder) guardStub;
    }

    @Override
    public void onDestroy() {
        Log.e("ggg", "PendingOrderService_onDestroy()");
        if (mIsBind) {
            unbindService(mServiceConnection);
            mIsBind = false;
        }
        disconnectSocket();
        super.onDestroy();
        // Drops every queued message and runnable, including the self-rescheduling store-scope
        // message, which would otherwise keep re-queuing itself every 60 s after destruction.
        handler.removeCallbacksAndMessages(null);
        unRegisterReceiver();
        unRegisterDmsPush();
        LongLocationUtils.getLocationUtils().closeLocation();
    }

    /**
     * 开启定时器
     */
    private void startHttpTimer() {
        if (mHttpTimer == null) {
            // A daemon timer thread does not keep the process alive by itself.
            mHttpTimer = new Timer(true);
            mHttpPosOrdersTask = new HttpPosOrdersTask();
            mHttpTimer.schedule(mHttpPosOrdersTask, 500, httpRate);
            reminderOrdersTask = new ReminderOrdersTask();
            mHttpTimer.schedule(reminderOrdersTask, 1000, 60 * 1000);
            mLocationTask = new LocationTask();
            mHttpTimer.schedule(mLocationTask, 1000, 6000);
        }
    }

    /**
     * 关闭定时器
     */
    private void stopHttpTimerTask() {
        if (null != mHttpTimer) {
            mHttpTimer.cancel();
            mHttpTimer = null;
            if (mHttpPosOrdersTask != null) {
                mHttpPosOrdersTask.cancel();
                mHttpPosOrdersTask = null;
            }
            if (reminderOrdersTask != null) {
                reminderOrdersTask.cancel();
                reminderOrdersTask = null;
            }
            if (mLocationTask != null) {
                mLocationTask.cancel();
                mLocationTask = null;
            }
        }
    }


    /**
     * Get socketService
     *
     * @return
     */
    public static Context getScoketService() {
        return mContext;
    }


    /**
     * 断开socket
     */
    public void disconnectSocket() {

        stopHttpTimerTask();
        mContext = null;
    }


    /**
     * 请求最新订单
     */
    private void getOrders() {
        checkGps();
        LongLocationUtils.getLocationUtils().startLocation();
        HeartBeatReq req = new HeartBeatReq();

        req.setLongitude(GlobalVariable.lng);
        req.setLatitude(GlobalVariable.lat);
        // These uploaded copies are the reference point for adjustCloseOrderDistance,
        // adjustLanyaDistance and getConformScopeId. Case 6 calls this method before the distance
        // checks, so they measure from the point the server was just sent.
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        req.setLatitudeGps(GlobalVariable.latGps);
        req.setLongitudeGps(GlobalVariable.lngGps);
        HttpUtil.post(mContext, HttpURL.HEART_BEAT_PACKET, JsonUitls.parameters(mContext, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                handler.obtainMessage(1, jsonObject.toString()).sendToTarget();
            }

        });

    }

    private Dialog dialog;

    /**
     * Acts only when GPS is off and a resumed, unfinished activity can host the dialog. If the
     * dialog is already up, a second GPS check decides whether to dismiss it. Otherwise a
     * full-window, non-cancelable dialog is built over that activity.
     */
    private void checkGps() {
        boolean isGPSOpen = NetWorkUtils.isGPSEnabled(UIUtils.getContext());
        if (!isGPSOpen) {
            Activity activity = ExitAppUtils.getInstance().getResumeActivity();
            if (activity != null && !activity.isFinishing()) {
                if (dialog != null && dialog.isShowing()) {
                    boolean gpsEnabled = NetWorkUtils.isGPSEnabled(getApplicationContext());
                    if (gpsEnabled) {
                        dialog.dismiss();
                    }
                } else {
                    // The settings button starts the location settings screen from the dialog's
                    // owner activity, so the screen opens in that activity's task rather than from
                    // the service context.
                    View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.gps_popup, null);
                    view.findViewById(R.id.btn2setting).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null && dialog.getOwnerActivity() != null) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                dialog.getOwnerActivity().startActivity(intent);
                            }
                        }
                    });

                    dialog = new Dialog(activity, R.style.full_window_dialog);
                    dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    dialog.setCancelable(false);
                    // The owner activity is what the click handler and the back-key handler reach
                    // through dialog.getOwnerActivity().
                    dialog.setOwnerActivity(activity);
                    Window window = dialog.getWindow();
                    // Replacing the window callback displaces the dialog's own handling, so only
                    // what is implemented here applies. Touches pass through, the back key sends
                    // the task to the background, regaining focus re-checks GPS, and the other
                    // events are ignored.
                    window.setCallback(new Window.Callback() {

                        @Override
                        public void onWindowAttributesChanged(
                                WindowManager.LayoutParams attrs) {

                        }

                        @Override
                        public void onWindowFocusChanged(boolean hasFocus) {
                            // Focus comes back, for example after returning from the settings
                            // screen. If GPS is now on, the dismiss is posted 100 ms later instead
                            // of running inside the focus callback.
                            if (hasFocus) {// 获得焦点
                                boolean gpsEnabled = NetWorkUtils.isGPSEnabled(getApplicationContext());
                                if (gpsEnabled) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        }
                                    }, 100);
                                }
                            }
                        }

                        @Override
                        public View onCreatePanelView(int featureId) {
                            return null;
                        }

                        @Override
                        public boolean onMenuOpened(int featureId, Menu menu) {
                            return false;
                        }

                        @Override
                        public boolean onCreatePanelMenu(int featureId, Menu menu) {
                            return false;
                        }

                        @Override
                        public boolean onPreparePanel(int featureId, View view, Menu menu) {
                            return false;
                        }

                        @Override
                        public boolean onMenuItemSelected(int featureId, MenuItem item) {
                            return false;
                        }

                        @Override
                        public boolean onSearchRequested() {
                            return false;
                        }

                        @Override
                        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
                            return false;
                        }

                        @Override
                        public boolean dispatchKeyEvent(KeyEvent event) {
                            // Back does not close the dialog; it moves the whole task to the
                            // background, so the dialog is still there when the app returns with
                            // GPS off.
                            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && dialog != null) {
                                dialog.getOwnerActivity().moveTaskToBack(true);
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public boolean dispatchTouchEvent(MotionEvent event) {
                            // Touches must be forwarded to the window, or the settings button
                            // inside the dialog would never receive a click.
                            return window.superDispatchTouchEvent(event);
                        }

                        @Override
                        public boolean dispatchTrackballEvent(MotionEvent event) {

                            return false;
                        }

                        @Override
                        public boolean dispatchGenericMotionEvent(MotionEvent event) {
                            return false;
                        }

                        @Override
                        public boolean dispatchPopulateAccessibilityEvent(
                                AccessibilityEvent event) {
                            return false;
                        }

                        @Override
                        public void onActionModeStarted(ActionMode mode) {

                        }

                        @Override
                        public void onActionModeFinished(ActionMode mode) {

                        }

                        @Override
                        public android.view.ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
                            return null;
                        }

                        @Override
                        public void onAttachedToWindow() {

                        }

                        @Override
                        public void onDetachedFromWindow() {

                        }

                        @Override
                        public android.view.ActionMode onWindowStartingActionMode(
                                ActionMode.Callback callback) {
                            return null;
                        }

                        @Override
                        public void onPanelClosed(int featureId, Menu menu) {

                        }

                        @Override
                        public void onContentChanged() {

                        }

                        @Override
                        public boolean onSearchRequested(SearchEvent searchEvent) {
                            return false;
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    /**
     * 调整关闭订单距离
     */
    private void adjustCloseOrderDistance() {

        if (!AccountInfoManager.getAdjust()) {
            return;
        }

        List<DeliveryOrderInfo> deliveryOrderInfos = DeliveryOrderManager.getDeliveryOrderInfos();
        if (deliveryOrderInfos == null || deliveryOrderInfos.isEmpty()) {
            return;
        }

        boolean update = false;

        for (DeliveryOrderInfo deliveryOrderInfo : deliveryOrderInfos) {

            // Marking is one-way here: once an order is passed, later positions never re-evaluate
            // it, so the first qualifying reading is the one kept.
            if (deliveryOrderInfo.getPass()) continue;

            int closeOrderDistance = CloseOrderDistanceManager.getCloseOrderDistance(deliveryOrderInfo.getStoreId());
            if (closeOrderDistance <= 0) continue;

            LatLng orderPos = new LatLng(deliveryOrderInfo.getOrderLat(), deliveryOrderInfo.getOrderLon());
            LatLng selfPos = new LatLng(GlobalVariable.UPLOADED_LAT, GlobalVariable.UPLOADED_LNG);

            float distance = AMapUtils.calculateLineDistance(orderPos, selfPos);
            if (distance > closeOrderDistance) continue;

            deliveryOrderInfo.setRiderLat(GlobalVariable.UPLOADED_LAT);
            deliveryOrderInfo.setRiderLon(GlobalVariable.UPLOADED_LNG);
            deliveryOrderInfo.setCloseDistance((int) distance);
            deliveryOrderInfo.setPass(true);
            deliveryOrderInfo.setPassTime(System.currentTimeMillis());
            update = true;
        }

        // Saves the whole list once, only if at least one order changed during the loop.
        if (update) DeliveryOrderManager.updateDeliveryOrderInfo(deliveryOrderInfos);
    }

    /**
     * 调整蓝牙发送距离
     */
    private void adjustLanyaDistance() {

        List<SupplierBean> supplierBeans = OrderSupplierManager.getSupplierBeanInfoS();
        if (supplierBeans == null || supplierBeans.isEmpty()) return;

        for (SupplierBean supplierBean : supplierBeans) {
            int openBluetoothDistance = supplierBean.getOpenBluetoothDistance();
            if (openBluetoothDistance <= 0) continue;

            LatLng supplierPos = new LatLng(supplierBean.getSupplierLat(), supplierBean.getSupplierLng());
            LatLng selfPos = new LatLng(GlobalVariable.UPLOADED_LAT, GlobalVariable.UPLOADED_LNG);

            float distance = AMapUtils.calculateLineDistance(supplierPos, selfPos);
            if (distance <= openBluetoothDistance) SendReceiver.getInstance().startAdvertising();
        }
    }

    /**
     * 执行自定义距离的商家周边外卖订单上传
     */
    private void executeStoreScopeTask() {
        boolean isLabour = AccountInfoManager.getCanDelivery() != 1;
        boolean isOnDuty = AccountInfoManager.getStatus() == 1;

        // Removing the message matters because handleMessage queued the next run before calling
        // this method.
        if (!isLabour || !isOnDuty) {
            handler.removeMessages(WHAT_STORE_SCOPE_TASK);
            return;
        }

        DeliveryStoreInfoDao deliveryStoreInfoDao = HorseManApplication.getmDaoSession().getDeliveryStoreInfoDao();
        List<DeliveryStoreInfo> deliveryStoreInfos = deliveryStoreInfoDao.queryBuilder().list();
        if (!deliveryStoreInfos.isEmpty()) {
            List<Integer> conformScopeId = getConformScopeId(deliveryStoreInfos);
            // No store in range means no upload this minute; the next run is already queued.
            if (conformScopeId.isEmpty()) return;
            uploadStore(conformScopeId);
        } else {
            HttpUtil.post(getApplicationContext(), HttpURL.GET_DELIVERY_STORE_INFO,
                    JsonUitls.parameters(getApplicationContext(), null), new ResultCallback() {
                        @Override
                        public void successCallBack(JSONObject jsonObject) {
                            try {
                                Gson gson = new Gson();
                                DeliveryStoreInfoBean deliveryStoreInfoBean = gson.fromJson(jsonObject.toString(), DeliveryStoreInfoBean.class);
                                List<DeliveryStoreInfo> data = deliveryStoreInfoBean.getData();

                                // An empty store list from the server stops the loop, since there
                                // is nothing to measure against.
                                if (data == null || data.isEmpty()) {
                                    handler.removeMessages(WHAT_STORE_SCOPE_TASK);
                                    return;
                                }

                                List<Integer> conformScopeId = getConformScopeId(data);
                                if (!conformScopeId.isEmpty()) {
                                    uploadStore(conformScopeId);
                                }
                                // Caching after the upload means later runs take the local branch
                                // above. The off-duty branch in handleMessage deletes this cache,
                                // so the next shift fetches again.
                                deliveryStoreInfoDao.insertInTx(data);

                            } catch (Exception e) {
                                LogOut.showToast(getApplication(), R.string.parsing_failure);
                            }
                        }
                    });
        }
    }

    /**
     * 获取符合组的商家ID组合
     *
     * @param deliveryStoreInfos
     * @return
     */
    private List<Integer> getConformScopeId(List<DeliveryStoreInfo> deliveryStoreInfos) {
        List<Integer> conformScopeId = new ArrayList<>();
        for (DeliveryStoreInfo deliveryStoreInfo : deliveryStoreInfos) {
            if (deliveryStoreInfo.getDistance() == 0) {
                conformScopeId.add(deliveryStoreInfo.getStoreId());
            } else {
                LatLng self = new LatLng(GlobalVariable.UPLOADED_LAT, GlobalVariable.UPLOADED_LNG);
                LatLng store = new LatLng(deliveryStoreInfo.getStoreLat(), deliveryStoreInfo.getStoreLng());
                float lineDistance = AMapUtils.calculateLineDistance(self, store);
                if (lineDistance <= (float) deliveryStoreInfo.getDistance())
                    conformScopeId.add(deliveryStoreInfo.getStoreId());
            }
        }

        return conformScopeId;
    }

    /**
     * 上传
     *
     * @param conformScopeId
     */
    private void uploadStore(List<Integer> conformScopeId) {
        UploadStoreReq param = new UploadStoreReq();
        param.setStoreIds(conformScopeId);
        HttpUtil.post(getApplicationContext(), HttpURL.UPLOAD_STOREID, JsonUitls.parameters(getApplicationContext(), param), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
            }
        });
    }

    /**
     * 判断超时订单并提醒
     *
     * @param orderItemBean 订单列表
     */
    private void judgeReminder(OrderItemBean orderItemBean) {
        SharedPreferences preferences = getSharedPreferences(REMINDER_TIME, Context.MODE_PRIVATE);
        if (orderItemBean.data.orders == null || orderItemBean.data.orders.isEmpty()) {
            if (timeout2RemindDialog != null && timeout2RemindDialog.isShowing()) {
                timeout2RemindDialog.dismiss();
            }
            SharedPreferences.Editor edit = preferences.edit();
            edit.clear();
            // commit writes synchronously, so the cleared times are on disk before the next
            // minute's check.
            edit.commit();
            return;
        }
        List<OrderItemDataBean> orderItemDataBeans = new ArrayList<>();
        long currentTimeMillis = System.currentTimeMillis();
        for (OrderItemDataBean iten : orderItemBean.data.orders) {
            if (iten.finishTime < currentTimeMillis) {
                // A missing key reads as 0, which keeps the order eligible. A stored time five
                // minutes ahead holds the order back until that moment, and a stored time in the
                // past no longer does.
                long saveTime = preferences.getLong(iten.orderNo, 0);
                if (!(saveTime != 0 && saveTime >= currentTimeMillis)) {
                    int isException = iten.isException;
                    if (isException != 0) {
                        //不提醒的订单不添加
                        continue;
                    }
                    //待出餐 1, 订单取消待退款 2,订单取消 3, 订单取消退款中 4, 订单取消（財務確認退款和釘釘同步成功）5, 商家待確認 10, 已出餐待取餐 12, 已取餐（訂單完成）13 已自取（訂單完成） 20,
                    int orderStatus = iten.orderStatus;
                    // Status 1 is the only one excluded; every other status, including the
                    // cancellation states, can be reminded.
                    if (orderStatus != 1) {
                        orderItemDataBeans.add(iten);
                    }
                }
            }
        }
        if (orderItemDataBeans != null && !orderItemDataBeans.isEmpty()) {//返回数据剔除掉已提醒的
            // The comparator compares the sign of the long difference instead of casting it to
            // int. A gap of 3 000 000 000 ms cast to int would turn negative and reverse the
            // order.
            Collections.sort(orderItemDataBeans, new Comparator<OrderItemDataBean>() {
                @Override
                public int compare(OrderItemDataBean item, OrderItemDataBean t1) {
                    long diff = item.finishTime - t1.finishTime;
                    if (diff == 0) {
                        return 0;
                    }
                    return diff > 0 ? 1 : -1;
                }
            });
            reminder(orderItemDataBeans);
        } else {// 已提醒，都关闭
            if (timeout2RemindDialog != null && timeout2RemindDialog.isShowing()) {
                timeout2RemindDialog.dismiss();
            }
        }
    }

    /**
     * A live resumed activity is required as the dialog's host; without one nothing is shown and
     * the next attempt comes a minute later. A dialog already on screen gets the new list, so at
     * most one of these dialogs exists at a time.
     */
    private void reminder(List<OrderItemDataBean> orderItemDataBeans) {
        Activity resumeActivity = ExitAppUtils.getInstance().getResumeActivity();
        if (resumeActivity != null && !resumeActivity.isFinishing()) {
            if (timeout2RemindDialog != null && timeout2RemindDialog.isShowing()) {
                timeout2RemindDialog.upData(orderItemDataBeans);
            } else {
                timeout2RemindDialog = new Timeout2RemindDialog(resumeActivity, orderItemDataBeans);
                timeout2RemindDialog.show();
                // Registering the dialog with ExitAppUtils hands it to that helper's dialog list.
                ExitAppUtils.getInstance().addDialog(timeout2RemindDialog);
            }
        }
    }

    /**
     * 请求订单，提醒
     */
    private void getReminderOrders() {
        if (AccountInfoManager.getStatus() == 1
                && AccountInfoManager.getWaitOrderNumber() + AccountInfoManager.getDeliverOrderNumber() - AccountInfoManager.getExceptionalNumber() > 0) {
            HorseManOrders param = new HorseManOrders();
            // queryType 4 is the query used for reminder candidates; the response comes back
            // through Handler message 10.
            param.queryType = 4;
            LongLocationUtils.getLocationUtils().startLocation();
            param.latitude = GlobalVariable.lat;
            param.longitude = GlobalVariable.lng;
            GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
            GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
            HttpUtil.post(getApplicationContext(), HttpURL.GET_ORDERS, JsonUitls.parameters(getApplicationContext(), param), new ResultCallback() {
                @Override
                public void successCallBack(JSONObject jsonObject) {
                    handler.obtainMessage(10, jsonObject.toString()).sendToTarget();
                }
            });

        } else {
            if (timeout2RemindDialog != null && timeout2RemindDialog.isShowing()) {
                timeout2RemindDialog.dismiss();
            }
        }
    }

    /**
     * 订单提醒通知
     *
     * @param data
     */
    private void orderNotify(HeartBeatBean.Data data) {

        // 新单提醒通知
        Log.e(TAG, "----缓存的新单数：" + AccountInfoManager.getWaitOrderNumber());
        if (AccountInfoManager.isInitOrderNum()) {
            // Strictly greater, so an equal or lower count never alerts.
            boolean ishaveNewOrder = data.getWaitDeliveryNumber() > AccountInfoManager.getWaitOrderNumber();
            if (ishaveNewOrder) {
                if (!CommonUtil.isTelephonyCalling(mContext)) {
                    SoundPoolUtil.getInstance().startSoundRing(mContext);
                }
                if (!GlobalVariable.isAppResume) {
                    NotificationUtil.showNewNotify(TAG, mContext, 1, mContext.getResources().getString(R.string.new_order));
                }
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("orderDetailRefreshBtn"));
                LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("refresh_distribution_list"));
            }
            Log.e(TAG, "----缓存的取消单数：" + AccountInfoManager.getCancelOrderNumber());
            //取消订单处理
            boolean ishaveCancelOrder = data.getCancelNumber() > AccountInfoManager.getCancelOrderNumber();
            if (ishaveCancelOrder) {
                GlobalVariable.isSeeCancelOder = false;
                if (!CommonUtil.isTelephonyCalling(mContext)) {
                    SoundPoolUtil.getInstance().startSoundCancelRing(mContext);
                }
                if (!GlobalVariable.isAppResume) {
                    NotificationUtil.showNewNotify(TAG, mContext, 2, mContext.getResources().getString(R.string.new_cancel_order));
                }
                LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("refresh_distribution_list"));
            }
        } else {
            // The first heartbeat after initialization only sets the flag, so orders already
            // waiting are not announced as new. The counts below are still saved, so the next
            // heartbeat compares against real numbers.
            AccountInfoManager.setIsInitOrderNum(true);
        }
        boolean isChange = false;
        // A stored -1 is not treated as a change, so the first delivery status seen is recorded
        // without a refresh broadcast.
        if (AccountInfoManager.getDeliveryStatus() != -1 && AccountInfoManager.getDeliveryStatus() != data.getDeliveryStatus()) {
            isChange = true;
        }
        AccountInfoManager.setWaitOrderNumber(data.getWaitDeliveryNumber());
        AccountInfoManager.setDeliverOrderNumber(data.getDeliveryNumber());
        AccountInfoManager.setCancelOrderNumber(data.getCancelNumber());
        AccountInfoManager.setExceptionalNumber(data.getExceptionalNumber());
        AccountInfoManager.setDeliveryStatus(data.getDeliveryStatus());
        if (isChange) {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("actionRefreshLineUpItem"));
            // A new delivery status of 3 also clears all saved line-up info for this rider.
            if (data.getDeliveryStatus() == 3)
                LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
        }
    }

    /**
     * 提示心跳异常
     */
    private void showErorrNetTip() {
        String token = AccountInfoManager.getToken();
        if (StringUtils.isBlank(token))
            return;
        if (mDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext.getApplicationContext());
            builder.setTitle(R.string.net_title_tip);
            builder.setPositiveButton(R.string.custom_confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setMessage(R.string.net_tip);
            mDialog = builder.create();
            // 系统级弹窗
            mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        if (CommonUtil.isTelephonyCalling(mContext)) {
            if (null != mDialog && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } else {
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
            SoundPoolUtil.getInstance().startBrokenNetworkRing(mContext);
        }
    }

    /**
     * Mirrors registerReceiver. The local receiver is released through LocalBroadcastManager and
     * the others through the service context.
     */
    private void unRegisterReceiver() {
        localBroadcastManager.unregisterReceiver(myLocalBroadcastReceiver);
        unregisterReceiver(pushReceiver);
        if (networkChangedReceiver != null) unregisterReceiver(networkChangedReceiver);
        if (storeScopeTaskSwitchReceiver != null)
            unregisterReceiver(storeScopeTaskSwitchReceiver);
    }

    /**
     * Registers four receivers. push_message and check_horseman_status trigger a heartbeat. The
     * push-control actions and the scope-task switches are not exported, so other apps cannot send
     * them. The connectivity receiver lives only as long as this service.
     */
    private void registerReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        myLocalBroadcastReceiver = new MyLocalBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("push_message");
        intentFilter.addAction("check_horseman_status");
        localBroadcastManager.registerReceiver(myLocalBroadcastReceiver, intentFilter);
        pushReceiver = new PushReceiver();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("dms_push_register");
        intentFilter2.addAction("dms_push_unregister");
        intentFilter2.addAction("dms_push_message_synchronization");
        ContextCompat.registerReceiver(this, pushReceiver, intentFilter2, ContextCompat.RECEIVER_NOT_EXPORTED);

        networkChangedReceiver = new NetworkChangedReceiver();
        IntentFilter intentFilter3 = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangedReceiver, intentFilter3);

        storeScopeTaskSwitchReceiver = new StoreScopeTaskSwitchReceiver();
        IntentFilter intentFilter4 = new IntentFilter();
        intentFilter4.addAction("actionOpenScopeTask");
        intentFilter4.addAction("actionCloseScopeTask");
        ContextCompat.registerReceiver(this, storeScopeTaskSwitchReceiver, intentFilter4, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private NetworkChangedReceiver networkChangedReceiver;

    /**
     * On every connectivity change, it uploads the location only for an on-duty rider whose
     * tokenId is in the fixed set 10, 24, 25, 56, 66 or 61 to 64. For example, 62 on duty uploads,
     * while 60 returns at once. The push status listener uses the same set.
     */
    public class NetworkChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int tokenId = AccountInfoManager.getTokenId();
            boolean on_duty = AccountInfoManager.getStatus() == 1;
            if ((tokenId != 10 && tokenId != 56 && tokenId != 66 && tokenId != 24 && tokenId != 25
                    && (tokenId < 61 || tokenId > 64)) || !on_duty) {
                return;
            }
            // Posting runs the upload as a separate main-thread message after onReceive has
            // returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    uploadLocate();
                }
            });
        }
    }

    /**
     * Builds the server and user parameters from ServiceCofig and the rider id, obtains an
     * IMClient, attaches a message listener and a status listener, then connects. Messages are
     * posted to the Handler so transactionalMessage always runs on the main thread.
     */
    private void registerDmsPush(int horsemanId) {
        ServerParam serverParam = new ServerParam();
        serverParam.setHost(ServiceCofig.getDMS_PUSH_IP());
        serverParam.setPort(ServiceCofig.getDMS_PUSH_PORT());
        UserParam userParam = new UserParam();
        userParam.setUserId(horsemanId);//骑手ID
        userParam.setSecretKey("PLACEHOLDER_SECRET_KEY");
        client = IMClient.getInstance(getApplication(), serverParam, userParam);
        client.addMessageListener(new MessageListener() {
            @Override
            public void message(final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        transactionalMessage(msg);
                    }
                });
            }
        });
        client.addStatusListener(new StatusListener() {
            @Override
            public void status(Integer id, Exception e) {
                LogOut.showLog(TAG, "netty_status:" + id);
                // Status 200 uploads the location at most once per 5 s window. lastTime is reset
                // on every 200, whatever the tokenId or duty state, so the window counts from the
                // last 200 seen. For example, statuses at 0 s, 3 s, 7 s and 13 s upload at 0 s and
                // 13 s only.
                if (id.equals(200)) {//上传骑手经纬度
                    //指定tokenId的骑手在当班时上传经纬度，间隔至少5秒
                    int tokenId = AccountInfoManager.getTokenId();
                    boolean onDuty = AccountInfoManager.getStatus() == 1;
                    if (tokenId == 10 || tokenId == 56 || tokenId == 66 || tokenId == 24 || tokenId == 25
                            || (tokenId >= 61 && tokenId <= 64)) {
                        if (onDuty) {
                            if ((System.currentTimeMillis() - lastTime) > 5000) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadLocate();
                                    }
                                });
                            }
                        }
                    }
                    lastTime = System.currentTimeMillis();
                }

            }
        });
        client.connect();
    }

    private IMClient client;
    /**
     * Starts at 0, so the first status 200 always passes the 5 s check.
     */
    private long lastTime;

    /**
     * Starts location updates and sends whatever coordinates GlobalVariable holds at that moment.
     * It records them as the uploaded position used by the distance checks; both callbacks are
     * empty, so the result is not acted on.
     */
    private void uploadLocate() {

        LongLocationUtils.getLocationUtils().startLocation();
        Coordinate coordinate = new Coordinate();
        coordinate.setLatitude(GlobalVariable.lat);
        coordinate.setLongitude(GlobalVariable.lng);
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        HttpUtil.post(getApplicationContext(), HttpURL.UPDATE_LOCATION,
                JsonUitls.parameters(getApplicationContext(), coordinate), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject obj) {
                    }

                    @Override
                    public void errorCallBack(JSONObject obj) {
                    }

                });
    }

    private ReminderOrdersTask reminderOrdersTask;
    private LocationTask mLocationTask;
    private Timeout2RemindDialog timeout2RemindDialog;

    /**
     * Runs on the Timer thread. Clearing any pending message 9 before posting one means a busy
     * main thread runs at most one queued reminder query.
     */
    class ReminderOrdersTask extends TimerTask {
        @Override
        public void run() {
            handler.removeMessages(9);//1分钟提醒一次，为避免多个积累，这里清掉
            handler.sendEmptyMessage(9);
        }
    }

    /**
     * Every 6 s it switches to the main thread and starts a location request from LocationUtil. It
     * does so only when AppUtils says GPS must be sent, the rider is on duty and a token is
     * present.
     */
    class LocationTask extends TimerTask {
        @Override
        public void run() {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (AppUtils.needSendGpsLocation()) {
                        boolean onDuty = AccountInfoManager.getStatus() == 1;
                        boolean hasValidAccount = !TextUtils.isEmpty(AccountInfoManager.getToken());

                        if (onDuty && hasValidAccount) {
                            LocationUtil.getInstance(AppUtils.getApplication()).startLocation();
                        }
                    }
                }
            });
        }
    }

    private CustomDialog mDialog;
    private HttpPosOrdersTask mHttpPosOrdersTask;

    /**
     * On duty, it always requests a heartbeat and resets afterWorkOnce. Off duty with a token, it
     * sends exactly one more heartbeat and sets the flag; later ticks stop long-running location
     * and return. Within this file, later heartbeats then come only from broadcasts and push types
     * 1 and 3 until the status is 1 again.
     */
    class HttpPosOrdersTask extends TimerTask {

        @Override
        public void run() {
            if (AccountInfoManager.getStatus() == 1) {
                afterWorkOnce = false;
            } else if (!TextUtils.isEmpty(AccountInfoManager.getToken()) && !afterWorkOnce) {
                afterWorkOnce = true;
            } else {
                LongLocationUtils.getLocationUtils().closeLocation();
                return;
            }
            // Remove-then-send keeps at most one heartbeat request waiting on the main thread.
            handler.removeMessages(6);
            handler.sendEmptyMessage(6);
        }

    }

    /**
     * Set after the single off-duty heartbeat and cleared on any on-duty tick.
     */
    private boolean afterWorkOnce;

    /**
     * Created while the service is constructed on the main thread, so every message below runs
     * there. The codes are 11 for the store-scope loop, 1 for a heartbeat response, 6 for a
     * heartbeat trigger, 8 for the network tip, 9 for a reminder query and 10 for a reminder
     * response.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_STORE_SCOPE_TASK:
                    // The next run is queued before executing, so every early return inside
                    // executeStoreScopeTask still continues the 60 s loop; the task itself removes
                    // the message when the rider is not eligible.
                    removeMessages(WHAT_STORE_SCOPE_TASK);
                    sendEmptyMessageDelayed(WHAT_STORE_SCOPE_TASK, STORE_SCOPE_DELAY_MILLIS);
                    executeStoreScopeTask();
                    break;
                case 1:// 心跳包发送成功
                    // A response that arrives after disconnectSocket is ignored.
                    if (mContext == null) return;
                    HeartBeatBean heartBeatBean = new Gson().fromJson((String) msg.obj, HeartBeatBean.class);
                    orderNotify(heartBeatBean.getData());
                    JudgeReceiveOrderUtils.judgeReceiverStatus(heartBeatBean.getData());
                    // When the server's work status differs from the cached one, a change from
                    // exactly 0 to 1 calls onChangeWorkLine. The new status and any changed
                    // canDelivery are saved, status and line-up refreshes are broadcast, and the
                    // queue state is reset. Going on duty starts the store-scope loop at once and
                    // clears inline stores and line-up info. Any other status stops the loop and
                    // clears the cached delivery stores.
                    if (AccountInfoManager.getStatus() != heartBeatBean.getData().getWorkStatus()) {// 状态改变，根据状态调用上班下班接口
                        if (AccountInfoManager.getStatus() == 0 && heartBeatBean.getData().getWorkStatus() == 1) {
                            AppUtils.onChangeWorkLine();
                        }
                        AccountInfoManager.setStatus(heartBeatBean.getData().getWorkStatus());
                        if (AccountInfoManager.getCanDelivery() != heartBeatBean.getData().getCanDelivery()) {
                            AccountInfoManager.setCanDelivery(heartBeatBean.getData().getCanDelivery());
                            LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
                        }
                        Intent intent = new Intent();
                        intent.setAction("update_horsename_status");
                        // This status broadcast goes through the system, unlike the local refresh
                        // broadcast on the next line.
                        mContext.sendBroadcast(intent);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("actionRefreshLineUpItem"));
                        LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                        if (heartBeatBean.getData().getWorkStatus() == 1) {//上班
                            removeMessages(WHAT_STORE_SCOPE_TASK);
                            sendEmptyMessage(WHAT_STORE_SCOPE_TASK);
                            HorseManApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
                            LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
                        } else {
                            removeMessages(WHAT_STORE_SCOPE_TASK);
                            DeliveryStoreInfoDao deliveryStoreInfoDao = HorseManApplication.getmDaoSession().getDeliveryStoreInfoDao();
                            deliveryStoreInfoDao.deleteAll();
                        }
                    } else {
                        // With the work status unchanged, only a canDelivery change triggers the
                        // same status broadcasts and the clearing of the last order info.
                        if (AccountInfoManager.getCanDelivery() != heartBeatBean.getData().getCanDelivery()) {
                            AccountInfoManager.setCanDelivery(heartBeatBean.getData().getCanDelivery());
                            Intent intent = new Intent();
                            intent.setAction("update_horsename_status");
                            mContext.sendBroadcast(intent);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("actionRefreshLineUpItem"));
                            LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                            LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
                        }
                    }
                    break;
                case 6:// 获取订单信息
                    Log.e(TAG, "----15秒,Service获取 待配送订单----");
                    if (mContext != null) {
                        // 更新数据
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        getOrders();
                        adjustCloseOrderDistance();
                        // Bluetooth advertising checks run only on API 21+.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            adjustLanyaDistance();
                        }
                    }
                    break;
                case 8:
                    if (mContext != null) {
                        showErorrNetTip();
                    }
                    break;
                case 9:
                    getReminderOrders();
                    break;
                case 10:
                    // Parses the reminder query result on the main thread before deciding what the
                    // dialog shows.
                    OrderItemBean orderItemBean = new Gson().fromJson((String) msg.obj, OrderItemBean.class);
                    judgeReminder(orderItemBean);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Parses the push JSON and switches on its type; unlisted types are ignored. Types 1 and 3
     * request a heartbeat at once. Most alert types use a distinct local notification id, so one
     * type never replaces another's notification. The last notify argument becomes type_position
     * for MessageCenterActivity, and a new_notification broadcast carries the matching category.
     */
    private void transactionalMessage(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        PushBean pushBean = new Gson().fromJson(msg, PushBean.class);
        Context context = getApplication();
        LogOut.showLog(TAG, "PushBean:" + msg);
        switch (pushBean.getType()) {
            case 1:// 刷新订单
            case 3://骑手被指派
                getOrders();
                break;
            case 4://超时提醒
                //通知栏显示,10分钟以内才有效
                if (pushBean.getSendTime() != 0L && System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000L) {
                    return;
                }
                NotificationUtil.showNotify(context.getString(R.string.warm_reminder), getApplicationContext(), 5, context.getString(R.string.exceeded_order_limit));
                NotificationUtil.showRemindDialog(context.getString(R.string.timeout_tip), context);
                break;
            case 5:// 催单推送
                if (pushBean.getSendTime() != 0L && System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000L) {
                    return;
                }
                // The request code equals the notification id, so each type keeps its own
                // PendingIntent and extras. For example, types 5 and 6 use 0x0101 and 0x0102 and
                // do not overwrite each other.
                notify(context, context.getString(R.string.warm_reminder), context.getString(R.string.rush_notice), 0x0101, 0);
                Intent intent1 = new Intent("new_notification");
                intent1.putExtra(GlobalVariable.NOTIFICATION_TYPE, GlobalVariable.NOTIFICATION_TYPE_ORDER);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                break;
            case 6:// 催缴货款推送
                if (pushBean.getSendTime() != 0L && System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000L) {
                    return;
                }
                notify(context, context.getString(R.string.warm_reminder), context.getString(R.string.payment_notice), 0x0102, 0);
                Intent intent2 = new Intent("new_notification");
                intent2.putExtra(GlobalVariable.NOTIFICATION_TYPE, GlobalVariable.NOTIFICATION_TYPE_ORDER);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
                break;
            case 7:// 超时催单提醒
                if (pushBean.getSendTime() != 0L && System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000L) {
                    return;
                }
                notify(context, context.getString(R.string.warm_reminder), context.getString(R.string.time_out_notice), 0x0103, 0);
                Intent intent3 = new Intent("new_notification");
                intent3.putExtra(GlobalVariable.NOTIFICATION_TYPE, GlobalVariable.NOTIFICATION_TYPE_ORDER);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent3);
                break;
            case 8:// 订单修改、取消提醒
                if (pushBean.getSendTime() != 0L && System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000L) {
                    return;
                }
                notify(context, context.getString(R.string.warm_reminder), context.getString(R.string.order_changed_notice), 0x0104, 0);
                Intent intent4 = new Intent("new_notification");
                intent4.putExtra(GlobalVariable.NOTIFICATION_TYPE, GlobalVariable.NOTIFICATION_TYPE_ORDER);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent4);
                break;
            case 9:// 任务转单失败提醒
                if (pushBean.getSendTime() != 0L && System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000L) {
                    return;
                }
                notify(context, context.getString(R.string.warm_reminder), context.getString(R.string.transfer_failed_notice), 0x0105, 1);
                Intent intent5 = new Intent("new_notification");
                intent5.putExtra(GlobalVariable.NOTIFICATION_TYPE, GlobalVariable.NOTIFICATION_TYPE_STORE);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent5);
                break;
            case 10:// 合单推送
                if (pushBean.getSendTime() != 0L && System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000L) {
                    return;
                }
                notify(context, context.getString(R.string.warm_reminder), context.getString(R.string.separate_bill_notice), 0x0106, 1);
                Intent intent6 = new Intent("new_notification");
                intent6.putExtra(GlobalVariable.NOTIFICATION_TYPE, GlobalVariable.NOTIFICATION_TYPE_STORE);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent6);
                break;
            case 11:// 转单成功提醒
                if (pushBean.getSendTime() != 0L && System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000L) {
                    return;
                }
                notify(context, context.getString(R.string.warm_reminder), context.getString(R.string.you_have_an_order_that_has_been_transferred_to_another_rider_for_delivery), 0x0107, 0);
                Intent intent7 = new Intent("new_notification");
                intent7.putExtra(GlobalVariable.NOTIFICATION_TYPE, GlobalVariable.NOTIFICATION_TYPE_ORDER);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent7);
                break;
            case 12:
                // When the app is in the foreground, required notices are fetched now; otherwise a
                // flag records that a new notice is waiting.
                if (ExitAppUtils.getInstance().isFront()) { //当前应用是否可见，如果可见（前台）
                    CheckNoticePresenter presenter = new CheckNoticePresenter();
                    presenter.getRequiredNotice(context);
                } else {
                    ExitAppUtils.getInstance().setHasNewNotice(true);
                }
                notify(context, context.getString(R.string.warm_reminder), context.getString(R.string.important_notice), 0x0108, 2);
                Intent intent8 = new Intent("new_notification");
                intent8.putExtra(GlobalVariable.NOTIFICATION_TYPE, GlobalVariable.NOTIFICATION_TYPE_NOTICE);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent8);
                break;
            case 13: // 審核健康證失敗通知
                // Types 13 and 14 go through healthNotify, where only type argument 1 can open the
                // certificate screen.
                healthNotify(context, context.getString(R.string.warm_reminder), context.getString(R.string.audit_health_fails), 0x000D, 1);
                break;
            case 14: // 審核健康證申请健康证
                healthNotify(context, context.getString(R.string.warm_reminder), context.getString(R.string.need_health_audit), 0x000E, 2);
                break;
            case 15:// 骑手被指派，消息提醒
                if (pushBean.getSendTime() != 0L && System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000L) {
                    return;
                }
                NotificationUtil.showAssignNotify(context, 6, context.getString(R.string.new_assign_msg));
                break;
            case 16://当骑手登录时，如果发现骑手的设备号有异常，则推送消息（已在登录接口处理，这里只显示信息即可）
                // Type 16 has no freshness check, so it is shown however old the push is.
                notify(context, context.getString(R.string.warm_reminder), context.getString(R.string.the_device_number_is_abnormal_when_the_rider_logs_in_please_handle_in_time), 0x0109, 2);
                Intent intent9 = new Intent("new_notification");
                intent9.putExtra(GlobalVariable.NOTIFICATION_TYPE, GlobalVariable.NOTIFICATION_TYPE_NOTICE);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent9);
                break;
            case 17: // 重单提醒
                if (pushBean.getSendTime() != 0L && System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000L) {
                    return;
                }
                notify(context, context.getString(R.string.warm_reminder), context.getString(R.string.recall_order_message), 0x0110, 0);
                Intent intent10 = new Intent("new_notification");
                intent10.putExtra(GlobalVariable.NOTIFICATION_TYPE, GlobalVariable.NOTIFICATION_TYPE_ORDER);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent10);
                break;
            case 18:
                // Types 18, 22 and 32 show the pushed text itself. Concatenating with an empty
                // string always yields a String, which becomes "null" when the content is null.
                NotificationUtil.showNotifyBigText(context.getString(R.string.warm_reminder), getApplicationContext(), 8,
                        pushBean.getContent() + "");
                break;
            case 19://订单已经出餐通知
                NotificationUtil.showNotify(context.getString(R.string.app_name), getApplicationContext(), 19,
                        context.getString(R.string.msg_store_food));
                break;
            case 20://撤餐通知
                NotificationUtil.showNotify(context.getString(R.string.app_name), getApplicationContext(), 20,
                        context.getString(R.string.msg_repeal_food));
                break;
            case 21://取餐通知
                NotificationUtil.showNotify(context.getString(R.string.app_name), getApplicationContext(), 21,
                        context.getString(R.string.msg_take_food));
                break;
            case 22://通知关闭dms服务
                NotificationUtil.showNotifyTimeId(context.getString(R.string.app_name), getApplicationContext(), 22,
                        pushBean.getContent() + "");
                break;
            case 24: //NAT申请
                // Types 24 to 28 build explicit activity intents; NEW_TASK lets them start from a
                // non-activity context. The rider id and permissionEdt extras go only to the
                // detail screens.
                Intent intent13 = new Intent(context, NATDetailActivity.class);
                intent13.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent13.putExtra("horsemanId", AccountInfoManager.gethId());
                intent13.putExtra("permissionEdt", true);
                NotificationUtil.notify(context, context.getString(R.string.warm_reminder), pushBean.getContent() + "", 24, intent13);
                break;
            case 25:
                Intent intent14 = new Intent(context, MainNavigationActivity.class);
                intent14.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent14.putExtra("pushTag", 25);
                NotificationUtil.notify(context, context.getString(R.string.warm_reminder), pushBean.getContent() + "", 25, intent14);
                break;
            case 26:
                Intent intent15 = new Intent(context, VaccineDetailActivity.class);
                intent15.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent15.putExtra("horsemanId", AccountInfoManager.gethId());
                intent15.putExtra("permissionEdt", true);
                NotificationUtil.notify(context, context.getString(R.string.warm_reminder), pushBean.getContent() + "", 26, intent15);
                break;
            case 27:
                Intent intent16 = new Intent(context, MainNavigationActivity.class);
                intent16.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent16.putExtra("pushTag", 27);
                NotificationUtil.notify(context, context.getString(R.string.warm_reminder), pushBean.getContent() + "", 27, intent16);
                break;
            case 28://培训未完成提醒
                Intent intent17 = new Intent(context, MainNavigationActivity.class);
                intent17.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NotificationUtil.notify(context, context.getString(R.string.warm_reminder), pushBean.getContent() + "", 28, intent17);
                break;
            case 32:
                NotificationUtil.showNotifyTimeId(context.getString(R.string.warm_reminder), context, 32,
                        pushBean.getContent() + "");
                break;
            case 100:// 门店催单推送
                if (pushBean.getSendTime() != 0L && System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000L) {
                    return;
                }
                notify(context, context.getString(R.string.warm_reminder), context.getString(R.string.store_rush_notice), 0x0201, 1);
                Intent intent11 = new Intent("new_notification");
                intent11.putExtra(GlobalVariable.NOTIFICATION_TYPE, GlobalVariable.NOTIFICATION_TYPE_STORE);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent11);
                break;
            default:
                break;
        }

    }

    /**
     * On API 26+ it creates the high-importance news channel each time; recreating an existing
     * channel with the same id does not add a new one. DEFAULT_ALL asks for the default sound,
     * vibration and lights. FLAG_UPDATE_CURRENT refreshes the extras for the same request code,
     * and FLAG_IMMUTABLE sets the mutability that API 31+ requires.
     */
    private void notify(Context context, String title, String content, int id, int type) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME, context.getString(R.string.news_notification), NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME);
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.login_new);
        Intent intent;
        intent = new Intent(context, MessageCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type_position", type);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        Notification notify = builder.build();
        notificationManager.notify(id, notify);

    }

    /**
     * Builds the same notification as notify. Tapping it opens the certificate screen with the
     * rider id when type is 1 and the horseman type is 0; otherwise it opens the main navigation
     * with pushTag 7.
     */
    private void healthNotify(Context context, String title, String content, int id, int type) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME, context.getString(R.string.news_notification), NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME);
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.login_new);
        Intent intent;
        if (type == 1 && AccountInfoManager.getHorsemanType() == 0) {//type:1该健康证被拒绝
            intent = new Intent(context, HorsemanHealthCertificateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("horsemanId", AccountInfoManager.gethId());
        } else {
            intent = new Intent(context, MainNavigationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("pushTag", 7);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        Notification notify = builder.build();
        notificationManager.notify(id, notify);

    }

    /**
     * 同步dms推送消息序列号
     */
    private void syncPushMessage(String sequence) {
        if (client != null)
            client.syncPushMessage(sequence);
    }

    /**
     * 取消注册dms推送
     */
    private void unRegisterDmsPush() {
        if (client != null) {
            client.disconnect();
            client = null;
        }
    }

    /**
     * Lets other parts of the app control the push client through broadcasts. Registration needs a
     * positive rider id, and a sequence sync needs a non-empty content extra.
     */
    private class PushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "dms_push_register")) {//注册dms推送
                int horsemanId = AccountInfoManager.gethId();
                if (horsemanId > 0) {
                    registerDmsPush(horsemanId);
                }
            } else if (TextUtils.equals(action, "dms_push_unregister")) {//取消注册dms推送
                unRegisterDmsPush();
            } else if (TextUtils.equals(action, "dms_push_message_synchronization")) {//同步消息序列号
                String sequence = intent.getStringExtra("content");
                if (!TextUtils.isEmpty(sequence)) {
                    syncPushMessage(sequence);
                }
            }
        }
    }

    /**
     * Both actions trigger an immediate heartbeat outside the 15 s cycle.
     */
    public class MyLocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "push_message") || TextUtils.equals(action, "check_horseman_status")) {
                getOrders();
            }
        }

    }

    private StoreScopeTaskSwitchReceiver storeScopeTaskSwitchReceiver;

    /**
     * Opening clears any pending run before sending a fresh one, so there are never two
     * self-rescheduling chains each firing every minute. Closing just removes the pending run.
     * executeStoreScopeTask still checks duty and delivery status on each run.
     */
    public class StoreScopeTaskSwitchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "actionOpenScopeTask")) {
                handler.removeMessages(WHAT_STORE_SCOPE_TASK);
                handler.sendEmptyMessage(WHAT_STORE_SCOPE_TASK);
            } else if (TextUtils.equals(action, "actionCloseScopeTask")) {
                handler.removeMessages(WHAT_STORE_SCOPE_TASK);
            }
        }
    }


}
