/*
 * Converts between bitmaps, strings or bytes and Android Base64 text. Every method uses
 * Base64.DEFAULT, which breaks the output into lines and decodes that form again.
 */
package com.melrenex.parent.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片处理工具类
 */
public class Base64Util {
    /**
     * 将Bitmap转换为Base64字符串
     *
     * @param bitmap 位图
     * @return
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // A null bitmap gives null, and so does an IOException.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // Always JPEG at quality 100, so any transparency is lost.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                // Closing a ByteArrayOutputStream does not clear it, so toByteArray still returns
                // the compressed bytes.
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 将Base64字符串转换为Bitmap
     *
     * @param base64Data Base64位图
     * @return
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        // Input that is not valid Base64 throws IllegalArgumentException; bytes that do not decode
        // as an image give null.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    //获取图片的字符串
    public static String bitmaptoString(Bitmap bitmap, int bitmapQuality) {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // For PNG, Bitmap.compress ignores the quality value, so bitmapQuality has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, bitmapQuality, bStream);
        byte[] bytes = bStream.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

     //base64编码


    public static String base64Encode(String string){
       // getBytes uses the platform default charset.
       return Base64.encodeToString(string.getBytes(), Base64.DEFAULT);
    }

    /**
     * 将字节数组转化为Base64
     *
     * @param data
     * @return
     */
    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static byte[] base64Decode(String string) {
        return Base64.decode(string, Base64.DEFAULT);
    }
}
