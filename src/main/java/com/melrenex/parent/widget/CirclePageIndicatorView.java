/*
 * Draws a centered horizontal row of filled circles, one per page, with the circle at the current
 * page index in the selected color and all others in the unselected color. Callers set the page
 * count with setTotalPage and move the highlight with setCurrentPage, and each change triggers a
 * redraw. onDraw recomputes the whole layout from the view's drawing rectangle on every pass.
 */
package com.melrenex.parent.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.melrenex.parent.R;

public class CirclePageIndicatorView extends View
{
	/**
	 * Starts at -1 so no circle is highlighted until a valid index is set.
	 */
	private int mCurrentPage = -1;
	private int mTotalPage = 0;
	private int mSize;
	private int mRadius;
	private Paint paint;
	private int selectColor;
	private int unselectColor;

	public CirclePageIndicatorView(Context context)
	{
		this(context, null);
	}

	public CirclePageIndicatorView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// The dimension resource is the radius, and each circle's diameter, as well as the gap
		// between circles, is twice it.
		mRadius = context.getResources().getDimensionPixelSize(R.dimen.vp_indicator_size);
		mSize = mRadius * 2;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setStyle(Paint.Style.FILL);
		
		TypedArray typeArray = context.obtainStyledAttributes(attrs,R.styleable.CirclePageIndView);
		// Attribute index 0 gives the selected color and index 1 the unselected one; a missing
		// attribute falls back to a color resource, and only a state list's default color is kept.
		ColorStateList curStateList = typeArray.getColorStateList(0);
		selectColor = (curStateList == null) ? getColorFromRes(R.color.color_80c4c1): curStateList.getDefaultColor();
		curStateList = typeArray.getColorStateList(1);
		unselectColor = (curStateList == null) ? getColorFromRes(R.color.color_d3eae9) : curStateList.getDefaultColor();
		typeArray.recycle();
	}
	
	private int getColorFromRes(int resID)
	{
		return getResources().getColor(resID);
	}
	
	
	public void setTotalPage(int nPageNum)
	{
		mTotalPage = nPageNum;
		// Shrinking the count below the current index moves the highlight to the last page, and a
		// count of zero sets it to -1, so nothing is highlighted.
		if(mCurrentPage >= mTotalPage)
		{
			mCurrentPage = mTotalPage - 1;
		}
		invalidate();
	}
	
	public int getCurrentPage()
	{
		return this.mCurrentPage;
	}
	
	public void setCurrentPage(int nPageIndex)
	{
		// Out-of-range indices are ignored, and an unchanged index skips the redraw.
		if(nPageIndex >= 0 && nPageIndex < mTotalPage && mCurrentPage != nPageIndex)
		{
			mCurrentPage = nPageIndex;
			invalidate();
		}
	}
	
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		Rect r = new Rect();
		this.getDrawingRect(r);
		int x = 0, y = 0, space = mSize;
		// The row spans n diameters plus n-1 gaps of one diameter each; with width 100, diameter
		// 10 and 3 pages the span is 50 and the left edge is 25, so the centers fall at 30, 50 and
		// 70.
		x = (r.width() - (mSize * mTotalPage + (mTotalPage - 1) * space)) / 2;
		y = (r.height() - mSize) / 2;
		x += mRadius;
		y += mRadius;
		for(int i = 0; i < mTotalPage; ++i)
		{
			if(i == mCurrentPage)
			{
				paint.setColor(selectColor);
			}
			else
			{
				paint.setColor(unselectColor);
			}
			canvas.drawCircle(x, y, mSize / 2, paint);
			x += mSize + space;
		}
	}

}
