package com.melrenex.parent.utils;

/**
 * SharedPreferences keys of the parent app.
 */
public class ParentSP {
    // 已设置的极光推送标签，以TAG_SPLIT连接
    public static final String USER_JPUSH_TAG = "USER_JPUSH_TAG";
    public static final String TAG_SPLIT = ",";
}
