/*
 * Draws a round record button. While progress is 0 it shows a small filled disc. Once progress is
 * positive it shows a full-size disc ringed by a background circle, a progress arc sweeping
 * clockwise from the top, and a short white mark at the angle set by setMinProgress. Colors,
 * stroke width and the idle disc size come from attributes. The progress color falls back to a
 * resource chosen by BaseData.isTeacherType. setProgress requests a redraw; setMinProgress only
 * stores the angle.
 */
package com.melrenex.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melrenex.common.R;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.CommonUtil;

public class RecordVideoCircleView extends View {
	private Paint paintCenter;
	private Paint paintOutBg;
	private Paint paintOutProgress;
	private Paint paintLatestProgress;
	private Context mCtx;
	private float strokeWdh;
	private int videoProgress = 0;
	/**
	 * Start angle of the white mark, in degrees, as produced by setMinProgress.
	 */
	private int minProgress = 18;
	private int progressColor;
	private float inCenterCircleSize;

	public RecordVideoCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;
		paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paintCenter.setStyle(Paint.Style.FILL);
		paintCenter.setColor(0xff5f5d5e);
		paintOutBg = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paintOutBg.setStyle(Paint.Style.STROKE);
		paintOutBg.setColor(0xffdddcd8);
		paintOutProgress = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paintOutProgress.setStyle(Paint.Style.STROKE);
		paintLatestProgress = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paintLatestProgress.setStyle(Paint.Style.STROKE);
		paintLatestProgress.setColor(0xffffffff);
		
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.CircleRecordVideoView);
		ColorStateList curStateList = typeArray
				.getColorStateList(R.styleable.CircleRecordVideoView_tagPressColor);
		progressColor = curStateList == null ? getColorFromRes(
				(BaseData.isTeacherType ? R.color.color_80c4c1 : R.color.color_93e2dd)) : curStateList
				.getDefaultColor();
		strokeWdh = typeArray.getDimension(R.styleable.CircleRecordVideoView_tagProgressWdh,
				CommonUtil.dip2px(mCtx, 6.0F));
		inCenterCircleSize = typeArray.getDimension(R.styleable.CircleRecordVideoView_tagNormalCenterSize,
				CommonUtil.dip2px(mCtx, 72.0F))/2;
		typeArray.recycle();
		paintOutBg.setStrokeWidth(strokeWdh);
		paintOutProgress.setStrokeWidth(strokeWdh);
		paintOutProgress.setColor(progressColor);
		paintLatestProgress.setStrokeWidth(strokeWdh);
	}

	public RecordVideoCircleView(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private int getColorFromRes(int resID) {
		return getResources().getColor(resID);
	}
	
	public void setProgress(int progress){
		videoProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		Rect rect = new Rect();
		getDrawingRect(rect);
		// rect.width() is an int, so the halving truncates before the value becomes a float.
		float centerX = rect.width() / 2;
		float radius = centerX - strokeWdh;
		canvas.drawCircle(centerX, centerX, videoProgress == 0 ? inCenterCircleSize : radius, paintCenter);
		if(videoProgress > 0){
			// 画外的框
			RectF outRect = new RectF(strokeWdh, strokeWdh, rect.width()
					- strokeWdh, rect.height() - strokeWdh);
			canvas.drawArc(outRect, 0, 360, false, paintOutBg);
			// Values above 100 are clamped in the field itself. The sweep then uses integer math;
			// for example, 25 gives 90 degrees starting from -90, which is the top.
			videoProgress = videoProgress > 100 ? 100 : videoProgress;
			canvas.drawArc(outRect, -90, videoProgress*360/100, false, paintOutProgress);
			canvas.drawArc(outRect, minProgress, 2, false, paintLatestProgress);
		}
		canvas.restore();
	}
	
	public void setMinProgress(long seconds){
		// Maps seconds at 3.6 degrees each, which matches the progress sweep, so a mark set for N
		// lines up with setProgress(N). The -90 starts it at the top and the -1 centers the
		// 2-degree mark. For example, 10 gives -55. Integer division truncates, so 3 gives 108/10
		// = 10 and then -81.
		minProgress = (int)((36*seconds)/10 - 90) - 1;
	}
}
