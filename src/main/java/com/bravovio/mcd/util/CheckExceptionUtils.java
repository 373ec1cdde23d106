/*
 * Runs the pre-order self check and returns one CheckException that holds a pass flag for each
 * item. Each flag is worked out from local state: the stored stores and range check, connectivity,
 * location permission, GPS and the last known coordinates, the health-card and ID-card data saved
 * at login, notification permission, and ringer mode and notification volume. No item stops the
 * others, so the result shows every failing check at once.
 */
package com.bravovio.mcd.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.bravovio.mcd.bean.CheckException;
import com.bravovio.mcd.bean.GspCheckResult;
import com.bravovio.mcd.bean.StoreInfo;
import com.bravovio.mcd.framework.HorseManApplication;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.general.GlobalVariable;

import java.util.List;

/**
 * 接单自检：门店、到店范围、网络、GPS、健康证、身份证、通知、提示音
 */
public class CheckExceptionUtils {

    /**
     * 健康证异常类型：不影响接单的提醒（即将过期、待审核）
     */
    private static final int HEALTH_CARD_WARNING = 1;
    /**
     * 健康证异常类型：不能接单（已过期、未上传、审核未通过）
     */
    private static final int HEALTH_CARD_BLOCKED = 2;

    public static CheckException checkException(Context context) {
        CheckException checkException = new CheckException();

        // Reads every stored store; an empty table fails the store check, and the same list is
        // passed to the range check.
        List<StoreInfo> storeInfos = HorseManApplication.getmDaoSession().getStoreInfoDao().queryBuilder().list();
        checkException.setPassStore(!storeInfos.isEmpty());
        checkException.setPassRange(JudgeReceiveOrderUtils.isInStoreRange(storeInfos));

        checkException.setPassNetwork(NetWorkUtils.isNetworkConnected(context));

        boolean hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        // Counts as located when either coordinate is non-zero; both exactly zero is taken as no
        // fix.
        boolean hasLocation = GlobalVariable.lat != 0 || GlobalVariable.lng != 0;
        checkException.setPassGps(hasPermission && NetWorkUtils.isGPSEnabled(context) && hasLocation);
        // The location detail is attached whenever coordinates exist, even if missing permission
        // or GPS failed the check, so the result can still report the last known position.
        if (hasLocation) {
            GspCheckResult gspCheckResult = new GspCheckResult();
            String type = LongLocationUtils.getLocationUtils().getLocationType();
            // An empty location type is replaced by a fixed placeholder label.
            gspCheckResult.setLocationType(TextUtils.isEmpty(type) ? "未知" : type);
            gspCheckResult.setLatitude(String.valueOf(GlobalVariable.lat));
            gspCheckResult.setLongitude(String.valueOf(GlobalVariable.lng));
            checkException.setGspCheckResult(gspCheckResult);
        }

        int healthCardExceptionType = getHealthCardExceptionType();
        // Only type 0 passes, so a warning (1) still fails passHealthCard; the type is stored
        // alongside so a warning can be told apart from a block.
        checkException.setPassHealthCard(healthCardExceptionType == 0);
        checkException.setHealthCardExceptionType(healthCardExceptionType);

        // Passes when the ID-card check is off, or when both the front and back images have
        // non-blank URLs.
        checkException.setPassIDCard(!AccountInfoManager.idCardOn()
                || (!StringUtils.isBlank(AccountInfoManager.getIdCardFrontUrl())
                && !StringUtils.isBlank(AccountInfoManager.getIdCardReverseUrl())));

        checkException.setPassPush(NotificationManagerCompat.from(context).areNotificationsEnabled());

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Passes when there is no AudioManager; otherwise it needs the normal ringer mode (not
        // silent or vibrate) and a notification volume above zero.
        checkException.setPassSound(audioManager == null
                || (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
                && audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) > 0));
        return checkException;
    }

    /**
     * 由登录时保存的健康证状态码得出：-6010 已过期、-6012 未上传、-6013 审核未通过为 2，
     * -6011 即将过期、-6014 待审核为 1，其它或未开启健康证检查为 0
     */
    private static int getHealthCardExceptionType() {
        if (!AccountInfoManager.healthCardOn()) {
            return 0;
        }
        String code = AccountInfoManager.getHealthCardErrorCode();
        if (TextUtils.isEmpty(code)) {
            return 0;
        }
        // trim() lets a code stored with surrounding spaces still match.
        switch (code.trim()) {
            case "-6010":
            case "-6012":
            case "-6013":
                return HEALTH_CARD_BLOCKED;
            case "-6011":
            case "-6014":
                return HEALTH_CARD_WARNING;
            default:
                return 0;
        }
    }
}
