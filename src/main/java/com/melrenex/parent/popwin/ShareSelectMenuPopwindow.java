/*
 * Shows a bottom-anchored popup with two share rows that call the host activity's ShareListener
 * with the share type given at construction. Each row calls its share callback, then records an
 * event through UMengEventAnalyticsUtils, then dismisses the popup. doShow displays the popup and
 * dims the host window, and the dismiss listener it sets restores full opacity.
 */
package com.melrenex.parent.popwin;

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

import com.melrenex.parent.R;
import com.melrenex.parent.listener.ShareListener;
import com.melrenex.parent.utils.UMengEventAnalyticsUtils;

public class ShareSelectMenuPopwindow extends PopupWindow {
	
	private View mMenuView;
	private LinearLayout layout_share_wx, layout_share_qq;

	
	public ShareSelectMenuPopwindow(final Activity context, final int shareType) {
		super(context);
		// The host Activity must implement ShareListener, or this cast throws ClassCastException.
		// The listener is kept final so both click handlers can capture it.
		final ShareListener mListener = (ShareListener)context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_share, null);
		
		layout_share_wx = (LinearLayout)mMenuView.findViewById(R.id.layout_share_wx);
		layout_share_qq = (LinearLayout)mMenuView.findViewById(R.id.layout_share_qq);
	
		layout_share_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				mListener.shareToWX(shareType);				
				// The share callback runs first and the event is recorded afterwards with index 0
				// for this row, while the other row records 1.
				UMengEventAnalyticsUtils.ShareEvent(context, 0);
				dismiss();
			}
		});
		
		layout_share_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				mListener.shareToQQ(shareType);
				UMengEventAnalyticsUtils.ShareEvent(context, 1);
				dismiss();
			}
		});
	
		// The height comes straight from one dimension resource instead of being summed from
		// per-row heights as in the other menus.
		int totalHgt = context.getResources().getDimensionPixelSize(R.dimen.hgt_share_pop);
		
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(totalHgt);
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		
		setBackgroundDrawable(new BitmapDrawable());
	}
	
	/**
	 * The dismiss listener is registered before showAtLocation, so closing the popup by any path
	 * undoes the 0.5 window alpha set just after it appears.
	 */
	public void doShow(final Activity mCtx, ViewGroup view) {
		setOnDismissListener(new OnDismissListener() {			
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = mCtx.getWindow().getAttributes();
				lp.alpha = 1f;
				mCtx.getWindow().setAttributes(lp);				
			}
		});
		
		showAtLocation(view, Gravity.BOTTOM, 0, 0);
		
		WindowManager.LayoutParams lp = mCtx.getWindow().getAttributes();
		lp.alpha = 0.5f;	
		mCtx.getWindow().setAttributes(lp);	
	}
}
