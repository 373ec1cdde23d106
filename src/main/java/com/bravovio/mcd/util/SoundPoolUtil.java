/*
 * Plays the app's alert sounds, keeping one MediaPlayer field per sound kind: a looping order
 * alert, a one-shot cancel alert, and a one-shot player shared by the broken-network sound and any
 * raw resource. A start that goes ahead releases that kind's previous player and builds a new one
 * through create. A stop releases the player and clears the field, so each field holds at most one
 * player. The public methods are synchronized on the singleton, so starts and stops from different
 * threads do not interleave. Starting or stopping the order alert also sets
 * GlobalVariable.isHandleOrder.
 */
package com.bravovio.mcd.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import com.bravovio.mcd.R;
import com.bravovio.mcd.general.GlobalVariable;

/**
 * 提示音：新单铃声（系统默认通知音，循环到处理为止）、取消单铃声（系统默认通知音，播一次）、
 * 断网铃声（R.raw.brokennetwork，播一次）
 */
public class SoundPoolUtil {

    private static SoundPoolUtil instance;

    private MediaPlayer orderPlayer;
    private MediaPlayer cancelPlayer;
    private MediaPlayer brokenNetworkPlayer;

    private SoundPoolUtil() {
    }

    public static synchronized SoundPoolUtil getInstance() {
        if (instance == null) {
            instance = new SoundPoolUtil();
        }
        return instance;
    }

    /**
     * 新单铃声，循环播放直到 stopSoundRing。正在响时不重新开始
     */
    public synchronized void startSoundRing(Context context) {
        // 有未处理的新单，通话结束后 PhoneReceiver 据此恢复铃声
        GlobalVariable.isHandleOrder = false;
        // Keeps a ringing order alert from starting over when several new orders arrive; the flag
        // above has already been reset to false.
        if (orderPlayer != null && orderPlayer.isPlaying()) {
            return;
        }
        release(orderPlayer);
        // create returns null when there is no default notification sound or preparing fails. The
        // field then stays null, and the next call tries again.
        orderPlayer = create(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), true);
    }

    /**
     * 停止新单铃声
     *
     * @param isHandleOrder 新单是否已处理；false 时通话结束后铃声会恢复
     */
    public synchronized void stopSoundRing(Context context, boolean isHandleOrder) {
        GlobalVariable.isHandleOrder = isHandleOrder;
        release(orderPlayer);
        orderPlayer = null;
    }

    /**
     * 取消单铃声，播放一次
     */
    public synchronized void startSoundCancelRing(Context context) {
        release(cancelPlayer);
        cancelPlayer = create(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), false);
    }

    public synchronized void stopSoundCancelRing() {
        release(cancelPlayer);
        cancelPlayer = null;
    }

    /**
     * 断网铃声，播放一次
     */
    public synchronized void startBrokenNetworkRing(Context context) {
        startSoundRing_time(context, R.raw.brokennetwork);
    }

    /**
     * 播放一次 raw 资源，与断网铃声共用一个播放器
     */
    public synchronized void startSoundRing_time(Context context, int rawRes) {
        release(brokenNetworkPlayer);
        // Building an android.resource URI from the package name and resource id lets create
        // handle raw resources the same way as system ringtones.
        brokenNetworkPlayer = create(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + rawRes), false);
    }

    public synchronized void stopBrokenNetworkRing() {
        release(brokenNetworkPlayer);
        brokenNetworkPlayer = null;
    }

    /**
     * 创建并开始播放，播放失败（无铃声、文件损坏等）时返回 null
     */
    private MediaPlayer create(Context context, Uri uri, boolean looping) {
        if (uri == null) {
            return null;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            // Notification usage plays the sound on the notification volume stream rather than on
            // media volume.
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            player.setDataSource(context.getApplicationContext(), uri);
            player.setLooping(looping);
            if (!looping) {
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // When a one-shot sound ends, the player is only reset to idle, not
                        // released. It stays in its field until the next start or stop of that
                        // kind calls release.
                        mp.reset();
                    }
                });
            }
            // prepare runs synchronously on the calling thread. Any failure here or in
            // setDataSource is caught, the half-built player is released, and null is returned.
            player.prepare();
            player.start();
            return player;
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
            return null;
        }
    }

    private void release(MediaPlayer player) {
        if (player == null) {
            return;
        }
        try {
            // stop is called only while playing. release runs in every case, including after the
            // completion listener has reset the player.
            if (player.isPlaying()) {
                player.stop();
            }
        } catch (IllegalStateException e) {
            // 已停止或已重置
        }
        player.release();
    }
}
