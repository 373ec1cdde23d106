/*
 * Runs a Bluetooth LE advertisement that carries the logged-in account's phone number inside a
 * 16-byte UUID. startAdvertising checks the adapter, stops any advertising this object began
 * earlier, then starts a new one with balanced, connectable, untimed settings and the manufacturer
 * data built by getAdvertiseData. The advertiser and callback are kept in fields so
 * stopAdvertising can end that same advertisement, either at once or after a delay in minutes.
 */
package com.bravovio.mcd.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.DialogInterface;
import android.os.Handler;

import com.bravovio.mcd.dialog.NoticeTitleDialog;
import com.bravovio.mcd.framework.HorseManApplication;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.util.ExitAppUtils;
import com.bravovio.mcd.util.LogOut;

import java.nio.ByteBuffer;
import java.util.UUID;

public class SendReceiver {


    private static String TAG = "SendReceiver";
    /**
     * Lazily created; the second null check inside the lock keeps two threads that both saw null
     * from each building an instance.
     */
    private static SendReceiver instance;
    //发送 创建 BluetoothLeAdvertiser 对象
    private BluetoothLeAdvertiser mBluetoothLeAdvertiser;
    private AdvertiseCallback mAdvertiseCallback;

    public static SendReceiver getInstance() {
        if (instance == null) {
            synchronized (SendReceiver.class) {
                if (instance == null) {
                    instance = new SendReceiver();
                }
            }
        }
        return instance;
    }

    //广播设置
    private AdvertiseSettings getAdvertiseSettings() {
        AdvertiseSettings.Builder mSettingsbuilder = new AdvertiseSettings.Builder();
        mSettingsbuilder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED);
        mSettingsbuilder.setConnectable(true);
        // A timeout of 0 leaves advertising running until stopAdvertising is called.
        mSettingsbuilder.setTimeout(0);
        mSettingsbuilder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM);
        return mSettingsbuilder.build();
    }

    /**
     * Writes the high then low 64 bits big-endian, giving 16 bytes in the UUID's textual order.
     */
    private static byte[] getIdAsByte(UUID uuid) {
        ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
        bb.putLong(uuid.getMostSignificantBits());
        bb.putLong(uuid.getLeastSignificantBits());
        return bb.array();
    }

    private AdvertiseData getAdvertiseData() {
        String phone = AccountInfoManager.getPhone();
        // UUID 末段由手机号组成，不足12位以 "A" 补齐
        String pj = "725B387C-A79E-49EE-AEBA-";
        pj = pj + phone;
        // The phone string fills the last UUID group, so the loop pads it to 12 characters, e.g.
        // an 11-digit phone gets one "A"; a phone of 12 or more characters gets none.
        int fill = phone.length();
        for (int i = 0; i < 12 - fill; i++) {
            pj += "A";
        }

        byte[] uuidBytes = getIdAsByte(UUID.fromString(pj));
        AdvertiseData.Builder mDataBuilder = new AdvertiseData.Builder();
        //显示厂商信息 前两位 长度 type  后面为数据
        ByteBuffer buffer = ByteBuffer.allocate(23);
        buffer.put(0, (byte) 0x02);         //Len
        buffer.put(1, (byte) 0x15);         //Type
        // Bytes 0 and 1 hold the two header values, the UUID fills indices 2 through 17, and the
        // remaining labelled fields take 18 to 22, filling all 23 bytes.
        int i = 2;
        for (byte b : uuidBytes) {
            buffer.put(i, b);
            i++;
        }
        buffer.put(18, (byte) 0x00);     //Major
        buffer.put(19, (byte) 0x88);
        buffer.put(20, (byte) 0x00);     //Minor
        buffer.put(21, (byte) 0x88);
        buffer.put(22, (byte) 0xB5);     //Power
        mDataBuilder.addManufacturerData(76, buffer.array());
        return mDataBuilder.build();
    }

    //开始广播
    public void startAdvertising() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            LogOut.showToast(HorseManApplication.getContext(), "设备不支持蓝牙");
            return;
        }

        if (!adapter.isEnabled()) {
            LogOut.showToast(HorseManApplication.getContext(), "蓝牙尚未打开");
            return;
        }

        // 在开始广播前 先取消先前的广播
        stopAdvertising(0);

        mBluetoothLeAdvertiser = BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser();
        mAdvertiseCallback = new AdvertiseCallback() {
            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);
                LogOut.showLog(TAG, "广播成功");
            }

            @Override
            public void onStartFailure(int errorCode) {
                super.onStartFailure(errorCode);
                LogOut.showLog(TAG, "广播失败");
            }
        };

        //第一个参数 通过getAdvertiseSettings()赋值，主要就是广播模式
        //第二个参数是 AdvertiseData，数据放在ManufacturerData里面
        mBluetoothLeAdvertiser.startAdvertising(getAdvertiseSettings(), getAdvertiseData(), mAdvertiseCallback);
    }

    /**
     * 在指定分钟数后关闭广播，小于等于0时立即关闭
     */
    public void stopAdvertising(int minutes) {
        if (minutes <= 0) {
            if (mBluetoothLeAdvertiser != null && mAdvertiseCallback != null) {
                mBluetoothLeAdvertiser.stopAdvertising(mAdvertiseCallback);
            }
        } else {
            // The delay is minutes times 60000 ms, e.g. 5 gives 300000 ms. The Handler binds to
            // the calling thread's Looper, so this must be called on a thread that has one. The
            // fields are read when the timer fires, so a restart in between stops the newer
            // advertisement.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBluetoothLeAdvertiser != null && mAdvertiseCallback != null) {
                        mBluetoothLeAdvertiser.stopAdvertising(mAdvertiseCallback);
                    }
                }
            }, minutes * 60000);
        }

    }


    private void showToken(String title, String content) {
        final NoticeTitleDialog dialog;
        // The dialog is attached to the activity that ExitAppUtils reports as resumed, and both of
        // its buttons only dismiss it.
        dialog = new NoticeTitleDialog(ExitAppUtils.getInstance().getResumeActivity(), content);
        dialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {
            @Override
            public void onActionClick() {
                dialog.dismiss();
            }

            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.setTitle(title);
        dialog.setAction("确定");
        dialog.setType(2);
        dialog.show();
    }
}
