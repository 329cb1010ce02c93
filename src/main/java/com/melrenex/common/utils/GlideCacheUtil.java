/*
 * Reports and clears the Glide disk cache kept in the CACHE_PATH folder of the app cache
 * directory. getCacheSize walks that folder recursively and formats the byte total with a binary
 * unit. clearImageDiskCache runs Glide's disk clear on a new thread, because that call may not run
 * on the main thread, then posts ClearCacheEvents so a screen can refresh the size.
 */
package com.melrenex.common.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.melrenex.common.BaseApplication;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Locale;

/**
 * Glide 磁盘缓存（GlideConfiguration 里的 CACHE_PATH）的大小和清理
 */
public class GlideCacheUtil {
    private static GlideCacheUtil instance;

    /**
     * Lazy singleton; synchronized so that two threads asking at once get the same instance.
     */
    public static synchronized GlideCacheUtil getInstance() {
        if (instance == null) {
            instance = new GlideCacheUtil();
        }
        return instance;
    }

    private File cacheDir() {
        return new File(BaseApplication.getInstance().getCacheDir(), GlideConfiguration.CACHE_PATH);
    }

    /**
     * 如 "0.00B"、"3.25MB"
     */
    public String getCacheSize() {
        double size = folderSize(cacheDir());
        String[] units = {"B", "KB", "MB", "GB"};
        int idx = 0;
        // Divides by 1024 until the value is below 1024 or the unit is GB. For example, 3407872
        // bytes becomes 3328 KB, then 3.25 MB.
        while (size >= 1024 && idx < units.length - 1) {
            size /= 1024;
            idx++;
        }
        // Uses the default locale, so the decimal separator may be a comma.
        return String.format(Locale.getDefault(), "%.2f%s", size, units[idx]);
    }

    private long folderSize(File file) {
        // A missing folder is not a file and lists as null, so it counts as 0 bytes.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    /**
     * 在后台线程清理磁盘缓存，完成后发出 ClearCacheEvents
     */
    public void clearImageDiskCache() {
        final Context context = BaseApplication.getInstance();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
                // Posted from the background thread, so a subscriber that updates views needs a
                // main-thread delivery mode.
                EventBus.getDefault().post(new BaseEvents.ClearCacheEvents());
            }
        }).start();
    }
}
