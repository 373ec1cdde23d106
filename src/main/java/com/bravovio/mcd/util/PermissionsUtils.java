/*
 * Checks runtime permissions for an activity and picks one of three outcomes: all are granted, the
 * missing ones are requested from the system, or they are reported as permanently denied. The
 * system's rationale flag is false both before the first request and after "don't ask again", so
 * the two cases look the same. To tell them apart, a process-wide singleton remembers which
 * permissions it has already requested. The system's answer to the request is not received here,
 * so the caller checks again after the user grants.
 */
package com.bravovio.mcd.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 运行时权限检查
 */
public class PermissionsUtils {

    /**
     * Request code passed to requestPermissions; the activity sees this value in its permission
     * result callback.
     */
    private static final int REQUEST_CODE = 100;

    /**
     * 权限被永久拒绝（不再询问）时是否打开应用设置页
     */
    public static boolean showSystemSetting = true;

    private static PermissionsUtils instance;

    /**
     * 本进程里已经申请过的权限，用来区分"还没问过"和"不再询问"
     */
    private final Set<String> requested = new HashSet<>();

    private PermissionsUtils() {
    }

    public static synchronized PermissionsUtils getInstance() {
        if (instance == null) {
            instance = new PermissionsUtils();
        }
        return instance;
    }

    /**
     * 权限都已授予时回调 passPermissons；否则向系统申请未授予的权限（用户授予后需再次操作）。
     * 申请过又被永久拒绝的，回调 forbitPermissons，showSystemSetting 为 true 时打开应用设置页
     */
    public void chekPermissions(Activity activity, String[] permissions, IPermissionsResult permissionsResult) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            permissionsResult.passPermissons();
            return;
        }
        // Starts true and turns false as soon as one denied permission was never requested here or
        // still shows a rationale. For example, CAMERA requested before with rationale now false,
        // plus LOCATION never requested, leads to a request dialog for both.
        boolean neverAskAgain = true;
        for (String permission : denied) {
            if (!requested.contains(permission) || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                neverAskAgain = false;
                break;
            }
        }
        if (neverAskAgain) {
            permissionsResult.forbitPermissons();
            if (showSystemSetting) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            }
            return;
        }
        // Recorded before the request so that the next call can tell a never-asked permission from
        // a "don't ask again" one.
        requested.addAll(denied);
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
    }

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }
}
