/*
 * Stops the pull-to-refresh parent from taking over a gesture once that gesture has turned mostly
 * sideways, so a horizontal pager inside can scroll. DOWN records the start point, and each MOVE
 * compares the distance moved on each axis. The flag set on a sideways move keeps the rest of that
 * gesture with the child until UP or CANCEL clears it.
 */
package com.melrenex.common.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 里面放 ViewPager 的下拉刷新：横向滑动交给 ViewPager，不当作下拉
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    private float mStartX;
    private float mStartY;
    private boolean mDraggingPager;
    private int mTouchSlop;

    public VpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The touch slop is the platform's smallest movement, scaled for the screen, that counts
        // as a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mDraggingPager = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDraggingPager) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - mStartX);
                float dy = Math.abs(ev.getY() - mStartY);
                // Example with a slop of 16: dx 30 and dy 10 marks the gesture as sideways. dx 10
                // is below the slop, so the event goes on to super and a vertical pull can still
                // start.
                if (dx > mTouchSlop && dx > dy) {
                    mDraggingPager = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDraggingPager = false;
                break;
        }
        // DOWN, UP, CANCEL and undecided moves still reach super, so the refresh layout keeps its
        // own gesture tracking.
        return super.onInterceptTouchEvent(ev);
    }
}
