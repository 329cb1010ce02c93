/*
 * Enlarges a view's touch target through its parent's TouchDelegate.
 */
package com.melrenex.parent.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Detail:扩大点击范围
 */

public class EnlargeClickAreaUtils {
    /**
     * 扩大点击区域
     *
     * @param view
     * @param largeTop
     * @param largeBtm
     * @param largeLeft
     * @param largeRight
     */
    public static void enlargeClickArea(View view, boolean largeTop, boolean largeBtm, boolean largeLeft, boolean largeRight) {
        // Each side asked for grows by one full view width or height. Example: a 40x40 view with
        // left 100 and right 140, with left and right set, becomes 60 to 180.
        final Rect delegateArea = new Rect();
        view.getHitRect(delegateArea);
        // The hit rect is checked against the view size before any side grows.
        boolean sameWidth = delegateArea.width() == view.getWidth();
        boolean sameHeight = delegateArea.height() == view.getHeight();
        if (largeLeft && sameWidth) {
            delegateArea.left -= view.getWidth();
        }
        if (largeRight && sameWidth) {
            delegateArea.right += view.getWidth();
        }
        if (largeTop && sameHeight) {
            delegateArea.top -= view.getHeight();
        }
        if (largeBtm && sameHeight) {
            delegateArea.bottom += view.getHeight();
        }

        final TouchDelegate touchDelegate = new TouchDelegate(delegateArea, view);
        // A View parent holds one TouchDelegate, so this replaces any delegate the parent had; a
        // non-View parent gets none.
        if (View.class.isInstance(view.getParent())) {
            ((View) view.getParent()).setTouchDelegate(touchDelegate);
        }
    }
}
