/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and exchanges the
 * ciphertext as single-line Base64. The public string methods convert between text and bytes and
 * call the private byte methods, which build the key and IV from the given strings and return null
 * on failure. The password helper derives a per-account key from an id.
 */
package com.bravovio.mcd.util;

import android.util.Base64;

import com.bravovio.mcd.net.util.JsonUitls;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCBCUtil {

    private static final String CipherMode = "AES/CBC/PKCS5Padding";
    public static final String KEY="";

    /**
     * Forces the password to exactly 16 characters: longer input is cut, and shorter input is
     * padded with NUL characters by setLength. With single-byte characters this gives a 16-byte
     * AES-128 key. A null password is treated like an empty one.
     */
    private static SecretKeySpec createKey(String password) {
        if (password == null) {
            password = "";
        }
        StringBuffer sb = new StringBuffer(16);
        sb.append(password);
        sb.setLength(16);

        byte[] data = null;
        data = sb.toString().getBytes(StandardCharsets.UTF_8);
        SecretKeySpec key = new SecretKeySpec(data, "AES");
        return key;
    }

    /**
     * Unlike the key, pads with the character '0' instead of NUL, so "abc" becomes "abc" followed
     * by thirteen '0' characters. Key and IV built from the same string therefore differ unless it
     * has at least 16 characters.
     */
    private static IvParameterSpec createIV(String password) {
        if (password == null) {
            password = "";
        }
        StringBuffer sb = new StringBuffer(16);
        sb.append(password);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }

        byte[] data = null;
        try {
            data = sb.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        IvParameterSpec iv = new IvParameterSpec(data);
        return iv;
    }

    /**
     * Returns null instead of throwing when the cipher cannot be created or initialised, or when
     * encryption fails.
     */
    private static byte[] encrypt(byte[] data, String password, String iv) {
        try {
            SecretKeySpec key = createKey(password);
            Cipher cipher = Cipher.getInstance(CipherMode);
            cipher.init(Cipher.ENCRYPT_MODE, key, createIV(iv));
            byte[] bs = cipher.doFinal(data);
            return bs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encrypt(String data, String password, String iv) {
        byte[] dataBytes = null;
        try {
            dataBytes = data.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] encryptBytes = encrypt(dataBytes, password, iv);
        String result = Base64.encodeToString(encryptBytes, Base64.DEFAULT);
        // Base64.DEFAULT breaks its output into lines, so trimming and removing every newline
        // yields one continuous string.
        if (result != null) {
            result = result.trim().replace("\n", "");
        }
        return result;
    }

    private static byte[] decrypt(byte[] data, String password, String iv) {
        try {
            SecretKeySpec key = createKey(password);
            Cipher cipher = Cipher.getInstance(CipherMode);
            cipher.init(Cipher.DECRYPT_MODE, key, createIV(iv));
            byte[] bs = cipher.doFinal(data);
            return bs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decrypt(String data, String password, String iv) {
        byte[] dataBytes = null;
        try {
            dataBytes = Base64.decode(data, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] decryptBytes = decrypt(dataBytes, password, iv);
        // When decryption fails, or the decoded text is blank, the original input is returned
        // unchanged, so callers get back the Base64 text rather than null.
        if (decryptBytes == null) {
            return data;
        }
        String result = null;
        try {
            result = new String(decryptBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtils.isBlank(result)) {
            return result;
        }
        return data;
    }

    /**
     * 登录密码加密，key由id生成
     */
    public static String getPasswordEncryptKey(long id,String password) {
        try {
            // Uses the first 16 characters of JsonUitls.md5 of "dms_" plus the id as both key and
            // IV. Returns the Base64 ciphertext of the password, or null on error.
            String key = JsonUitls.md5("dms_" + id);
            key = key.substring(0, 16);
            String encode = encrypt(password, key, key);
            return encode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
