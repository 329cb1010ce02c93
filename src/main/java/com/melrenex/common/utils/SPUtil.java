/*
 * Keeps boolean and string values in one private SharedPreferences file, reached through a lazily
 * created, process-wide instance. getInstance builds that instance from
 * BaseApplication.getInstance(), so that call must already return a usable context on first use.
 */
package com.melrenex.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrenex.common.BaseApplication;

/**
 * SharedPreferences 保存的设置和登录状态
 */
public class SPUtil {
    private static final String SP_NAME = "lebao_sp";
    private static SPUtil instance;

    private SharedPreferences mSp;

    private SPUtil(Context context) {
        mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SPUtil getInstance() {
        if (instance == null) {
            // getInstance is synchronized, so two threads cannot each create an instance.
            instance = new SPUtil(BaseApplication.getInstance());
        }
        return instance;
    }

    public boolean getValue(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public String getValue(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public void setValue(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getValue right after sees the new value.
        mSp.edit().putBoolean(key, value).apply();
    }

    public void setValue(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        mSp.edit().remove(key).apply();
    }

    public void clear() {
        // Removes every key in this file, booleans and strings alike.
        mSp.edit().clear().apply();
    }
}
