/*
 * Forces one side of a RelativeLayout to a ratio of the other before its children are measured. By
 * default the height comes from the parent and the width becomes height times the ratio. With
 * tagBaseWdh, or after setRatio, the width is taken and the height follows. Each measure pass
 * stores the result in the static RATIO_WDH and RATIO_HGT, which all instances share, so they hold
 * the most recently measured one.
 */
package com.melrenex.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.melrenex.common.R;

public class RatioRectLayout extends RelativeLayout {

	public static int RATIO_WDH;
	public static int RATIO_HGT;
	private boolean isBaseWdh = false;
	private float layoutRatio = 1f;


	public RatioRectLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.RatioLayoutItem);
		layoutRatio = typeArray.getFloat(R.styleable.RatioLayoutItem_tagRatio, 1f);
		isBaseWdh = typeArray.getBoolean(R.styleable.RatioLayoutItem_tagBaseWdh, false);
		typeArray.recycle();
	}

	public RatioRectLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RatioRectLayout(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize returns the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED, so
		// an unbounded base side also makes the derived side 0.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		int childHeightSize = getMeasuredHeight();
		if(isBaseWdh){
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
			RATIO_WDH = childWidthSize;
			// Example: a width of 1080 with ratio 0.5 gives a height of 540; the int cast drops
			// any fraction.
			RATIO_HGT = (int)(RATIO_WDH * layoutRatio);
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(RATIO_HGT, View.MeasureSpec.EXACTLY);
		}else{
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(childHeightSize, View.MeasureSpec.EXACTLY);
			RATIO_HGT = childHeightSize;
			RATIO_WDH = (int)(RATIO_HGT * layoutRatio);
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(RATIO_WDH, View.MeasureSpec.EXACTLY);
		}
		// 重新设置子布局的大小标准
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setRatio(float ratio){
		isBaseWdh = true;
		layoutRatio = ratio;
		requestLayout();
	}
}
