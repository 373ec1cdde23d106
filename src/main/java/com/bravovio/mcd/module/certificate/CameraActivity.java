/*
 * Launches the system camera with a FileProvider URI that points at a new app-private file, then
 * compresses the shot on a worker thread and returns its path. The photo path is saved in instance
 * state because this activity may be recreated while the camera is in front, and onActivityResult
 * needs the path to find the file. A cancelled or empty shot deletes the file and returns
 * RESULT_CANCELED.
 */
package com.bravovio.mcd.module.certificate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.bravovio.mcd.R;
import com.bravovio.mcd.util.CompressUtil;
import com.bravovio.mcd.util.LogOut;

import java.io.File;

/**
 * 拍照：用系统相机把照片拍到一个文件里，压缩后把路径交回调用界面。
 * 调用界面按请求码 19 接收结果：20 带照片路径（getResult 取出），21 表示改从相册选择
 * （调用界面自己打开相册）。没有相机应用时，允许相册的入口返回 21，NoAblum 入口提示后取消。
 */
public class CameraActivity extends Activity {

    public static final int REQUEST_CODE = 19;
    public static final int RESULT_PATH = 20;
    public static final int RESULT_ALBUM = 21;

    /**
     * Private extra keys; callers go through open and getResult instead of reading the extras
     * themselves.
     */
    private static final String EXTRA_ALBUM = "album";
    private static final String EXTRA_PATH = "path";
    private static final String STATE_PHOTO_PATH = "photoPath";

    /**
     * Internal request code for the camera intent, separate from REQUEST_CODE, which is used
     * toward the calling screen.
     */
    private static final int REQUEST_CAPTURE = 1;

    /**
     * Set before the camera starts and restored after recreation; it is null only if no saved
     * value was found.
     */
    private String photoPath;

    /**
     * 拍照，没有相机应用时改从相册选择。from 是调用界面自己相册请求的请求码，结果总是按 19 返回。
     */
    public static void openCertificateCamera(Activity activity, int from) {
        open(activity, true);
    }

    /**
     * 只拍照，不提供相册
     */
    public static void openCertificateCameraNoAblum(Activity activity, int from) {
        open(activity, false);
    }

    /**
     * 结果码 20 时的照片路径
     */
    public static String getResult(Intent data) {
        // Returns null for a null Intent, such as a RESULT_ALBUM or RESULT_CANCELED result, which
        // carries no data.
        return data == null ? null : data.getStringExtra(EXTRA_PATH);
    }

    private static void open(Activity activity, boolean album) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(EXTRA_ALBUM, album);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 重建时相机已经在拍，只取回照片路径
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
            return;
        }
        takePhoto();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the restore branch in onCreate can find the file after the activity is
        // recreated.
        outState.putString(STATE_PHOTO_PATH, photoPath);
    }

    private void takePhoto() {
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // cache directory is the fallback. getUriForFile throws IllegalArgumentException if the
        // provider's paths do not cover the directory used.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getCacheDir();
        }
        // The millisecond timestamp gives each capture a new file name.
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        photoPath = file.getPath();
        // The authority is the package name plus ".fileprovider" and has to match the provider
        // declared for this app.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app writes the image through the content URI, so it is granted write as well
        // as read permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            // An intent without the extra counts as album-allowed.
            if (getIntent().getBooleanExtra(EXTRA_ALBUM, true)) {
                setResult(RESULT_ALBUM);
            } else {
                LogOut.showToast(getApplicationContext(), R.string.no_camera_app);
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        final File file = photoPath == null ? null : new File(photoPath);
        // A RESULT_OK with an empty file is treated like a cancel, because the camera app wrote
        // nothing. The file is deleted in every failing case.
        if (resultCode != RESULT_OK || file == null || file.length() == 0) {
            if (file != null) {
                file.delete();
            }
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // 相机原图可能很大，压缩后再交回（压缩失败时交回原图）
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A single-element array lets the anonymous callback replace the path. The value
                // returned is whatever the array holds when compressFile returns.
                final String[] path = {file.getPath()};
                CompressUtil.compressFile(file.getPath(), new CompressUtil.OnCompressCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String compressPath) {
                        path[0] = compressPath;
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
                // setResult and finish are called back on the UI thread after the worker's
                // compression step.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_PATH, path[0]);
                        setResult(RESULT_PATH, intent);
                        finish();
                    }
                });
            }
        }).start();
    }
}
