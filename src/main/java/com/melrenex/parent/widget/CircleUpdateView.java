/*
 * Draws a circular progress ring on a white background: a full circle outline in one color, with
 * an arc in a second color drawn over it. The arc starts at the top and sweeps clockwise in
 * proportion to the progress. onMeasure stores the center point, and setProgress stores a
 * percentage and requests a redraw.
 */
package com.melrenex.parent.widget;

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

	private Context mCtx;

	private int centerX, centerY, radius;

	private Paint bgCirclePaint = new Paint();
	private Paint fgCirclePaint = new Paint();
    
	private int circleStrokeWdh = 6;
	
	/**
	 * With a stroke width of 6 this is 4, which keeps the half of the stroke that falls outside
	 * the path within the view's bounds.
	 */
	private int padding = circleStrokeWdh / 2 + 1;

	private int progress;

	public CircleUpdateView(Context context) {
		this(context, null);
	}

	public CircleUpdateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleUpdateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mCtx = context;
		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CircleUpdateView(Context context, AttributeSet attrs, int defStyle, int defStyleExtra) {
		super(context, attrs, defStyle, defStyleExtra);
		init();
	}

	private void init() {
		bgCirclePaint.setColor(0xFF9E9E9E);
		bgCirclePaint.setAntiAlias(true);
		bgCirclePaint.setStyle(Paint.Style.STROKE);
		bgCirclePaint.setStrokeWidth(circleStrokeWdh);
		
		fgCirclePaint.setColor(0xFF80C4C1);
		fgCirclePaint.setAntiAlias(true);
		fgCirclePaint.setStyle(Paint.Style.STROKE);
		fgCirclePaint.setStrokeWidth(circleStrokeWdh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.drawColor(Color.WHITE);
		canvas.save();
		// The outline's radius comes from the horizontal center, while the arc's oval spans the
		// full view inset by the padding on every side.
		canvas.drawCircle(centerX, centerY, centerX - padding, bgCirclePaint);
		// A start of -90 degrees is the top; the sweep is progress times 360 over 100 in integer
		// math, so 25 gives 90 degrees and 33 gives 118.
		canvas.drawArc(new RectF(padding, padding, centerX * 2 - padding, centerY * 2 - padding),
				-90, progress * 360 / 100, false, fgCirclePaint);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The spec sizes are used whatever the measure mode, so the view takes the whole size its
		// parent offers.
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		centerX = sizeWidth >> 1;
		centerY = sizeHeight >> 1;
		radius = centerX;
		setMeasuredDimension(sizeWidth, sizeHeight);
	}

	public void setProgress(int progress) {
		// The value is stored as given, with no clamping to the 0 to 100 range.
		this.progress = progress;
		invalidate();
	}
}
