/*
 * Shows a full-width popup at the bottom of an activity with three share entries, and passes the
 * caller's shareType to the activity, cast as ShareListener, for the one tapped. The constructor
 * inflates the layout, wires the click handlers and sizes the window. doShow then displays the
 * popup and dims the activity window to half opacity, and its dismiss listener restores full
 * opacity. Each entry first checks that the matching client app is installed, and the popup is
 * dismissed whether or not the share call was made.
 */
package com.melrenex.common.popwin;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melrenex.common.R;
import com.melrenex.common.listener.ShareListener;
import com.melrenex.common.wx.QQShareUtils;
import com.melrenex.common.wx.WechatShareUtils;

public class ShareSelectMenuPopwindow extends PopupWindow {

	private View mMenuView;
	private LinearLayout layout_share_wx, layout_share_wx_timeline, layout_share_qq;

	@SuppressWarnings("deprecation")
	public ShareSelectMenuPopwindow(final Activity context, final int shareType, boolean shareTimeline) {
		super(context);
		
		// The activity must implement ShareListener, or this cast throws ClassCastException before
		// any view is built.
		final ShareListener mListener = (ShareListener) context;
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_share, null);
		layout_share_wx = (LinearLayout) mMenuView.findViewById(R.id.layout_share_wx);
		layout_share_wx_timeline = (LinearLayout) mMenuView.findViewById(R.id.layout_share_wx_timeline);
		// When shareTimeline is false the timeline entry is set to GONE, so it takes no space in
		// the row rather than leaving a blank slot.
		layout_share_wx_timeline.setVisibility(shareTimeline ? View.VISIBLE : View.GONE);
		layout_share_qq = (LinearLayout) mMenuView.findViewById(R.id.layout_share_qq);
		
		layout_share_wx.setOnClickListener(new  View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(WechatShareUtils.isWeixinAvilible(context)){
					mListener.shareToWX(shareType);
				}
				ShareSelectMenuPopwindow.this.dismiss();
			}
		});
		
		layout_share_wx_timeline.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(WechatShareUtils.isWeixinAvilible(context)){
					mListener.shareToWXTimeline(shareType);
				}
				ShareSelectMenuPopwindow.this.dismiss();
			}
		});
		
		layout_share_qq.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(QQShareUtils.isQQClientAvailable(context)){
					mListener.shareToQQ(shareType);
				}				
				ShareSelectMenuPopwindow.this.dismiss();
			}
		});
		
		// The height is a fixed pixel size from a dimension resource, while the width below fills
		// the parent.
		int totalHgt = context.getResources().getDimensionPixelSize(R.dimen.hgt_share_pop);
		
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(totalHgt);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());

	}
	
	/**
	 * The dismiss listener is registered before showing, so whatever dismisses the popup, whether
	 * an entry's handler or the window itself, puts the activity back to alpha 1. view serves only
	 * as the anchor for showAtLocation.
	 */
	public void doShow(final Activity mCtx, ViewGroup view) {
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = mCtx.getWindow().getAttributes();
				lp.alpha = 1f;
				mCtx.getWindow().setAttributes(lp);
			}
		});
		this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// The dimming is applied to the activity's window, not to the popup, and only after the
		// popup is shown.
		WindowManager.LayoutParams lp = mCtx.getWindow().getAttributes();
		lp.alpha = 0.5f;
		mCtx.getWindow().setAttributes(lp);
	}
}
