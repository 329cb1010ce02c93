/*
 * getItemOffsets reserves space around each item, and onDraw paints into that space with one
 * shared Paint, so size and color set before layout apply to both. Any orientation value other
 * than 2 is drawn in the list style.
 */
package com.melrenex.common.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 纯色分割线。orientation 1（VERTICAL 列表）：每项下方一条线；2（网格）：每项下方和右侧各一条线
 */
public class DividerLine extends RecyclerView.ItemDecoration {
    private static final int GRID = 2;

    private int mOrientation;
    private int mSize = 1;
    private Paint mPaint = new Paint();

    public DividerLine(int orientation) {
        mOrientation = orientation;
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setSize(int size) {
        mSize = size;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only grid mode gets a right inset; the bottom inset is always there. For example, size 2
        // in grid mode gives outRect (0, 0, 2, 2), and list mode gives (0, 0, 0, 2).
        outRect.set(0, 0, mOrientation == GRID ? mSize : 0, mSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int bottom = child.getBottom() + params.bottomMargin;
            int right = child.getRight() + params.rightMargin;
            if (mOrientation == GRID) {
                // The bottom bar runs mSize past the right edge, so it also fills the corner under
                // the right-hand bar.
                c.drawRect(child.getLeft(), bottom, right + mSize, bottom + mSize, mPaint);
                c.drawRect(right, child.getTop(), right + mSize, bottom, mPaint);
            } else {
                // List lines span the parent's padded width, not the child's width, so item
                // margins do not shorten them.
                c.drawRect(parent.getPaddingLeft(), bottom, parent.getWidth() - parent.getPaddingRight(), bottom + mSize, mPaint);
            }
        }
    }
}
