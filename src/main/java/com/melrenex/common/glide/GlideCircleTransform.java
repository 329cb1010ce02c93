/*
 * Glide passes the decoded bitmap to transform and caches the result under getId; the pool and
 * target size are ignored, and the whole bitmap goes to CircleImageUtil.
 */
package com.melrenex.common.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.melrenex.common.utils.CircleImageUtil;

/**
 * 取图片中间的正方形裁成圆形（头像）
 */
public class GlideCircleTransform extends BitmapTransformation {

    public GlideCircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return CircleImageUtil.getRoundedCornerBitmapChangeSize(toTransform);
    }

    @Override
    public String getId() {
        // The class name alone is the id, because the output depends on no setting.
        return getClass().getName();
    }
}
