/*
 * Provides share support for activities whose subclass supplies the app ids. onCreate builds
 * mTencent from the subclass's QQ app id, and showShareDlg shows a ShareSelectMenuPopwindow over
 * the given container. onActivityResult forwards share results to the Tencent SDK together with
 * qqShareListener, which only logs cancels, completions and errors.
 */
package com.melrenex.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.melrenex.common.listener.ShareListener;
import com.melrenex.common.popwin.ShareSelectMenuPopwindow;
import com.melrenex.common.utils.CommonUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public abstract class BaseShareActivity extends BaseActivity implements ShareListener{
	public  Tencent mTencent;
	
	protected abstract String userWXAPPId();
	protected abstract String userQQAPPId();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTencent = Tencent.createInstance(userQQAPPId(), this.getApplicationContext());
	}
	
	/**
	  * 显示分享对话框
	  * @param layoutContainer
	  * @param teacherBird
	  */
	public void showShareDlg(ViewGroup layoutContainer, int teacherBird){
		ShareSelectMenuPopwindow sharePop = new ShareSelectMenuPopwindow(this, teacherBird, false);
		sharePop.doShow(BaseShareActivity.this, layoutContainer);
	}
	
	/**
	 * QQ分享的回调
	 */
	public static IUiListener qqShareListener = new IUiListener() {
	    @Override
	    public void onCancel() {
	    	CommonUtil.trackLogDebug("onCancel");
	    }
	    @Override
	    public void onComplete(Object response) {
	    	CommonUtil.trackLogDebug("onComplete: " + response.toString());
	    }
	    @Override
	    public void onError(UiError e) {
	    	CommonUtil.trackLogDebug("onError: "   + e.errorMessage, "e");
	    }
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mTencent != null) {
			// Forwarding the result lets the SDK deliver the share outcome to qqShareListener.
			Tencent.onActivityResultData(requestCode,resultCode,data,qqShareListener);
		}
	}	
}
