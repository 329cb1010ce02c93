/*
 * Bottom-sheet popup with four actions (share to class, save locally, share to timeline, share to
 * Wx) and a cancel row. Callbacks go to the listener passed into the constructor, not to the
 * Activity. Each action row calls its listener method and then dismisses. doShow dims the host
 * window and restores it through the dismiss listener it sets.
 */
package com.melrenex.common.popwin;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrenex.common.R;
import com.melrenex.common.utils.CommonUtil;

public class FingerPaintMorePopwindow extends PopupWindow {
	private View mMenuView;
	private TextView tvShareClass;
	private TextView tvSaveLocal;
	private TextView tvShareTimeline;
	private TextView tvShareWx;

	
	/**
	 * The listener is captured by the click handlers and is not kept in a field; passing null only
	 * fails when an action row is tapped.
	 */
	@SuppressWarnings("deprecation")
	public FingerPaintMorePopwindow(Activity context, 
                                    final IFPMoreActionListener mListener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so only the explicit width and height below size the popup.
		mMenuView = inflater.inflate(R.layout.dlg_layout_fp, null);
		tvShareClass = (TextView) mMenuView.findViewById(R.id.tv_share_class_timeline);
        tvSaveLocal = (TextView) mMenuView.findViewById(R.id.tv_save_local);
        tvShareTimeline = (TextView) mMenuView.findViewById(R.id.tv_share_timeline);
        tvShareWx = (TextView) mMenuView.findViewById(R.id.tv_share_wx);
        TextView tvCancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);

		// Cancel only dismisses and calls no listener method.
		tvCancel.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			dismiss();
		}
		});
		// Each action runs its callback before dismiss, so the window is still dimmed while the
		// callback runs.
		tvShareClass.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mListener.shareClassTimeline();
                dismiss();
            }
		});
		tvSaveLocal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mListener.saveFPToLocal();
                dismiss();
            }
		});
        tvShareTimeline.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mListener.shareFPToTimeline();
                dismiss();
            }
        });
        tvShareWx.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mListener.shareFPToWx();
                dismiss();
            }
        });


		int menuHgt = context.getResources().getDimensionPixelSize(
				R.dimen.pic_menu_hgt);
		int totalHgt = menuHgt + 2;
		int semiHeight = CommonUtil.dip2px(context, 6.0f);
		// Five rows (four actions and cancel), each the row dimension plus 2 px, plus a 6 dp gap
		// converted by CommonUtil.dip2px. For example, a 48 px row and a gap that converts to 18
		// px give (48+2)*5+18 = 268 px.
		totalHgt = totalHgt*5 + semiHeight ;

		// Height is fixed in pixels, so rows added to dlg_layout_fp need the multiplier above
		// changed to match.
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(totalHgt);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		// A non-null background lets outside touches and Back close the popup on older Android
		// releases.
		BitmapDrawable dw = new BitmapDrawable();
		this.setBackgroundDrawable(dw);
	}

	public void doShow(final Activity mCtx, ViewGroup view) {
		// Set before showing so that closing by any route restores the window's opacity.
		this.setOnDismissListener(new OnDismissListener() {

			public void onDismiss() {
				android.view.WindowManager.LayoutParams lp = mCtx.getWindow().getAttributes();
				lp.alpha = 1f;
				mCtx.getWindow().setAttributes(lp);
			}
		});
		this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		android.view.WindowManager.LayoutParams lp = mCtx.getWindow().getAttributes();
		// Dims the host activity window while the popup is visible.
		lp.alpha = 0.5f;
		mCtx.getWindow().setAttributes(lp);
	}

    /**
     * Action callbacks. Each is invoked on the UI thread from a click, immediately before the
     * popup dismisses.
     */
    public interface IFPMoreActionListener {
        void shareClassTimeline();

        void saveFPToLocal();

        void shareFPToTimeline();

        void shareFPToWx();
    }

}
