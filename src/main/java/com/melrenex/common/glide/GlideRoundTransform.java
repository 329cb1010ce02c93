/*
 * Glide calls transform with the target size. The image is first center-cropped to outWidth by
 * outHeight, then drawn through a shader into a second bitmap as a rounded rectangle. The radius
 * is fixed at construction and is part of the cache id.
 */
package com.melrenex.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * 居中裁剪后加圆角，圆角半径取自尺寸资源 radiusRes
 */
public class GlideRoundTransform extends BitmapTransformation {
    private float mRadius;

    public GlideRoundTransform(Context context, int radiusRes) {
        super(context);
        // Resolved to pixels once, using the density of the given context.
        mRadius = context.getResources().getDimension(radiusRes);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // centerCrop reuses the pooled bitmap when the pool has one and creates a new one
        // otherwise.
        Bitmap source = TransformationUtils.centerCrop(pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888),
                toTransform, outWidth, outHeight);
        // The pool may have no bitmap of this size, which is why a new one is created as a
        // fallback.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // The shader fills the rounded rectangle with the cropped image; the rectangle matches the
        // source size, so CLAMP never stretches edge pixels.
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), mRadius, mRadius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius is part of the id, so transforms with different radii get separate cache
        // entries.
        return getClass().getName() + mRadius;
    }
}
