/*
 * Bottom-sheet popup with a single delete row. The constructor casts the given Activity to
 * DelCommentListener, so the host must implement it. doShow dims the activity window, and the
 * dismiss listener it sets brings the dim back. Tapping the row calls delComment and then closes
 * the popup.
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

public class DelCommentMenuPopwindow extends PopupWindow {
	private View mMenuView;
	private LinearLayout layout_del;
	
	private DelCommentListener mListener;
	
	@SuppressWarnings("deprecation")
	public DelCommentMenuPopwindow(Activity context) {
		super(context);
		// Throws ClassCastException at construction if the Activity does not implement
		// DelCommentListener.
		mListener = (DelCommentListener) context;
		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's layout width and height are ignored; the size
		// comes from setWidth and setHeight below.
		mMenuView = inflater.inflate(R.layout.del_comment_menu_layout, null);
		layout_del = (LinearLayout) mMenuView.findViewById(R.id.layout_del);
		layout_del.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// delComment runs while the popup is still showing; dismiss comes next and fires
				// the dismiss listener from doShow.
				mListener.delComment();
				dismiss();
			}
		});
		
		int menuHgt = context.getResources().getDimensionPixelSize(
				R.dimen.pic_menu_hgt);
		// One row plus 2 px, e.g. a 48 px row dimension gives 50 px. FILL_PARENT and the
		// no-argument BitmapDrawable are deprecated, hence the suppression above.
		int totalHgt = menuHgt + 2;
		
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
		// An empty drawable gives the popup a non-null background. On older Android releases a
		// PopupWindow needs one before outside touches or Back will close it.
		BitmapDrawable dw = new BitmapDrawable();
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	public void doShow(final Activity mCtx, ViewGroup view) {
		// Registered before showing so every way of closing, whether row tap, outside touch or
		// Back, restores full window opacity.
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
		// Halves the opacity of the activity's own window while the popup is up; the dismiss
		// listener above sets it back to 1.
		lp.alpha = 0.5f;
		mCtx.getWindow().setAttributes(lp);
	}
	
	/**
	 * Implemented by the Activity passed to the constructor.
	 */
	public interface DelCommentListener {
        void delComment();
	}
	
	
}
