package com.melrenex.parent.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.parent.R;
import com.melrenex.parent.activity.BabyVIPActivity;

/**
 * Static helpers that show a VIP hint dialog. The int overload chooses the text, plain hint for
 * type 0 and crown hint for any other, and then calls the String overload. The confirm label
 * closes the dialog and opens BabyVIPActivity. The cancel label only closes it, and tapping
 * outside or pressing back also closes it because the dialog is cancelable.
 */
public class PhoneVipDlg {
	public static void showUserVipDlg(final Activity activity, int type) {
		showUserVipDlg(activity, 
				type == 0 ? CommonUtil.getIDString(R.string.str_vip_hint_content) :
					CommonUtil.getIDString(R.string.str_vip_crown_hint_content));
	}
	
	public static void showUserVipDlg(final Activity activity, String msg) {
		View view = activity.getLayoutInflater().inflate(R.layout.dlg_baby_vip_hint, null);
		final Dialog dlg = CommonUtil.createCustomDlg(activity, view);
		TextView tv_vip_hint = (TextView) view.findViewById(R.id.tv_vip_hint);
		tv_vip_hint.setText(msg);
		
		TextView tv_keepon = (TextView) view.findViewById(R.id.tv_keepon);
		tv_keepon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the new activity starts, so it does not stay
				// attached to the activity it came from.
				dlg.dismiss();
				IntentActivityUtil.toActivity(activity, BabyVIPActivity.class);
			}
		});
		
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dlg.setCancelable(true);
		dlg.show();
		
		WindowManager.LayoutParams p = dlg.getWindow().getAttributes();//获取对话框当前的参数值
        // Only the width is replaced from the dimension resource, and it is applied after show.
        // The other window attributes keep the values just read.
        p.width = activity.getResources().getDimensionPixelSize(R.dimen.hgt_dlg_mobile_network_hint);
        dlg.getWindow().setAttributes(p);
	}
}
