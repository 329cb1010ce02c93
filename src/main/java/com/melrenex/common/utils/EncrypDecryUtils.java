/*
 * Encrypts and decrypts user data text with AES, using a key derived from SEED by MD5, so every
 * call rebuilds the same key and earlier data can be read back. Cipher text is kept as Base64 with
 * no line breaks, and both directions return an empty string on any failure instead of throwing.
 */
package com.melrenex.common.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 用户数据文件的加解密：AES，结果转成 Base64 文本
 */
public class EncrypDecryUtils {
    private static final String SEED = "LEBAO_USER_DATA";

    public static String encrypt(String content) {
        try {
            // A null content throws inside the try, so it also ends up as an empty string.
            byte[] data = getCipher(Cipher.ENCRYPT_MODE).doFinal(content.getBytes("UTF-8"));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 内容为空或解不开时返回空字符串
     */
    public static String decrypt(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            // The Base64 flag must match encrypt. A wrong key or damaged text throws here and
            // yields an empty string.
            byte[] data = getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(content, Base64.NO_WRAP));
            return new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static Cipher getCipher(int mode) throws GeneralSecurityException {
        // MD5 yields 16 bytes, which SecretKeySpec uses as a 128-bit AES key.
        byte[] key = MessageDigest.getInstance("MD5").digest(SEED.getBytes());
        // ECB with PKCS5 padding uses no IV, so encrypt and decrypt only need to agree on the key.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
