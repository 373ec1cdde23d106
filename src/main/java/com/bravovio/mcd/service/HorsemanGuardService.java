/*
 * Keeps PendingOrderService running on devices below API 26: it starts and binds to that service
 * in onCreate, and restarts it from onServiceDisconnected. The two services exchange GuardService
 * binders. This service exposes guardStub through onBind, and once the connection is up it calls
 * startService on the binder PendingOrderService returned. The static mContext holds the running
 * instance from onCreate to onDestroy, mIsBind records whether an unbind is owed, and START_STICKY
 * asks the system to recreate the service after it is killed.
 */
package com.bravovio.mcd.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.bravovio.mcd.GuardService;

/**
 * 守护服务：API 26 以下与 PendingOrderService 互相绑定，对方被杀时把它重新拉起。
 */
public class HorsemanGuardService extends Service {

    /**
     * Static reference to the live service; cleared in onDestroy, so callers see null once it
     * stops.
     */
    private static Context mContext;
    private boolean mIsBind = false;

    /**
     * 服务未创建或已销毁时为 null
     */
    public static Context getScoketService() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // From API 26 on, nothing is started or bound, because starting services from the
        // background is restricted there; mIsBind then stays false.
        if (Build.VERSION.SDK_INT < 26) {
            startService(new Intent(this, PendingOrderService.class));
            // BIND_ABOVE_CLIENT tells the system the bound service matters more than this client.
            mIsBind = bindService(new Intent(this, PendingOrderService.class), mServiceConnection, BIND_ABOVE_CLIENT);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * PendingOrderService 绑定本服务后调用 startService 让本服务把它拉起
     */
    private GuardService guardStub = new GuardService.Stub() {
        @Override
        public void startService() throws RemoteException {
            Intent intent = new Intent(HorsemanGuardService.this.getBaseContext(), PendingOrderService.class);
            // The start is skipped from API 26 on, while stopService below has no version check.
            if (Build.VERSION.SDK_INT < 26)
                HorsemanGuardService.this.getBaseContext().startService(intent);
        }

        @Override
        public void stopService() throws RemoteException {
            Intent intent = new Intent(HorsemanGuardService.this.getBaseContext(), PendingOrderService.class);
            HorsemanGuardService.this.getBaseContext().stopService(intent);
        }
    };

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            GuardService pendingStub = GuardService.Stub.asInterface(iBinder);
            try {
                pendingStub.startService();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // PendingOrderService 被杀：重新启动并绑定
            if (Build.VERSION.SDK_INT < 26) {
                startService(new Intent(HorsemanGuardService.this, PendingOrderService.class));
                // The rebind uses BIND_AUTO_CREATE instead of BIND_ABOVE_CLIENT, so the bind
                // itself creates the service if needed.
                mIsBind = bindService(new Intent(HorsemanGuardService.this, PendingOrderService.class), mServiceConnection, BIND_AUTO_CREATE);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return (IBinder) guardStub;
    }

    @Override
    public void onDestroy() {
        // Unbinds only after a successful bind, because unbinding a connection that is not bound
        // throws IllegalArgumentException.
        if (mIsBind) {
            unbindService(mServiceConnection);
            mIsBind = false;
        }
        mContext = null;
        super.onDestroy();
    }
}
