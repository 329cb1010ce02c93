/*
 * Configures Glide's disk cache as a folder under the app's internal cache directory, limited to
 * 150 MB.
 */
package com.melrenex.parent.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide全局配置设置
 */

public class GlideConfiguration implements GlideModule {
    /**
     * 自定义配置
     *
     * @param context
     * @param builder
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 150 * 1024 * 1024 is 157,286,400 bytes; CACHE_PATH names the folder inside the internal
        // cache directory.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, CACHE_PATH, 150 * 1024 * 1024));
    }

    /**
     * 注册组件
     *
     * @param context
     * @param glide
     */
    @Override
    public void registerComponents(Context context, Glide glide) {

    }

    /**
     * Relative folder name used by applyOptions for the disk cache.
     */
    public static final String CACHE_PATH = "LEBAO/PARENT/";
    public static final String PUBLIC_CACHE_PATH="/LEBAO/PARENT/";
}
