/*
 * Shows a bottom-anchored two-row popup for picking male or female and reports the choice to the
 * host activity. The constructor takes the Activity as its SelectSexListener, inflates the layout,
 * wires both rows and sizes the window. doShow displays the popup and dims the host window to half
 * opacity, and its dismiss listener restores full opacity.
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
import com.melrenex.parent.listener.SelectSexListener;

public class SexSelectMenuPopwindow extends PopupWindow {
	
	private View mMenuView;
	private LinearLayout sex_user_male, sex_user_female;
	private SelectSexListener mListener;
	
	public SexSelectMenuPopwindow(Activity context) {
		super(context);
		// The host Activity must implement SelectSexListener, or this cast throws
		// ClassCastException while the popup is being built.
		mListener = (SelectSexListener)context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.sex_select_menu_layout, null);
		
		sex_user_male = (LinearLayout)mMenuView.findViewById(R.id.sex_user_male);
		sex_user_female = (LinearLayout)mMenuView.findViewById(R.id.sex_user_female);
		
		
		sex_user_male.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The male row reports true and the female row false, and each row closes the
				// popup after the callback.
				mListener.selectUserSex(true);
				dismiss();
			}
		});
		
		sex_user_female.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {			
				mListener.selectUserSex(false);
				dismiss();
			}
		});
	
		int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.team_detail_menu_hgt) + 2;
		
		// Two rows with no extra margin: with a 48px item dimension each row is 50px and the popup
		// is 100px tall.
		int totalHgt= 2 * itemHeight;
		
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(totalHgt);
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		
		setBackgroundDrawable(new BitmapDrawable());
	}
	
	/**
	 * Like the other menus, the listener is set before showing, so any dismissal restores alpha 1
	 * after the 0.5 dimming applied below.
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
