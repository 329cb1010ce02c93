/*
 * Gives the shared class-timeline picture browser its sharing app ids and the backgrounds of its
 * download and share buttons.
 */
package com.melrenex.parent.activity;

import com.melrenex.common.activity.BaseBrowserPicsActivity;
import com.melrenex.parent.R;

/**
 * 班级动态中的图片浏览界面
 */
public class BrowserPicsActivity extends BaseBrowserPicsActivity {

	@Override
	protected String userWXAPPId() {
		return "YOUR_WX_APP_ID";
	}
	@Override
	protected String userQQAPPId() {
		return "YOUR_QQ_APP_ID";
	}
	
	@Override
	protected void initialViewBG() {
		imgDl.setBackgroundResource(R.drawable.drawable_pic_dl);
		imgShare.setBackgroundResource(R.drawable.drawable_pic_share);
	}
}
