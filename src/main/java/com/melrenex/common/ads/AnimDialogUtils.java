/*
 * Builder style: getInstance creates a new helper, the setters change flags, initView builds the
 * overlay views from those flags, and show and dismiss add the overlay to the chosen parent and
 * remove it. Call the setters before initView, because it reads the flags only once. show must
 * follow initView, because it uses mParent, mBackView and mDialogView. mShowing stops the overlay
 * from being added twice or dismissed twice.
 */
package com.melrenex.common.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrenex.common.utils.CommonUtil;

/**
 * 盖在 Activity 上的弹窗：半透明背景，中间是内容，下面一个关闭按钮。
 * 弹出带回弹效果（bounciness 越大回弹越明显，speed 越大越快），关闭时淡出。
 * 可关闭时，点关闭按钮或内容外的背景会关闭，并回调 setOnCloseClickListener 设置的监听。
 */
public class AnimDialogUtils {
    private Activity mActivity;
    private boolean isAnimBackViewTransparent = false;
    private boolean isDialogCloseable = true;
    private int backViewColor = Color.parseColor("#bf000000");
    private View.OnClickListener onCloseClickListener;
    private boolean isOverScreen = true;

    private ViewGroup mParent;
    private FrameLayout mBackView;
    private LinearLayout mDialogView;
    private boolean mShowing = false;

    private AnimDialogUtils(Activity activity) {
        mActivity = activity;
    }

    public static AnimDialogUtils getInstance(Activity activity) {
        // Each call returns a new instance, and nothing is kept per activity.
        return new AnimDialogUtils(activity);
    }

    public AnimDialogUtils setAnimBackViewTransparent(boolean transparent) {
        isAnimBackViewTransparent = transparent;
        return this;
    }

    public AnimDialogUtils setDialogCloseable(boolean closeable) {
        isDialogCloseable = closeable;
        return this;
    }

    public AnimDialogUtils setDialogBackViewColor(int color) {
        backViewColor = color;
        return this;
    }

    public AnimDialogUtils setOnCloseClickListener(View.OnClickListener listener) {
        onCloseClickListener = listener;
        return this;
    }

    /**
     * true 时盖住整个窗口（含状态栏区域），否则只盖住内容区
     */
    public AnimDialogUtils setOverScreen(boolean overScreen) {
        isOverScreen = overScreen;
        return this;
    }

    public AnimDialogUtils initView(View contentView) {
        // The parent is chosen here, so calling setOverScreen after initView has no effect.
        mParent = isOverScreen ? (ViewGroup) mActivity.getWindow().getDecorView()
                : (ViewGroup) mActivity.findViewById(android.R.id.content);

        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback, so the listener already sees isShowing() as
                // false.
                dismiss(0);
                if (onCloseClickListener != null) {
                    onCloseClickListener.onClick(v);
                }
            }
        };

        mBackView = new FrameLayout(mActivity);
        // A transparent background still catches clicks, because the clickable flag below does not
        // depend on the color.
        mBackView.setBackgroundColor(isAnimBackViewTransparent ? Color.TRANSPARENT : backViewColor);
        // 背景总是拦下点击，不让点到下面的界面
        mBackView.setClickable(true);
        if (isDialogCloseable) {
            mBackView.setOnClickListener(closeListener);
        }

        mDialogView = new LinearLayout(mActivity);
        mDialogView.setOrientation(LinearLayout.VERTICAL);
        mDialogView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Making the dialog clickable stops taps on the content from reaching the back view and
        // closing the dialog.
        mDialogView.setClickable(true);
        mDialogView.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // When the dialog is not closeable, there is no close button and background taps do
        // nothing, so only a call to dismiss can remove the overlay.
        if (isDialogCloseable) {
            ImageView closeView = new ImageView(mActivity);
            closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            closeView.setOnClickListener(closeListener);
            // The close icon is a 40dp square with a 10dp gap above it, converted to pixels for
            // the current density.
            int size = CommonUtil.dip2px(mActivity, 40);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.topMargin = CommonUtil.dip2px(mActivity, 10);
            mDialogView.addView(closeView, lp);
        }
        mBackView.addView(mDialogView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return this;
    }

    /**
     * 动画只有一种（回弹放大），animType 不区分
     */
    public void show(int animType, double bounciness, double speed) {
        // No overlay is attached to a finishing activity, and a second show while one is already
        // showing does nothing.
        if (mShowing || mActivity.isFinishing()) {
            return;
        }
        mShowing = true;
        mParent.addView(mBackView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The duration is 600 ms divided by speed, with speed clamped to at least 0.1. Speed 2
        // gives 300 ms for the scale and 150 ms for the fade; speed 0 or below gives 6000 ms.
        long duration = (long) (600 / Math.max(speed, 0.1));
        mBackView.setAlpha(0f);
        mBackView.animate().alpha(1f).setDuration(duration / 2).start();
        mDialogView.setScaleX(0.3f);
        mDialogView.setScaleY(0.3f);
        // The overshoot tension is bounciness / 4, so bounciness 8 gives tension 2 and bounciness
        // 0 gives no overshoot past full size.
        mDialogView.animate().scaleX(1f).scaleY(1f).setDuration(duration)
                .setInterpolator(new OvershootInterpolator((float) bounciness / 4f)).start();
    }

    /**
     * 淡出后移除，animType 不区分
     */
    public void dismiss(int animType) {
        if (!mShowing) {
            return;
        }
        // The flag clears when the fade starts, so isShowing() reports false while the overlay is
        // still fading.
        mShowing = false;
        mBackView.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The back view is removed only after the 200 ms fade has finished.
                mParent.removeView(mBackView);
            }
        }).start();
    }

    public boolean isShowing() {
        return mShowing;
    }
}
