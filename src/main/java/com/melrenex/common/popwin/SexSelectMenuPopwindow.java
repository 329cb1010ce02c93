/*
 * Two-row popup for choosing a sex. The constructor casts the host Activity to SelectSexListener,
 * and each row reports its choice as a boolean before dismissing. There is no cancel row, so
 * closing without a choice relies on outside touch or Back. doShow dims the host window and
 * restores it on dismiss.
 */
package com.melrenex.common.popwin;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melrenex.common.R;
import com.melrenex.common.listener.SelectSexListener;

public class SexSelectMenuPopwindow extends PopupWindow {
	private View mMenuView;
	private LinearLayout sex_user_male, sex_user_female;
	
	private SelectSexListener mListener;
	
	@SuppressWarnings("deprecation")
	public SexSelectMenuPopwindow(Activity context) {
		super(context);
		// Throws ClassCastException at construction unless the Activity implements
		// SelectSexListener.
		mListener = (SelectSexListener) context;
		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.sex_select_menu_layout, null);
		sex_user_male = (LinearLayout) mMenuView.findViewById(R.id.sex_user_male);
		sex_user_female = (LinearLayout) mMenuView.findViewById(R.id.sex_user_female);
		// The male row reports true and the female row reports false.
		sex_user_male.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mListener.selectUserSex(true);
				dismiss();
			}
		});
		sex_user_female.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mListener.selectUserSex(false);
				dismiss();
			}
		});
		
		// 分在两个Linearlayout
		int menuHgt = context.getResources().getDimensionPixelSize(
				R.dimen.pic_menu_hgt);
		int totalHgt = menuHgt + 2;
		// Two rows of the row dimension plus 2 px, with no extra gap since there is no cancel row;
		// for example, 48 px rows give 100 px.
		totalHgt = totalHgt*2;
		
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
		// A non-null background lets outside touches and Back close the popup on older Android
		// releases, which is the only way out without choosing.
		BitmapDrawable dw = new BitmapDrawable();
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	public void doShow(final Activity mCtx, ViewGroup view) {
		// Registered before showing so any close, including a selection, restores the window's
		// opacity.
		this.setOnDismissListener(new OnDismissListener() {

			public void onDismiss() {
				// 当popwindow消失的时候，背景透明度回复
				android.view.WindowManager.LayoutParams lp = mCtx.getWindow().getAttributes();
				lp.alpha = 1f;
				mCtx.getWindow().setAttributes(lp);
			}
		});
		this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// 背景透明度
		android.view.WindowManager.LayoutParams lp = mCtx.getWindow().getAttributes();
		// Dims the host activity window while the choice is pending.
		lp.alpha = 0.5f;
		mCtx.getWindow().setAttributes(lp);
	}
	
	
}
