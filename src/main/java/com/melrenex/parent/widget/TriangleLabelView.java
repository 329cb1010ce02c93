/*
 * Fills the upper-right half of the view with a triangle coloured by class type, and draws the
 * label rotated 45 degrees along it. Type 1 gives the VIP colour and text; any other value gives
 * the free string and the other colour.
 */
package com.melrenex.parent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.melrenex.parent.R;

/**
 * Corner label of a course item: a triangle in the top right corner with a slanted word, "免费"
 * for free items (type 0) or "VIP" for member items (type 1).
 */
public class TriangleLabelView extends View {
    private Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath = new Path();
    private int mClassType = 0;

    public TriangleLabelView(Context context) {
        this(context, null);
    }

    public TriangleLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(getResources().getColor(R.color.color_white));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setClassType(int classType) {
        mClassType = classType;
        // invalidate makes onDraw run again with the new type.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        mBgPaint.setColor(getResources().getColor(mClassType == 1 ? R.color.color_ff9384 : R.color.color_6acbc5));
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(w, 0);
        mPath.lineTo(w, h);
        mPath.close();
        canvas.drawPath(mPath, mBgPaint);

        String label = mClassType == 1 ? "VIP" : getResources().getString(R.string.str_free_content);
        // Text size is a quarter of the shorter side, for example 20 px for an 80 x 80 view.
        mTextPaint.setTextSize(Math.min(w, h) / 4f);
        canvas.save();
        // Rotating about the centre turns the offset h / 5 above centre toward the top-right
        // corner; restore keeps the rotation from affecting later drawing.
        canvas.rotate(45, w / 2f, h / 2f);
        canvas.drawText(label, w / 2f, h / 2f - h / 5f, mTextPaint);
        canvas.restore();
    }
}
