/*
 * Pauses the app's alert sounds while the phone is in a call and restarts the ring afterwards. On
 * any broadcast except an outgoing-call one, it registers a PhoneStateListener with
 * TelephonyManager. Ringing and off-hook states stop the order, cancel and broken-network rings.
 * The idle state restarts the ring when the shared GlobalVariable flags pushInCalling and
 * isHandleOrder call for it.
 */
package com.bravovio.mcd.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.bravovio.mcd.framework.HorseManApplication;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.util.SoundPoolUtil;

/**
 * 电话通讯监听器
 */
public class PhoneReceiver extends BroadcastReceiver {

    public static final String TAG = "PhoneReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {//非去电（拨出）时监听通话状态
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The same listener instance is passed each time. Any exception here is printed
                // and the broadcast is otherwise ignored.
                telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (Exception e) {
                //输出异常
                e.printStackTrace();
            }
        }
    }

    private PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                /** 电话铃声响起（RINGING） */
                case TelephonyManager.CALL_STATE_RINGING:
                    //正在响铃的情况下只要来电话就停止响铃
                    stopAllSoundRing();
                    break;
                /** 闲置空闲状态（IDLE） */
                case TelephonyManager.CALL_STATE_IDLE:
                    // The ring restarts when a push arrived during the call or no order is being
                    // handled. Clearing pushInCalling means a later idle state restarts it only if
                    // no order is being handled.
                    if (GlobalVariable.pushInCalling
                            || !GlobalVariable.isHandleOrder) {
                        //通话结束后恢复铃声
                        SoundPoolUtil.getInstance().startSoundRing(HorseManApplication.getContext());
                        GlobalVariable.pushInCalling = false;
                    }
                    break;
                /** 电话通信状态（OFFHOOK） */
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    stopAllSoundRing();
                    break;
                default:
            }

        }
    };

    /**
     * Stops the order ring, passing the current isHandleOrder flag, then the cancel ring and the
     * broken-network ring. Both the ringing and the off-hook states use it.
     */
    private void stopAllSoundRing() {
        SoundPoolUtil soundPoolUtil=SoundPoolUtil.getInstance();
        soundPoolUtil.stopSoundRing(HorseManApplication.getContext(), GlobalVariable.isHandleOrder);
        soundPoolUtil.stopSoundCancelRing();
        soundPoolUtil.stopBrokenNetworkRing();
    }

}
