/*
 * Makes a RelativeLayout square by measuring its children with an exact width-by-width spec, so
 * the height follows the width. It also publishes that side length to the static RATIO_WDH and
 * RATIO_HGT fields. Those fields are shared by all instances, so the last measured instance's
 * value wins.
 */
package com.melrenex.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ClassRectLayout extends RelativeLayout {
    public ClassRectLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ClassRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassRectLayout(Context context) {
        super(context);
    }

    public static int RATIO_WDH = 0;
    public static int RATIO_HGT = 0;

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a minimum of 0, getDefaultSize returns the spec size for EXACTLY and AT_MOST, and 0
        // for UNSPECIFIED.
        int measuredWidth = getDefaultSize(0, widthMeasureSpec);
        int measuredHeight = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);

        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();

        heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                childWidthSize, MeasureSpec.EXACTLY);
        RATIO_WDH = childWidthSize;
        RATIO_HGT = childWidthSize;

        // The height spec is built from the width, so a 300-wide layout measures 300 tall whatever
        // height the parent offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(RATIO_HGT,
                MeasureSpec.EXACTLY));
    }
}
