/*
 * Draws a progress ring on a white background, made of a full background ring and a second arc
 * from 12 o'clock sized by progress on a 0–100 scale. Unlike a self-animating view, it redraws
 * only when setProgress calls invalidate. Geometry comes from the centre computed in onMeasure.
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

public class CircleUpdateView extends View {

    private static final String TAG = CircleUpdateView.class.getSimpleName();

    private Paint bgCirclePaint = new Paint();

    private Paint fgCirclePaint = new Paint();

    private int centerX;
    private int centerY;

    private int radius;
    private int circleStrokeWdh = 6;
    /**
     * Half the stroke plus one, so 6 / 2 + 1 = 4. The 6-pixel stroke is centred on radius centerX
     * - 4, so its outer edge sits at centerX - 1 and stays inside the view.
     */
    private int padding = circleStrokeWdh / 2 + 1;

    private int progress;

    private Context mCtx;

    public CircleUpdateView(Context context) {
        this(context, null);
    }

    public CircleUpdateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleUpdateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCtx = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleUpdateView(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        bgCirclePaint.setColor(0xff9e9e9e);
        bgCirclePaint.setAntiAlias(true);
        bgCirclePaint.setStyle(Paint.Style.STROKE);
        bgCirclePaint.setStrokeWidth(circleStrokeWdh);

        fgCirclePaint.setColor(0xff80c4c1);
        fgCirclePaint.setAntiAlias(true);
        fgCirclePaint.setStyle(Paint.Style.STROKE);
        fgCirclePaint.setStrokeWidth(circleStrokeWdh);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fills the whole view white before the rings, covering anything drawn behind it.
        canvas.drawColor(Color.WHITE);
        canvas.save();
        canvas.drawCircle(centerX, centerY, centerX - padding, bgCirclePaint);
        // Example: progress 25 gives a 90-degree sweep. Integer division truncates the result.
        canvas.drawArc(new RectF(padding, padding, centerX * 2 - padding, centerY * 2 - padding), -90, progress * 360 / 100, false, fgCirclePaint);
        canvas.restore();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The ring radius and rectangle depend on these halves of the measured size.
        centerX = sizeWidth >> 1;
        centerY = sizeHeight >> 1;
        radius = centerX;

        setMeasuredDimension(sizeWidth, sizeHeight);
    }

    public void setProgress(int curProgress) {
        // The value is stored as given, with no clamping to 0–100.
        this.progress = curProgress;
        invalidate();
    }

}
