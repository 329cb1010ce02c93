/*
 * The constructor reads the theme's listDivider drawable once. getItemOffsets reserves that
 * drawable's intrinsic height or width after each item, and onDraw moves the same drawable to each
 * child before drawing it. Any orientation other than LinearLayoutManager.VERTICAL is handled as
 * horizontal, with the line on the right.
 */
package com.melrenex.common.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 作业列表的分割线，用主题里的 listDivider。VERTICAL 画在每项下方，HORIZONTAL 画在每项右侧
 */
public class HomeworkDividerLine extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private int mOrientation;

    public HomeworkDividerLine(Context context, int orientation) {
        // obtainStyledAttributes resolves the attribute against the context's theme; the array has
        // to be recycled once the drawable has been read from it.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // If the theme defines no listDivider, items get no offset and nothing is drawn.
        if (mDivider == null) {
            return;
        }
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The line starts just below the child's bottom margin, inside the space that
                // getItemOffsets reserved.
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + mDivider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(), left + mDivider.getIntrinsicWidth(),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            // One drawable serves every child, so setBounds has to run before each draw.
            mDivider.draw(c);
        }
    }
}
