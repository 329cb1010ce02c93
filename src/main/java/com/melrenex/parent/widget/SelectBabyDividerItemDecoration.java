/*
 * Draws a one-pixel line after every item but the last of a linear RecyclerView. getItemOffsets
 * reserves the pixel below (vertical) or to the right (horizontal), and onDraw paints into that
 * gap. Both methods use the same last-item test, so space and line stay in step.
 */
package com.melrenex.parent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrenex.common.utils.CommonUtil;

/**
 * One-pixel grey line between the items of the child list; none after the last item.
 */
public class SelectBabyDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Paint mPaint = new Paint();
    private int mOrientation;
    private int mInset;

    public SelectBabyDividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
        // Vertical lines start 15 dp in from the left padding.
        mInset = CommonUtil.dip2px(context, 15);
        mPaint.setColor(0xffdddddd);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Compares the adapter position with the item count minus one; with 3 items, positions 0
        // and 1 get the pixel and position 2 gets none.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Spans from the inset to the right padding edge, one pixel high under the child.
                c.drawRect(parent.getPaddingLeft() + mInset, child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight(), child.getBottom() + 1, mPaint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop(),
                        child.getRight() + 1, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
