/*
 * Uploads local image files to a storage bucket using temporary STS credentials fetched from the
 * app server. One shared instance holds the client, bucket name, base directory and credential
 * expiry. requestOssConfig fills these in. uploadFile uploads at once when they are still fresh,
 * or fetches them first and then uploads. putObject builds the object key from the image type's
 * directory, an id and the current time, and posts the SDK's result back to the main thread.
 */
package com.bravovio.mcd.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bravovio.mcd.general.Constant;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.UIUtils;

import org.json.JSONObject;

import java.io.File;

/**
 * OSS 图片上传：从服务器取 STS 临时凭证和 bucket 配置（getOssStsToken），再用 OSS SDK 上传。
 * 凭证过期（或不足1分钟）时上传前先重新获取。
 */
public class OssFileManager {

    /**
     * Created lazily by getInstance, so every caller shares the same client and credentials.
     */
    private static OssFileManager instance;

    /**
     * Null until the first config response with data; isConfigValid treats null as not configured.
     */
    private OSS oss;
    private String bucketName;
    /**
     * Base directory from the server. It stays empty until a config arrives, so getOssUploadPath
     * returns only the type directory before then, e.g. "vaccine/".
     */
    private String filePath = "";
    /**
     * 凭证过期时间，毫秒时间戳
     */
    private long expiration;

    /**
     * uploadFile reports its outcome through these. Failure also covers a config request that left
     * no valid credentials.
     */
    public interface OnUploadCallback {
        void onUploadSuccess(PutObjectRequest request, PutObjectResult result);

        void onUploadFailure();
    }

    private OssFileManager() {
    }

    /**
     * Synchronized so two threads making the first call at the same time cannot create two
     * instances.
     */
    public static synchronized OssFileManager getInstance() {
        if (instance == null) {
            instance = new OssFileManager();
        }
        return instance;
    }

    /**
     * 预取OSS配置
     */
    public void getOssConfig() {
        requestOssConfig(null);
    }

    /**
     * 上传文件，回调在主线程
     *
     * @param type     Constant.VACCINE_IMAGE / NUCLEIC_ACID_REPORT_IMAGE / CONTACTLESS_DELIVERY_IMAGE
     * @param id       骑手id或订单id，作为文件名前缀
     * @param path     本地文件路径
     */
    public void uploadFile(final int type, final int id, final String path, final OnUploadCallback callback) {
        // Fresh credentials skip the network round trip. Otherwise each call with stale
        // credentials sends its own token request.
        if (isConfigValid()) {
            putObject(type, id, path, callback);
            return;
        }
        requestOssConfig(new Runnable() {
            @Override
            public void run() {
                // Checked again after the request, because errorCallBack and a response without
                // data both still run this Runnable without updating the credentials.
                if (isConfigValid()) {
                    putObject(type, id, path, callback);
                } else {
                    callback.onUploadFailure();
                }
            }
        });
    }

    /**
     * 各类图片在 bucket 中的目录（以 / 结尾），上传后的 objectKey 以它开头
     */
    public String getOssUploadPath(int type) {
        String dir;
        switch (type) {
            case Constant.VACCINE_IMAGE:
                dir = "vaccine/";
                break;
            case Constant.NUCLEIC_ACID_REPORT_IMAGE:
                dir = "nat/";
                break;
            case Constant.CONTACTLESS_DELIVERY_IMAGE:
                dir = "contactless/";
                break;
            default:
                dir = "other/";
                break;
        }
        // With filePath "rider/" and NUCLEIC_ACID_REPORT_IMAGE this returns "rider/nat/"; any type
        // not listed falls into "other/".
        return filePath + dir;
    }

    private boolean isConfigValid() {
        // Treats credentials as expired one minute early so an upload does not start with a token
        // about to lapse. For example, expiration 1,000,000 ms stays valid only while the current
        // time is below 940,000.
        return oss != null && System.currentTimeMillis() < expiration - 60 * 1000;
    }

    /**
     * @param onFinish 请求结束（成功或失败）后在主线程执行，可为 null
     */
    private void requestOssConfig(final Runnable onFinish) {
        final Context context = UIUtils.getContext();
        HttpUtil.post(context, HttpURL.getOssStsToken, JsonUitls.parameters(context, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // A success response without a data object leaves the previous client, bucket and
                // expiry unchanged.
                JSONObject data = result.optJSONObject("data");
                if (data != null) {
                    OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(
                            data.optString("accessKeyId"), data.optString("accessKeySecret"), data.optString("securityToken"));
                    // Each refresh builds a new client from the server's endpoint and the three
                    // STS fields.
                    oss = new OSSClient(context, data.optString("endpoint"), provider);
                    bucketName = data.optString("bucketName");
                    filePath = data.optString("filePath");
                    // A missing expiration reads as 0, which makes isConfigValid fail and forces a
                    // refetch on the next upload.
                    expiration = data.optLong("expiration");
                }
                // onFinish runs after the fields are set, so the uploadFile Runnable sees the new
                // credentials.
                if (onFinish != null) {
                    onFinish.run();
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                // 预取失败不提示；上传时由调用方提示上传失败
                if (onFinish != null) {
                    onFinish.run();
                }
            }
        });
    }

    private void putObject(int type, int id, String path, final OnUploadCallback callback) {
        // The key is directory + id + "_" + current millis + original extension. Path
        // "/sdcard/a.jpg", id 12, VACCINE_IMAGE and an empty filePath give
        // "vaccine/12_<millis>.jpg". A name without a dot gets no extension, and only the last dot
        // counts, so "a.tar.gz" keeps ".gz".
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        String objectKey = getOssUploadPath(type) + id + "_" + System.currentTimeMillis() + (dot >= 0 ? name.substring(dot) : "");
        PutObjectRequest request = new PutObjectRequest(bucketName, objectKey, path);
        // Bound to the main looper, so both the success and failure callbacks are handed to the
        // caller on the main thread, not the SDK's thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, final PutObjectResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUploadSuccess(request, result);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUploadFailure();
                    }
                });
            }
        });
    }
}
