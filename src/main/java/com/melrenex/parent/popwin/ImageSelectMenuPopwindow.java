/*
 * Shows a bottom-anchored popup menu whose three rows take a photo, pick an image from the gallery
 * or cancel. The constructor inflates the layout, wires each row and sizes the window. doShow then
 * displays it and dims the host activity, and the dismiss listener it sets restores full opacity.
 * The camera and gallery rows start an activity for a result on the passed Activity, so that
 * activity's onActivityResult receives the image, and every row dismisses the popup afterwards.
 */
package com.melrenex.parent.popwin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.CropAvatarUtil;
import com.melrenex.parent.R;
import com.melrenex.parent.utils.IntentActivityUtil;

public class ImageSelectMenuPopwindow extends PopupWindow {
	
	private View mMenuView;
	private LinearLayout mTeam_icon_camera, mTeam_icon_gallery, mTeam_icon_cancel;
	
	public ImageSelectMenuPopwindow(final Activity context) {
		super(context);
			
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.icon_select_menu_layout, null);
		
		mTeam_icon_camera = (LinearLayout)mMenuView.findViewById(R.id.team_icon_camera);
		mTeam_icon_gallery = (LinearLayout)mMenuView.findViewById(R.id.team_icon_sdcard);
		mTeam_icon_cancel = (LinearLayout)mMenuView.findViewById(R.id.team_detail_menu_cancel);
		
		mTeam_icon_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
		mTeam_icon_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {			
				Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 	
				
				// With EXTRA_OUTPUT set, the camera writes the full image to the URI from
				// CropAvatarUtil, so the result handler must read it from that same URI.
				intent_camera.putExtra(MediaStore.EXTRA_OUTPUT,
				CropAvatarUtil.getCropImgUri(context));				
				
				// request code 1: image taken with the camera
				context.startActivityForResult(intent_camera, IntentActivityUtil.PHOTO_REQUEST_TAKEPHOTO);	
				dismiss();
			}
		});
		
		mTeam_icon_gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent_sdcard = new Intent(Intent.ACTION_PICK, null);  
				intent_sdcard.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// request code 2: image picked from the gallery
				context.startActivityForResult(intent_sdcard, IntentActivityUtil.PHOTO_REQUEST_GALLERY); 
				
				dismiss();
			}
		});
	
		// Each row is the menu-item dimension plus 2 pixels, and the popup is 6dp from dip2px plus
		// three rows. For example, a 48px item gives 50px rows and 150px plus the converted 6dp in
		// all.
		int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.team_detail_menu_hgt) + 2;
		
		int totalHgt = CommonUtil.dip2px(context, 6);
		totalHgt += itemHeight * 3;
		
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(totalHgt);
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		
		// A non-null background together with setFocusable(true) lets outside touches and the back
		// key close the popup.
		setBackgroundDrawable(new BitmapDrawable());
	}
	
	/**
	 * Sets the dismiss listener before showing, so that any way the popup closes puts window alpha
	 * back to 1. The host window is then dimmed to 0.5 after showAtLocation.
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
