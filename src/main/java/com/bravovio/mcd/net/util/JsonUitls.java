/*
 * Builds JSON request bodies for the network layer and supplies the values it adds. A Gson tree of
 * the caller's bean is topped up with the stored login fields, a per-install device id and the app
 * version name. The device id comes from getUUID, which keeps it in a preferences file of its own
 * so the same value is reused on later calls. md5 is a separate helper that turns a string into a
 * lowercase hex digest.
 */
package com.bravovio.mcd.net.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.bravovio.mcd.BuildConfig;
import com.bravovio.mcd.framework.HorseManApplication;
import com.bravovio.mcd.general.AccountInfoManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 请求参数工具
 */
public class JsonUitls {

    private static final String DEVICE_PREFER = "device_prefer";
    private static final String KEY_UUID = "uuid";

    /**
     * 把请求bean转成JSON请求体，并补上登录信息、设备号和版本号。
     * bean 自己带的同名字段优先（例如 UpdateReqBean.tokenId、UpdateStatus.mobileIdentificationCode）。
     *
     * @param bean 请求bean，可为 null
     */
    public static String parameters(Context context, Object bean) {
        // Stays null when bean is null or serialises to a non-object such as a string, number or
        // array; in those cases the body starts as an empty object, so an array passed as bean is
        // not sent.
        JsonObject json = null;
        if (bean != null) {
            JsonElement element = new Gson().toJsonTree(bean);
            if (element.isJsonObject()) {
                json = element.getAsJsonObject();
            }
        }
        if (json == null) {
            json = new JsonObject();
        }
        // Each added field checks has() first, so a value the bean already set, even a different
        // one, is sent unchanged; Gson skips null fields by default, so a bean field left null
        // does not block the stored value.
        String token = AccountInfoManager.getToken();
        if (token != null && !json.has("accessToken")) {
            json.addProperty("accessToken", token);
        }
        String tokenCode = AccountInfoManager.getTokenCode();
        if (tokenCode != null && !json.has("tokenCode")) {
            json.addProperty("tokenCode", tokenCode);
        }
        // Zero or negative ids are left out rather than sent.
        int tokenId = AccountInfoManager.getTokenId();
        if (tokenId > 0 && !json.has("tokenId")) {
            json.addProperty("tokenId", tokenId);
        }
        if (!json.has("mobileIdentificationCode")) {
            // Reads through the application singleton rather than the context argument, so the id
            // always comes from the application's preferences file.
            json.addProperty("mobileIdentificationCode", getUUID(HorseManApplication.getInstance()));
        }
        if (!json.has("version")) {
            json.addProperty("version", BuildConfig.VERSION_NAME);
        }
        return json.toString();
    }

    /**
     * 设备标识：第一次调用时生成的随机UUID，保存在单独的偏好文件里（退出登录不清除）。
     */
    public static String getUUID(Application application) {
        SharedPreferences sp = application.getSharedPreferences(DEVICE_PREFER, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit() writes synchronously, so the new id is stored before it is returned and
            // sent.
            sp.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    /**
     * 小写十六进制MD5
     */
    public static String md5(String string) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0-255, so a byte of -1 prints as
                // "ff" instead of a sign-extended value; %02x pads to two digits, giving 32
                // characters for the 16-byte digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
