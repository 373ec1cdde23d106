/*
 * Logs Bluetooth adapter state changes. For ACTION_STATE_CHANGED broadcasts it reads the new state
 * and writes one error-level log line for each of the four known states. Other actions and unknown
 * states do nothing.
 */
package com.bravovio.mcd.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BluetoothListenerReceiver extends BroadcastReceiver {
    private static final String TAG = "BluetoothListener";

    @Override
    public void onReceive(Context context, Intent intent) {

        switch (intent.getAction()) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:

                // The default 0 matches none of the adapter state constants below, which are 10 to
                // 13. An intent without the extra therefore falls to the default branch.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.e(TAG, "onReceive---------蓝牙正在打开中");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.e(TAG, "onReceive---------蓝牙已经打开");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.e(TAG, "onReceive---------蓝牙正在关闭中");
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        Log.e(TAG, "onReceive---------蓝牙已经关闭");

                        break;
                    default:
                        break;
                }
                break;
        }

    }

}
