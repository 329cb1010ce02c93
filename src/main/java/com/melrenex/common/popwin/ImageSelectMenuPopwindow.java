/*
 * Picture-source chooser popup with camera, gallery and cancel rows. The camera row asks a capture
 * app to write into the given temp file; the gallery row opens an image picker. Both start the
 * activity for a result on the host, using request codes from IntentActivityUtil, so the host's
 * onActivityResult receives the outcome and reads the captured file or the returned image. doShow
 * dims the host window until the popup closes.
 */
package com.melrenex.common.popwin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melrenex.common.R;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;

import java.io.File;

public class ImageSelectMenuPopwindow extends PopupWindow {
	private View mMenuView;
	private LinearLayout mTeam_icon_camera, mTeam_icon_gallery, mTeam_icon_cancel;
	
	@SuppressWarnings("deprecation")
	public ImageSelectMenuPopwindow(final Activity context, final File tempFile) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's layout size is ignored in favour of the explicit
		// width and height below.
		mMenuView = inflater.inflate(R.layout.pic_type_menu_layout, null);
		mTeam_icon_camera = (LinearLayout) mMenuView.findViewById(R.id.team_icon_camera);
		mTeam_icon_gallery = (LinearLayout) mMenuView.findViewById(R.id.team_icon_sdcard);
		mTeam_icon_cancel = (LinearLayout) mMenuView
				.findViewById(R.id.team_detail_menu_cancel);
		mTeam_icon_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
		mTeam_icon_camera.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT set, the capture app writes the full image to the file rather
				// than returning it in the result Intent.
				intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				// 请求码 1：拍照
				context.startActivityForResult(intent_camera, IntentActivityUtil.PHOTO_REQUEST_TAKEPHOTO);
				// Dismiss comes after the launch. The camera app is started on top of this window
				// either way.
				dismiss();
			}
		});
		
		
		mTeam_icon_gallery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_PICK on the external images collection; the chosen image comes back as
				// the result Intent's data URI under PHOTO_REQUEST_GALLERY.
				Intent intent_sdcard = new Intent(Intent.ACTION_PICK, null);
				intent_sdcard.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// 请求码 2：相册
				context.startActivityForResult(intent_sdcard, IntentActivityUtil.PHOTO_REQUEST_GALLERY);
				dismiss();
			}
		});
		
		// 分在三个Linearlayout
		int menuHgt = context.getResources().getDimensionPixelSize(
				R.dimen.pic_menu_hgt);
		int totalHgt = menuHgt + 2;
		int semiHeight = CommonUtil.dip2px(context, 6.0f);
		// Three rows of the row dimension plus 2 px, plus a 6 dp gap. For example, 48 px rows and
		// an 18 px gap give 50*3+18 = 168 px.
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
		// Registered before showing so any way of closing brings opacity back to 1.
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
		// Dims the host activity window while the chooser is visible.
		lp.alpha = 0.5f;
		mCtx.getWindow().setAttributes(lp);
	}
	
	
}
