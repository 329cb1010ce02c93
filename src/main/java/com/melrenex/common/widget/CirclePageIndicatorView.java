/*
 * Draws a centred row of dots, one per page, with the current page in the selected colour.
 * setViewPager attaches a listener whose onPageSelected calls setCurrentPage, so swiping moves the
 * highlight. mCurrentPage starts at -1, so no dot is highlighted until a page is set. Both colours
 * come from layout attributes, with colour resources as fallback.
 */
package com.melrenex.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.melrenex.common.R;

public class CirclePageIndicatorView extends View {

    private Paint paint;
    private int mRadius;
    private int mSize;
    private int mTotalPage = 0;
    private int mCurrentPage = -1;
    private int selectColor;
    private int unselectColor;

    public CirclePageIndicatorView(Context context) {
        this(context, null);
    }

    public CirclePageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = context.getResources().getDimensionPixelSize(R.dimen.vp_indicator_size);
        // mSize is the dot diameter, and onDraw also uses it as the gap between dots.
        mSize = mRadius * 2;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.FILL);
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndView);
        ColorStateList curStateList = typeArray.getColorStateList(R.styleable.CirclePageIndView_tagSelectColor);
        // Only the ColorStateList's default colour is kept, so state-specific colours are ignored.
        selectColor = curStateList == null ? getColorFromRes(R.color.color_80c4c1) : curStateList.getDefaultColor();
        curStateList = typeArray.getColorStateList(R.styleable.CirclePageIndView_tagUnselectColor);
        unselectColor = curStateList == null ? getColorFromRes(R.color.color_d3eae9) : curStateList.getDefaultColor();
        typeArray.recycle();
    }

    private int getColorFromRes(int resID) {
        return getResources().getColor(resID);
    }

    public void setTotalPage(int nPageNum) {
        mTotalPage = nPageNum;
        // Clamps the highlight into the new range. A current page of 4 with a new total of 3
        // becomes 2, and a total of 0 gives -1.
        if (mCurrentPage >= mTotalPage) {
            mCurrentPage = mTotalPage - 1;
        }
        invalidate();
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void setCurrentPage(int nPageIndex) {
        // Out-of-range indices are ignored, and re-selecting the same index skips the redraw.
        if ((nPageIndex >= 0) && (nPageIndex < mTotalPage)) {
            if (mCurrentPage != nPageIndex) {
                mCurrentPage = nPageIndex;
                invalidate();
            }
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect r = new Rect();
        this.getDrawingRect(r);
        int littleInterval = mSize;
        // Centres a row of n dots with n-1 gaps. Example: mSize 10, 3 pages and a width of 100
        // give a 50-wide row, so x starts at 25 and the dot centres land at 30, 50 and 70.
        int x = (r.width() - (mSize * mTotalPage + (mTotalPage - 1) * littleInterval)) / 2;
        int y = (r.height() - mSize) / 2;
        x += mRadius;
        y += mRadius;
        for (int i = 0; i < mTotalPage; i++) {
            if (i == mCurrentPage) {
                paint.setColor(selectColor);
            } else {
                paint.setColor(unselectColor);
            }
            canvas.drawCircle(x, y, mSize / 2, paint);
            x += mSize + littleInterval;
        }
    }

    private ViewPager vp;

    /**
     * The pager and its adapter must be non-null, or isValid throws IllegalStateException.
     * Removing the listener before adding it keeps repeated calls from registering it twice.
     */
    public void setViewPager(ViewPager vp) {
        this.vp = vp;
        if (isValid()) {
            vp.removeOnPageChangeListener(vpCircleListener);
            vp.addOnPageChangeListener(vpCircleListener);
        }
    }

    /**
     * A single listener instance per view, which lets the removal in setViewPager match the
     * earlier registration.
     */
    private VPCircleListener vpCircleListener = new VPCircleListener();

    private class VPCircleListener implements ViewPager.OnPageChangeListener {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            setCurrentPage(position);
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Never returns false: every invalid case throws instead.
     */
    private boolean isValid() {
        if (vp == null) {
            throw new IllegalStateException("ViewPager can not be NULL!");
        } else if (vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager adapter can not be NULL!");
        }
        return true;
    }

}
