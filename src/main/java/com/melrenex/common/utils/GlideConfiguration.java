/*
 * Glide module that sets a 150 MB disk cache (150 * 1024 * 1024 = 157,286,400 bytes) in a
 * LEBAO/CACHE/ folder of the app's internal cache directory, and decodes bitmaps as ARGB_8888 at 4
 * bytes per pixel.
 */
package com.melrenex.common.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {


    public static final String CACHE_PATH = "LEBAO/CACHE/";

    public static final String PUBLIC_CACHE_PATH = "/LEBAO/CACHE/";



    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, CACHE_PATH, 150 * 1024 * 1024));

        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);    //设置bitmap位深格式

    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
