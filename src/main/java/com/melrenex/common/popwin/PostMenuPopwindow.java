/*
 * Popup that reuses the picture-source layout to offer posting pictures or a video. The rows with
 * camera and gallery ids are relabelled and forward to postPics and postVideo on the listener
 * supplied to the constructor, then dismiss. doShow dims the host window until the popup closes.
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
import android.widget.TextView;

import com.melrenex.common.R;
import com.melrenex.common.listener.PostTimelineTypeListener;
import com.melrenex.common.utils.CommonUtil;

public class PostMenuPopwindow extends PopupWindow {
	private View mMenuView;
	private LinearLayout mTeam_icon_camera, mTeam_icon_gallery, mTeam_icon_cancel;
	
	@SuppressWarnings("deprecation")
	public PostMenuPopwindow(Activity context, 
                             final PostTimelineTypeListener mListener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Same layout as ImageSelectMenuPopwindow. Only the two labels and the click targets
		// differ, so the height calculation below matches it too.
		mMenuView = inflater.inflate(R.layout.pic_type_menu_layout, null);
		mTeam_icon_camera = (LinearLayout) mMenuView.findViewById(R.id.team_icon_camera);
		mTeam_icon_gallery = (LinearLayout) mMenuView.findViewById(R.id.team_icon_sdcard);
		mTeam_icon_cancel = (LinearLayout) mMenuView
				.findViewById(R.id.team_detail_menu_cancel);

		// The row with id team_icon_camera now reads as the picture-posting option and calls
		// postPics.
		TextView cameraTv = (TextView)mMenuView.findViewById(R.id.tv_camera);
		cameraTv.setText(R.string.str_post_pics);

		// The row with id team_icon_sdcard now reads as the video-posting option and calls
		// postVideo.
		TextView galleryTv = (TextView)mMenuView.findViewById(R.id.tv_gallery);
		galleryTv.setText(R.string.str_post_video);


		// Cancel just dismisses without notifying the listener.
		mTeam_icon_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
		// The callback runs before dismiss, while the window is still dimmed.
		mTeam_icon_camera.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mListener.postPics();
				dismiss();
			}
		});
		mTeam_icon_gallery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mListener.postVideo();
				dismiss();
			}
		});
		
		// 分在三个Linearlayout
		int menuHgt = context.getResources().getDimensionPixelSize(
				R.dimen.pic_menu_hgt);
		int totalHgt = menuHgt + 2;
		int semiHeight = CommonUtil.dip2px(context, 6.0f);
		// Three rows of the row dimension plus 2 px, plus a 6 dp gap. For example, 48 px rows and
		// an 18 px gap give 168 px.
		totalHgt = totalHgt*3 + semiHeight ;
		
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
		// releases.
		BitmapDrawable dw = new BitmapDrawable();
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	public void doShow(final Activity mCtx, ViewGroup view) {
		// Set before showing so that every way of closing restores full opacity.
		this.setOnDismissListener(new OnDismissListener() {

			public void onDismiss() {
				// 当popwindow消失的时候，背景透明度回复
				android.view.WindowManager.LayoutParams lp = mCtx.getWindow()
						.getAttributes();
				lp.alpha = 1f;
				mCtx.getWindow().setAttributes(lp);
			}
		});
		this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// 背景透明度
		android.view.WindowManager.LayoutParams lp = mCtx.getWindow()
				.getAttributes();
		// Dims the host activity window while the menu is up.
		lp.alpha = 0.5f;
		mCtx.getWindow().setAttributes(lp);
	}
	
	
}
