/*
 * Formats string resources through the application context, and adds small helpers for HTML text,
 * Base64 avatars and scanned codes. Each CpStr method passes its arguments to getString, which
 * fills the resource's format placeholders in order. The number and types of the arguments must
 * therefore match the resource's placeholders.
 */
package com.melrenex.common.utils;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;

import com.melrenex.common.BaseApplication;

import java.text.DecimalFormat;

/**
 * 用应用的资源拼字符串
 */
public class StringUtil {

    public static String CpStrGet(int strRes) {
        return BaseApplication.getInstance().getString(strRes);
    }

    public static String CpStrIntPara(int strRes, int para) {
        return BaseApplication.getInstance().getString(strRes, para);
    }

    public static String CpStrInt2Para(int strRes, int para1, int para2) {
        return BaseApplication.getInstance().getString(strRes, para1, para2);
    }

    public static String CpStrInt3Para(int strRes, int para1, int para2, int para3) {
        return BaseApplication.getInstance().getString(strRes, para1, para2, para3);
    }

    /** The amount to the fen, without trailing zeros: 399.5 gives "399.5", 399 gives "399". */
    public static String CpStrFloatPara(int strRes, float para) {
        // The float is turned into a String before formatting, so the resource needs a %s
        // placeholder, not %f. "0.##" keeps at most two decimals: 3.456 gives "3.46" and 2.50
        // gives "2.5".
        return BaseApplication.getInstance().getString(strRes, new DecimalFormat("0.##").format(para));
    }

    public static String CpStrStrPara(int strRes, String para) {
        return BaseApplication.getInstance().getString(strRes, para);
    }

    public static String CpStrStr2Para(int strRes, String para1, String para2) {
        return BaseApplication.getInstance().getString(strRes, para1, para2);
    }

    public static String CpStrStr3Para(int strRes, String para1, String para2, String para3) {
        return BaseApplication.getInstance().getString(strRes, para1, para2, para3);
    }

    /**
     * 字符串里的 html 标记（如 &lt;font color=...&gt;）变成带颜色的文字
     */
    @SuppressWarnings("deprecation")
    public static Spanned CpStrHtmlColor(String html) {
        // A null argument becomes an empty string, so fromHtml always receives a string.
        return Html.fromHtml(html == null ? "" : html);
    }

    /**
     * 头像上传用的 Base64 字符串
     */
    public static String bmp2ByteString(Bitmap bitmap) {
        return Base64Util.bitmapToBase64(bitmap);
    }

    /**
     * 扫描到的二维码若是带参数的下载地址（...?classid=xxx），只取问号后的参数部分
     */
    public static String parseStringContainDLUrl(String strScan) {
        // strScan must not be null. Only the first '?' counts: "x?classid=7" gives "classid=7".
        // Text with no '?' comes back unchanged.
        int idx = strScan.indexOf('?');
        return idx >= 0 ? strScan.substring(idx + 1) : strScan;
    }
}
