/*
 * Runs a settings screen styled for the teacher or parent type held in BaseData.isTeacherType.
 * initViews sizes the title, wires the click rows, shows the image cache size and the saved Wi-Fi
 * flag, then applies the type styling. Clicks toggle the Wi-Fi flag in SPUtil, open the about or
 * terms screens, or show confirm dialogs that clear the image disk cache or log out. Logout shows
 * progress, clears the cache and hands off to the subclass's doLogout. doLogoutAction does the
 * local part: it clears login keys, posts LogoutSucEvent, removes local files and finishes.
 */
package com.melrenex.common.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrenex.common.R;
import com.melrenex.common.listener.DlgActionListener;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.BaseEvents;
import com.melrenex.common.utils.CommonDlgUtil;
import com.melrenex.common.utils.FileUtils;
import com.melrenex.common.utils.GlideCacheUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.SPUtil;
import com.melrenex.common.widget.CommonProfileLayout;
import com.melrenex.common.widget.CommonTitleLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseSettingActivity extends BaseActivity implements View.OnClickListener{
	private CommonTitleLayout layout_title;
	private RelativeLayout layoutSettingWifi;
	private ImageView imgWifiSetting;
	private CommonProfileLayout layoutSettingClear;
	private CommonProfileLayout layoutSettingTerms;
	private CommonProfileLayout layoutSettingAbout;
	private CommonProfileLayout layoutSettingError;
	private TextView tvLogout;
	
	/**
	 * Written only by setType; the rest of this class reads BaseData.isTeacherType directly.
	 */
	private boolean isTeacherType = false;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_setting;
	}
	
	@Override
	public void initViews() {
		layout_title = (CommonTitleLayout) findViewById(R.id.layout_title);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_title.getLayoutParams();
		// The title height comes from a different dimen per type; the cast requires the title's
		// parent to be a LinearLayout.
		lp.height = getResources().getDimensionPixelSize(BaseData.isTeacherType ? R.dimen.common_title_height : R.dimen.common_ptitle_height);
		layout_title.setLayoutParams(lp);
		
		layoutSettingWifi = (RelativeLayout) findViewById(R.id.layout_setting_wifi);
		layoutSettingWifi.setOnClickListener(this);
		imgWifiSetting = (ImageView) findViewById(R.id.img_wifi_setting);
		
		layoutSettingClear = (CommonProfileLayout) findViewById(R.id.layout_setting_clear);
		layoutSettingClear.setOnClickListener(this);
		
		layoutSettingTerms = (CommonProfileLayout) findViewById(R.id.layout_setting_terms);
		layoutSettingTerms.setOnClickListener(this);
		
		layoutSettingAbout = (CommonProfileLayout) findViewById(R.id.layout_setting_about);
		layoutSettingAbout.setOnClickListener(this);
		
		layoutSettingError = (CommonProfileLayout) findViewById(R.id.layout_setting_error);
		
		tvLogout = (TextView) findViewById(R.id.tv_logout);
		tvLogout.setOnClickListener(this);
		
		// The size is read once here; only onClearCacheEvent changes the shown value afterwards.
		layoutSettingClear.setContent(GlideCacheUtil.getInstance().getCacheSize());
		// The flag defaults to true when it has never been saved; the icon's activated state
		// mirrors it.
		boolean hasWifiSet = SPUtil.getInstance().getValue("SETTING_WIFI", true);
		imgWifiSetting.setActivated(hasWifiSet);
		
		setType(BaseData.isTeacherType);
	}
	
	/**
	 * Must run after initViews, because it uses layout_title, imgWifiSetting and tvLogout, which
	 * initViews assigns.
	 */
	public void setType(boolean isTeacherType){
		this.isTeacherType = isTeacherType;
		
		layout_title.setShowType();
		
		imgWifiSetting.setImageResource(isTeacherType ? R.drawable.drawable_wifi_setting_teacher : R.drawable.drawable_wifi_setting_parent);
		tvLogout.setBackgroundResource(isTeacherType ? R.drawable.bg_fill_red_teacher_btn : R.drawable.bg_fill_red_parent_btn);
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.layout_setting_wifi) {
			chgWifiSetting();
		} else if (viewId == R.id.layout_setting_about) {
			IntentActivityUtil.toActivity(this, AboutActivity.class);
		} else if (viewId == R.id.layout_setting_terms) {
			gotoTermsWeb();
		} else if (viewId == R.id.layout_setting_clear) {
			showClearCacheDlg();
		} else if (viewId == R.id.tv_logout) {
			showLogoutDlg();
		}
	}
	
	private void chgWifiSetting(){
		// Reads the flag and writes its inverse, so each tap flips the stored value and the icon
		// together.
		boolean hasWifiSet = SPUtil.getInstance().getValue("SETTING_WIFI", true);
		SPUtil.getInstance().setValue("SETTING_WIFI", !hasWifiSet);
		imgWifiSetting.setActivated(!hasWifiSet);
	}
	
	private void showClearCacheDlg(){
		CommonDlgUtil.showMsgCancelConfirmDlg(this, R.string.str_wait_clearcache, new DlgActionListener(){
			@Override
			public void confirmBtnClick() {
				// Nothing here updates the shown size; only onClearCacheEvent blanks it.
				GlideCacheUtil.getInstance().clearImageDiskCache();
			}

			@Override
			public void cancelBtnClick() {
				
			}
		});
	}
	
	private void showLogoutDlg(){
		CommonDlgUtil.showMsgCancelConfirmDlg(this, R.string.str_wait_logout, new DlgActionListener(){
			@Override
			public void confirmBtnClick() {
				// Progress is shown before the cache clear and the hand-off to the subclass's
				// doLogout.
				setProgressVisibility(true);
				GlideCacheUtil.getInstance().clearImageDiskCache();
				doLogout();
			}

			@Override
			public void cancelBtnClick() {
				
			}
		});
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onClearCacheEvent(BaseEvents.ClearCacheEvents events){
		layoutSettingClear.setContent("");
	}
	
	public abstract void doLogout();
	
	protected abstract void gotoTermsWeb();
	
	public void doLogoutAction(){
		// Login flag and token are cleared and LogoutSucEvent is posted before local files are
		// removed and the screen closes.
		SPUtil.getInstance().setValue("HAS_LOGIN", false);
		SPUtil.getInstance().remove("USER_TOKEN");
		EventBus.getDefault().post(new BaseEvents.LogoutSucEvent());
		FileUtils.removeAllFile(BaseData.isTeacherType);// 清除本地缓存和用户个人信息
		finish();
	}
}
