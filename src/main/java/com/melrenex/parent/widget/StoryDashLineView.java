package com.melrenex.parent.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.parent.R;

/**
 * Draws a teal dashed line, vertical by default, at a fixed x position centred in the lock-icon
 * width. drawType picks which part of the view height the line covers and whether a horizontal leg
 * is added. That leg is the screen width minus a gap resource. The stroke width and offsets come
 * from resources in the three-argument constructor, and init must run after them because it reads
 * strokeWdh.
 */
public class StoryDashLineView extends View {

	private Paint linePaint;
	/**
	 * Starts at 4 px, and the three-argument constructor replaces it with 2 dp. The dash and blank
	 * lengths stay at 16 and 8 px.
	 */
	private int strokeWdh = 4;
	private int dashWdh = 16;
	private int blankWdh = 8;
	private Path path = null;
	// 创建PathEffect的实现类DashPathEffect
	private PathEffect pe = null;
	private Context mCtx;
	private int textBgWdh;
	private float horDashLineWdh;
	/**
	 * Computed with integer division before being stored. A lock width of 41 and a stroke of 6
	 * give 17, not 17.5.
	 */
	float offsetX;
	/**
	 * A value of -1, or anything outside 1 to 5, draws one vertical line over the full height.
	 */
	private int drawType = -1;
	
	public StoryDashLineView(Context context) {
		this(context, null);
	}
	
	public StoryDashLineView(Context context, int type) {
		this(context, null);
		drawType = type;
	}

	public StoryDashLineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StoryDashLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCtx = context;
		strokeWdh = CommonUtil.dip2px(mCtx, 2.0f);
		textBgWdh = mCtx.getResources().getDimensionPixelSize(
				R.dimen.dimen_story_lock_wdh);
		horDashLineWdh = BaseData.SCREENWDH
				- mCtx.getResources().getDimensionPixelOffset(
						R.dimen.dimen_story_dash_wdh_gap);
		offsetX = (textBgWdh - strokeWdh) / 2;
		init();
	}

	/**
	 * This constructor skips the dimension setup, so the stroke stays 4 px and offsetX and the
	 * horizontal width stay 0.
	 */
	@TargetApi(21)
	public StoryDashLineView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init();
	}

	private void init() {
		linePaint = new Paint();
		linePaint.setColor(0xFF37B7AD);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(strokeWdh);
		path = new Path();
		// 虚线：dashWdh 长的实线与 blankWdh 长的间隙交替出现
		float[] arrayOfFloat = new float[] { dashWdh, blankWdh, dashWdh,
				blankWdh };
		// A phase of 8 starts the pattern halfway into the first 16 px dash, so the line opens
		// with an 8 px dash and then an 8 px gap.
		pe = new DashPathEffect(arrayOfFloat, blankWdh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// For a height of 100, type 1 runs from 50 to 100 and type 2 from 0 to 50. Type 3 runs
		// from 0 to 92. Types 4 and 5 start at y 2 and end at 100 and 50.
		float startY = 0, endY = getMeasuredHeight();
		if(drawType == 1) {
			startY = endY / 2.f;
		}else if(drawType == 2) {
			endY /= 2.f;
		}else if(drawType == 3) {
			endY -= 8;
		}else if(drawType == 4) {
			startY = 2;
		}else if(drawType == 5) {
			startY = 2;
			endY /= 2;
		}
		
		// 竖直虚线（每次绘制前清掉上次的路径）
		path.reset();
		path.moveTo(offsetX, startY);
		path.lineTo(offsetX, endY);
		
		if(drawType == 3) {
			// Type 3 turns right at the bottom, forming an L with a horizontal leg of
			// horDashLineWdh.
			path.lineTo(offsetX + horDashLineWdh, endY);
		}else if(drawType == 4 || drawType == 5) {
			// For types 4 and 5 the vertical segment is replaced. The path starts at the far end
			// of the top leg, runs left to the corner and then down.
			path.reset();
			path.moveTo(offsetX + horDashLineWdh, startY);
			path.lineTo(offsetX, startY);
			path.lineTo(offsetX, endY);
		}
		linePaint.setPathEffect(pe);
		canvas.drawPath(path, linePaint);
	}
	
	public void setDrawType(int type) {
		drawType = type;
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		// The spec sizes are used directly, so wrap_content receives all the space the parent
		// offers.
		setMeasuredDimension(sizeWidth, sizeHeight);
	}
}
