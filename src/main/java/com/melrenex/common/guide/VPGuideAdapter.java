/*
 * ViewPager asks getCount for the number of pages, calls instantiateItem to add an ImageView for a
 * page and destroyItem to remove it; the view itself is the page key, and isViewFromObject
 * compares by identity.
 */
package com.melrenex.common.guide;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 引导页：每页一张铺满的图片
 */
public class VPGuideAdapter extends PagerAdapter {
    private Context mContext;
    private int[] mImages;

    public VPGuideAdapter(Context context, int[] images) {
        mContext = context;
        mImages = images;
    }

    @Override
    public int getCount() {
        // One page per drawable resource id in the array.
        return mImages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        // CENTER_CROP fills the whole page and trims the overflow rather than leaving bars.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(mImages[position]);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
