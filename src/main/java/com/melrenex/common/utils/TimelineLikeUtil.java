/*
 * Builds the text for a list of people who liked an item, where a leading space is drawn as the
 * like icon.
 */
package com.melrenex.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.melrenex.common.R;

public class TimelineLikeUtil {

    /**
     * 点赞的人名前加一个点赞图标
     */
    @SuppressWarnings("deprecation")
    public static SpannableString timelineLikeSpan(Context context, String favPeople) {
        // The leading space is a placeholder character at index 0. The ImageSpan below covers the
        // range 0 to 1 and draws the icon in its place.
        SpannableString likeSpan = new SpannableString(" " + favPeople);
        Drawable d = context.getResources().getDrawable(R.drawable.icon_fav_news);
        // An ImageSpan draws its drawable within the drawable's bounds, so without bounds the icon
        // would have no size. Here the bounds come from the drawable's own intrinsic size.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        likeSpan.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return likeSpan;
    }
}
