/*
 * Shows promotion ads as swipeable pages in an animated dialog and records in shared preferences,
 * under ADS_READ, which ads the user has closed or clicked. Callers configure it through the
 * chainable setters and then call showAdDialog. That call inflates the layout, wires the pager,
 * adapter and indicator, sizes the container from the screen width, and hands the view to
 * AnimDialogUtils, which shows it one second later. Closing the dialog or tapping an ad's button
 * appends that ad's id to the stored list, and AdsUtil reads that list to skip those ads.
 * dismissAdDialog and isShowing use the dialog built in showAdDialog, so that call must come
 * first.
 */
package com.melrenex.common.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrenex.common.R;
import com.melrenex.common.pojo.AdsPromotion;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.SPUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.common.widget.CirclePageIndicatorView;

import java.util.List;

public class AdManager {
    private Activity context;
    private View contentView;
    private LinearLayout adRootContent;
    private ViewPager viewPager;
    private CirclePageIndicatorView mIndicator;
    private AdAdapter adAdapter;
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Preference key for the semicolon-separated list of ad ids that have already been closed or
     * clicked.
     */
    public static String ADS_READ = "ADS_READ";

    private List<AdsPromotion> advInfoListList;
    private int padding = 44;//界面左右两边的留白间隙,单位：dp
    private float widthPerHeight = 135f / 180f;//图片的宽高比例系数
    private boolean isAnimBackViewTransparent = false;
    private boolean isDialogCloseable = true;
    /**
     * Defaults to the listener set in the constructor. A caller's setOnCloseClickListener replaces
     * it, and closing then no longer records the ad as read.
     */
    private OnClickListener onCloseClickListener = null;
    private int backViewColor = Color.parseColor("#bf000000");
    private double bounciness = 8;//弹簧的弹性系数，值越大弹簧约厉害
    private double speed = 2;//弹簧的运动速度系数，值越大速度越快
    private ViewPager.PageTransformer pageTransformer = null;//自定义PageTransformer
    private boolean isOverScreen = true;//动画执行范围是否超出屏幕范围，默认true，可以铺满全屏

    public AdManager(Activity context, List<AdsPromotion> advInfoList) {
        this.context = context;
        advInfoListList = advInfoList;
        setOnCloseClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // viewPager is assigned only in showAdDialog, so this listener relies on the
                // dialog having been shown. The current page index picks the ad being closed.
                int idx = viewPager.getCurrentItem();
                addAdsReadState(advInfoListList.get(idx).id);
            }
        });
    }

    /**
     * Appends the id with a ';' separator, adding no separator when the stored string is empty, so
     * "a" followed by "b" becomes "a;b". An id that is already present is appended again.
     */
    private void addAdsReadState(String id) {
        String readAdsId = SPUtil.getInstance().getValue(ADS_READ, "");
        if (!TextUtils.isEmpty(readAdsId)) {
            readAdsId += ";";
        }
        readAdsId += id;
        SPUtil.getInstance().setValue(ADS_READ, readAdsId);
    }

    /**
     * Every setter value is read here, so setters must be called before this method. animType,
     * bounciness and speed are passed on to AnimDialogUtils.show.
     */
    public void showAdDialog(int animType) {

        contentView = LayoutInflater.from(context).inflate(R.layout.ad_dialog_content_layout, null);
        adRootContent = contentView.findViewById(R.id.ad_root_content);
        viewPager = contentView.findViewById(R.id.viewPager);
        mIndicator = contentView.findViewById(R.id.indicator);

        adAdapter = new AdAdapter();
        viewPager.setAdapter(adAdapter);

        if (pageTransformer != null) {
            viewPager.setPageTransformer(true, pageTransformer);
        }
        mIndicator.setViewPager(viewPager);
        isShowIndicator();
        animDialogUtils = AnimDialogUtils.getInstance(context)
                .setAnimBackViewTransparent(isAnimBackViewTransparent)
                .setDialogCloseable(isDialogCloseable)
                .setDialogBackViewColor(backViewColor)
                .setOnCloseClickListener(onCloseClickListener)
                .setOverScreen(isOverScreen)
                .initView(contentView);
        setRootContainerHeight();
        // The dialog appears 1000 ms after this call, through a Handler bound to the calling
        // thread's Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animDialogUtils.show(animType, bounciness, speed);
            }
        }, 1000);

    }

    public void dismissAdDialog() {
        // Passes 1 as the dismiss argument, while the ad-button click path passes 2.
        animDialogUtils.dismiss(1);
    }

    /**
     * Width is the screen width minus padding dp on each side, and height is that width divided by
     * widthPerHeight plus an extra 20 dp. With the default 135/180 ratio, a 900 px wide ad gives
     * 1200 px plus 20 dp. The ViewPager gets that height minus the 20 dp, so its pages keep
     * exactly the width-to-height ratio.
     */
    private void setRootContainerHeight() {
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int screenWidth = displayMetrics.widthPixels;

        //计算广告显示的宽度，广告的宽高比为3：4
        int w = screenWidth - CommonUtil.dip2px(context, padding * 2);
        int h = (int) (w / widthPerHeight) + CommonUtil.dip2px(context, 20);

        //计算广告组件的高度
        ViewGroup.LayoutParams layoutParams = adRootContent.getLayoutParams();
        layoutParams.height = h;
        adRootContent.setLayoutParams(layoutParams);

        //计算ViewPager显示的高度，比外层区域小20dp
        LinearLayout.LayoutParams vpLayoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        vpLayoutParams.height = h - CommonUtil.dip2px(context, 20);
        viewPager.setLayoutParams(vpLayoutParams);

    }

    /**
     * 是否显示焦点图标
     */
    private void isShowIndicator() {
        mIndicator.setTotalPage(advInfoListList.size());
        // With one ad the indicator is INVISIBLE rather than GONE, so it keeps its space and the
        // layout height does not change.
        if (advInfoListList.size() > 1) {
            mIndicator.setVisibility(View.VISIBLE);
        } else {
            mIndicator.setVisibility(View.INVISIBLE);
        }
        mIndicator.setCurrentPage(0);
    }

    public boolean isShowing() {
        return animDialogUtils.isShowing();
    }

    //Set begin
    public AdManager setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    /**
     * This is a width-to-height ratio, so smaller values give taller pages. For example, 0.5 makes
     * each page twice as tall as it is wide.
     */
    public AdManager setWidthPerHeight(float widthPerHeight) {
        this.widthPerHeight = widthPerHeight;
        return this;
    }

    public AdManager setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
        return this;
    }

    public AdManager setAnimBackViewTransparent(boolean animBackViewTransparent) {
        isAnimBackViewTransparent = animBackViewTransparent;
        return this;
    }

    public AdManager setDialogCloseable(boolean dialogCloseable) {
        isDialogCloseable = dialogCloseable;
        return this;
    }

    public AdManager setOnCloseClickListener(OnClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
        return this;
    }

    public AdManager setBackViewColor(int backViewColor) {
        this.backViewColor = backViewColor;
        return this;
    }

    public AdManager setBounciness(double bounciness) {
        this.bounciness = bounciness;
        return this;
    }

    public AdManager setSpeed(double speed) {
        this.speed = speed;
        return this;
    }

    public AdManager setPageTransformer(ViewPager.PageTransformer pageTransformer) {
        this.pageTransformer = pageTransformer;
        return this;
    }

    public AdManager setOverScreen(boolean overScreen) {
        isOverScreen = overScreen;
        return this;
    }

    //Set end


    class AdAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return advInfoListList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated fresh and added to the container, and destroyItem removes it
            // again. isViewFromObject works because the page view itself is the key object
            // returned here.
            final AdsPromotion advInfo = advInfoListList.get(position);
            View rootView = context.getLayoutInflater().inflate(R.layout.viewpager_ad_item, null);
            ImageView simpleDraweeView = rootView.findViewById(R.id.simpleDraweeView);
            // MATCH_PARENT for both dimensions, so each page fills the pager.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(rootView, layoutParams);

            TextView descText = rootView.findViewById(R.id.tv_ad_desc);
            descText.setText(StringUtil.CpStrHtmlColor(advInfo.des_android));

            TextView browserText = rootView.findViewById(R.id.tv_ad_browser);
            browserText.setText(advInfo.button_name);
            // The ad is stored as a tag on the button so the shared click listener can tell which
            // ad was tapped.
            browserText.setTag(R.string.str_ads_weburl, advInfo);
            browserText.setOnClickListener(imageOnClickListener);
            Glide.with(context).load(advInfo.img_url).into(simpleDraweeView);

            return rootView;
        }
    }


    /**
     * Nothing happens unless an OnImageClickListener is set. When one is set, an empty web_url
     * skips the callback, but the dialog is still dismissed with 2 and the ad is still recorded as
     * read.
     */
    private OnClickListener imageOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            AdsPromotion advInfo = (AdsPromotion) v.getTag(R.string.str_ads_weburl);
            if (advInfo != null) {
                if (onImageClickListener != null) {
                    if (!TextUtils.isEmpty(advInfo.web_url)) {
                        onImageClickListener.onImageClick(v, advInfo);
                    }

                    animDialogUtils.dismiss(2);
                    addAdsReadState(advInfo.id);
                }
            }
        }
    };

    private OnImageClickListener onImageClickListener = null;
    private AnimDialogUtils animDialogUtils;

    //图片点击监听接口
    public interface OnImageClickListener {
        public void onImageClick(View view, AdsPromotion advInfo);
    }
}
