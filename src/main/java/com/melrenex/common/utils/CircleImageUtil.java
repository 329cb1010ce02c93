/*
 * Turns a bitmap into a circular one by cropping its centered square and painting that square as a
 * disc.
 */
package com.melrenex.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public class CircleImageUtil {

    /**
     * 取图片中间的正方形，裁成圆形；null 原样返回
     */
    public static Bitmap getRoundedCornerBitmapChangeSize(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The side is the shorter dimension. For example, 400x300 gives size 300 and a crop
        // starting at x 50, y 0.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                (bitmap.getHeight() - size) / 2, size, size);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With CLAMP and a circle of radius size/2 centered at (r, r), only the disc is painted,
        // leaving the corners of the ARGB_8888 output transparent.
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return output;
    }
}
