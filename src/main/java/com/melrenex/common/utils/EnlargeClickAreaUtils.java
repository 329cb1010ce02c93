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
        // Each selected side grows by one full view size. For example, a 40x40 view with all four
        // sides set gets a 120x120 touch area. Before layout, width and height are 0 and nothing
        // grows.
        final Rect r = new Rect();
        view.getHitRect(r);
        int h = view.getHeight();
        int w = view.getWidth();
        // only enlarge a side while the hit rect still matches the view size
        if (largeLeft && (r.width() == w)) {
            r.left = r.left - w;
        }
        if (largeRight && (r.width() == w)) {
            r.right = r.right + w;
        }
        if (largeTop && (r.height() == h)) {
            r.top = r.top - h;
        }
        if (largeBtm && (r.height() == h)) {
            r.bottom = r.bottom + h;
        }
        TouchDelegate td = new TouchDelegate(r, view);
        // A TouchDelegate only works when set on the parent. A parent holds a single delegate, so
        // enlarging a second child replaces the first.
        if (View.class.isInstance(view.getParent())) {
            ((View) view.getParent()).setTouchDelegate(td);
        }
    }
}
