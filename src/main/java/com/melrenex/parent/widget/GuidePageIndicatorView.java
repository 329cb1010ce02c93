/*
 * Draws a centred row of page dots and marks the current page with a wider rounded bar.
 * setTotalPage and setCurrentPage keep the index within range and redraw the view. onDraw
 * recomputes every position from the view's size on each pass. The selected and unselected colours
 * come from the CirclePageIndView attributes, with colour resources as the fallback.
 */
package com.melrenex.parent.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melrenex.parent.R;

public class GuidePageIndicatorView extends View {
	
	/**
	 * With -1, every page draws as a plain dot until a valid page is set.
	 */
	private int mCurrentPage = -1;
	private int mTotalPage = 0;
	private Rect drawingRect = new Rect();
	private Paint paint;
	private int mSize;
	private int mRadius;
	private int mSelectWdh;
	private int selectColor;
	private int unselectColor;
	private RectF rectRange = new RectF();
	
	public GuidePageIndicatorView(Context context){
		this(context, null);
	}
	
	public GuidePageIndicatorView(Context context, AttributeSet attrs) {
		super(context,attrs);
		// Dots have diameter 2×radius and the bar is 4 diameters wide. A radius of 4 px gives 8 px
		// dots and a 32 px bar.
		mRadius = context.getResources().getDimensionPixelSize(R.dimen.vp_indicator_size); 
        mSize = mRadius * 2;
		mSelectWdh = mSize * 4; 
		
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setStyle(Paint.Style.FILL);
		
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndView);
		
		// Attribute indexes 1 and 2 hold the selected and unselected colours, and only each list's
		// default colour is used.
		ColorStateList curStateList = typeArray.getColorStateList(1);
		
		selectColor = curStateList == null ? getColorFromRes(R.color.color_80c4c1) : curStateList.getDefaultColor();
		
		curStateList = typeArray.getColorStateList(2);
		
		unselectColor = curStateList == null ? getColorFromRes(R.color.color_d3eae9) : curStateList.getDefaultColor();
		
		typeArray.recycle();
	}
	
	private int getColorFromRes(int resID){
		return getResources().getColor(resID);
	}
	
	public void setTotalPage(int nPageNum){
		mTotalPage = nPageNum;
		
		// Shrinking the total pulls the current page back to the last page, for example from 4 to
		// 2 when the total becomes 3. A total of 0 gives -1.
		if(mCurrentPage >= mTotalPage){
			mCurrentPage = mTotalPage - 1;
		}
		invalidate();
	}
	
	public int getCurrentPage(){
		return mCurrentPage;
	}
	
	public void setCurrentPage(int nPageIndex){
		// Out-of-range indexes are ignored, which means every index is ignored while the total is
		// 0.
		if(nPageIndex < 0 || nPageIndex >= mTotalPage) return;
		
		if(mCurrentPage != nPageIndex){
			mCurrentPage = nPageIndex;
			invalidate();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		
		getDrawingRect(drawingRect);
		
		int space = mSize;
		int halfSpace = mSize - 1;
		// The row width is pages×(size−1) + bar + (pages−1) gaps of one diameter. With radius 4
		// and 3 pages that is 21+32+16 = 69, so a 200 px view starts at (200−69)/2 = 65.
		int offset =(drawingRect.width() - (mTotalPage * halfSpace + mSelectWdh + space * (mTotalPage - 1)))/2; 
		int top = (drawingRect.height() - mSize)/2;
		// Circles are drawn from their centres, so the start point moves to the first dot's
		// centre.
		offset += (mRadius); 
		top += mRadius;

		for(int i = 0;i < mTotalPage; ++i){
			if(i == mCurrentPage){
				paint.setColor(selectColor);
				// The bar begins at its slot's left edge and spans mSelectWdh. A corner radius
				// equal to the dot radius gives it round ends.
				rectRange.set(offset - mRadius, top - mRadius, offset + mSelectWdh - mRadius, top + mRadius);
				canvas.drawRoundRect(rectRange, mRadius, mRadius, paint);
				offset += mSelectWdh + space;
			}else{
				paint.setColor(unselectColor);
				canvas.drawCircle(offset, top, mSize/2, paint);
				offset += mSize + space;
			}
		}
	}
}
