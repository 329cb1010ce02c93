/*
 * Draws a countdown ring made of a white filled disc, a grey full ring, and a red arc that starts
 * at 12 o'clock. The arc grows on every frame. Each onDraw adds progressTime to delayTime and
 * schedules another draw 100 ms later. The sweep is delayTime * 360 / MAX_LAST_TIME, and
 * setLastTime resets it to zero.
 */
package com.melrenex.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class AdPassView extends View {

    private static final String TAG = AdPassView.class.getSimpleName();

    private Paint bgCirclePaint = new Paint();

    private Paint fgCirclePaint = new Paint();

    private Paint fgBgCirclePaint = new Paint();

    private int centerX;
    private int centerY;

    private int radius;
    /**
     * Serves both as the inset from the view edge and as the stroke width of both rings.
     */
    private int padding = 6;

    /**
     * The default of 4000 with steps of 100 fills the circle after 40 frames.
     */
    private int MAX_LAST_TIME = 4000;

    private int delayTime = 0;
    private int progressTime = 100;

    public AdPassView(Context context) {
        this(context, null);
    }

    public AdPassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdPassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdPassView(Context context, AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        bgCirclePaint.setColor(Color.WHITE);
        bgCirclePaint.setAntiAlias(true);
        bgCirclePaint.setStyle(Paint.Style.FILL);

        fgBgCirclePaint.setColor(0xcccccccc);
        fgBgCirclePaint.setAntiAlias(true);
        fgBgCirclePaint.setStyle(Paint.Style.STROKE);
        fgBgCirclePaint.setStrokeWidth(padding);

        fgCirclePaint.setColor(0xffff0000);
        fgCirclePaint.setAntiAlias(true);
        fgCirclePaint.setStyle(Paint.Style.STROKE);
        fgCirclePaint.setStrokeWidth(padding);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        // Progress advances per frame drawn, not by measured clock time, so slow or skipped frames
        // stretch the countdown.
        delayTime = delayTime + progressTime;

        canvas.drawCircle(centerX, centerY, centerX - padding, bgCirclePaint);
        canvas.drawArc(new RectF(padding, padding, centerX * 2 - padding,
                centerY * 2 - padding), 0, 360, false, fgBgCirclePaint);
        // Example: MAX_LAST_TIME 4000 and delayTime 1000 give a 90-degree arc. Integer division
        // truncates the result.
        canvas.drawArc(new RectF(padding, padding, centerX * 2 - padding,
                centerY * 2 - padding), -90, delayTime * 360 / MAX_LAST_TIME, false,
                fgCirclePaint);

        canvas.restore();
        // Keeps the redraw loop running for as long as the view is drawn, including after the arc
        // closes.
        postInvalidateDelayed(100);
    }

    public void setLastTime(int lastTime) {
        // Scales the total so the ring closes at nine tenths of lastTime. For example, 5000
        // becomes 4500, which is reached after 45 frames.
        MAX_LAST_TIME = lastTime * 9 / 10;
        delayTime = 0;
        invalidate();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Both ring rectangles and the disc radius are derived from these halves of the measured
        // size.
        centerX = sizeWidth >> 1;
        centerY = sizeHeight >> 1;
        radius = centerX;

        setMeasuredDimension(sizeWidth, sizeHeight);
    }

}
