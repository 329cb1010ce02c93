/*
 * Widens a view's touch area by installing a TouchDelegate on its parent, whose rectangle is the
 * view's hit rect grown by one full view width or height on each side asked for. It must run after
 * layout, since before that width and height are 0 and nothing grows.
 */
package com.melrenex.common.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * 增大View的点击范围
 */

public class EnlargeClickAreaUtils {

    /**
     * 扩大View的点击范围
     */

    public static void enlargeClickArea(View view, boolean largeTop, boolean largeBtm, boolean largeLeft, boolean largeRight) {
        final Rect r = new Rect();
        view.getHitRect(r);
        int h = view.getHeight();
        int w = view.getWidth();
        // only enlarge the sides while the hit rect matches the view size, checked before any side grows
        boolean sameW = r.width() == w;
        boolean sameH = r.height() == h;
        if (largeLeft && sameW) {
            // For a view 100 px wide whose hit rect starts at 20, the touch area now starts at
            // -80.
            r.left = r.left - w;
        }
        if (largeRight && sameW) {
            r.right = r.right + w;
        }
        if (largeTop && sameH) {
            r.top = r.top - h;
        }
        if (largeBtm && sameH) {
            r.bottom = r.bottom + h;
        }
        TouchDelegate td = new TouchDelegate(r, view);
        if (View.class.isInstance(view.getParent())) {
            ((View) view.getParent()).setTouchDelegate(td);
        }
    }
}
