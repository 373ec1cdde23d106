/*
 * Sends POST requests for JSON bodies and file uploads. Both post and uploadFile pass a
 * RequestBody to execute, which runs on a pooled background thread. There it opens the connection,
 * writes the body, reads and parses the reply, and decides success. Any IO or JSON failure, or a
 * reply with no body, is replaced by networkError. deliver then passes the result to the callback
 * on the main looper, so ResultCallback methods can touch views.
 */
package com.bravovio.mcd.net.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bravovio.mcd.R;
import com.bravovio.mcd.util.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求：在后台线程用 HttpURLConnection 发送，应答回到主线程。
 * HTTP 200 且 status == 1 的应答交给 successCallBack，其它一律交给 errorCallBack。
 */
public class HttpUtil {

    /**
     * Timeouts in milliseconds: 15 s to connect and 30 s to read.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    /**
     * A cached pool starts threads as needed and reuses idle ones, so concurrent requests are not
     * queued behind each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * 写请求体
     */
    private interface RequestBody {
        /**
         * Called after the shared setup and before the response code is read, so each
         * implementation sets its own headers and streaming mode.
         */
        void write(HttpURLConnection connection) throws IOException;
    }

    /**
     * POST JSON 请求
     *
     * @param params JsonUitls.parameters 生成的请求体
     */
    public static void post(Context context, final String url, final String params, ResultCallback callback) {
        execute(url, callback, new RequestBody() {
            @Override
            public void write(HttpURLConnection connection) throws IOException {
                // A null params value sends "{}".
                byte[] body = (params == null ? "{}" : params).getBytes(StandardCharsets.UTF_8);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // The length is the UTF-8 byte count, not the character count. For example, "车" is
                // one character but three bytes.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
        });
    }

    /**
     * multipart/form-data 上传文件，字段名 file
     */
    public static void uploadFile(final File file, String url, ResultCallback callback) {
        execute(url, callback, new RequestBody() {
            @Override
            public void write(HttpURLConnection connection) throws IOException {
                // A random boundary per upload makes a clash with the file's bytes unlikely.
                String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                // Chunked mode is used because the total length is never computed. A chunk length
                // of 0 makes HttpURLConnection use its default chunk size.
                connection.setChunkedStreamingMode(0);
                OutputStream out = connection.getOutputStream();
                InputStream in = new FileInputStream(file);
                try {
                    String head = "--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                            + "Content-Type: application/octet-stream\r\n\r\n";
                    out.write(head.getBytes(StandardCharsets.UTF_8));
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    // The leading CRLF ends the file part, and the trailing "--" closes the
                    // multipart body.
                    out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                } finally {
                    in.close();
                    out.close();
                }
            }
        });
    }

    /**
     * 应答解析失败时调用：填好 msg 交给调用方的 handler，由其 default 分支提示 msg.obj。
     */
    public static void httpClientExceptionMsg(Context context, Message msg) {
        // what is set to 0 and obj holds the parse-failure text; the handler's default branch
        // shows it.
        msg.what = 0;
        msg.obj = UIUtils.getString(R.string.parsing_failure);
    }

    private static void execute(final String url, final ResultCallback callback, final RequestBody body) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject result = null;
                boolean success = false;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(CONNECT_TIMEOUT);
                    connection.setReadTimeout(READ_TIMEOUT);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    body.write(connection);
                    int code = connection.getResponseCode();
                    // Error codes are read through getErrorStream, because getInputStream throws
                    // for status 400 and above. A null error stream leaves result null.
                    InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    if (in != null) {
                        result = new JSONObject(readString(in));
                        // Both conditions must hold. A 200 reply with status 0 goes to
                        // errorCallBack carrying the server's own body, and a 201 reply with
                        // status 1 is also treated as an error.
                        success = code == HttpURLConnection.HTTP_OK && result.optInt("status") == 1;
                    }
                } catch (IOException | JSONException e) {
                    // success stays false, so the failure goes to errorCallBack through
                    // networkError.
                    result = null;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Also covers a reply that had no readable stream.
                if (result == null) {
                    result = networkError();
                }
                deliver(callback, result, success);
            }
        });
    }

    private static void deliver(final ResultCallback callback, final JSONObject result, final boolean success) {
        // Delivery happens on the main thread, whichever pool thread ran the request.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.successCallBack(result);
                } else {
                    callback.errorCallBack(result);
                }
            }
        });
    }

    /**
     * 网络不通、超时或应答不是JSON时交给 errorCallBack 的内容
     */
    private static JSONObject networkError() {
        JSONObject json = new JSONObject();
        try {
            // The status is 0, never 1, so this object is shaped like a failed server reply.
            json.put("status", 0);
            json.put("statusCode", 0);
            json.put("msg", UIUtils.getString(R.string.network_bad_error));
        } catch (JSONException e) {
            // put 只在 key 为 null 或数值非法时抛出
        }
        return json;
    }

    private static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The whole body is buffered in memory and decoded as UTF-8, whatever charset the
            // response declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // The stream is closed even when reading throws.
            in.close();
        }
    }
}
