/*
 * Shares the app's link to QQ by filling a Bundle with share fields and passing it to the Tencent
 * SDK. The SDK reports the result to the listener the caller supplies.
 */
package com.melrenex.parent.wx;

import android.app.Activity;
import android.os.Bundle;

import com.melrenex.parent.R;
import com.melrenex.parent.utils.CommonUtil;
import com.melrenex.parent.utils.StringUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class QQShareUtils
{
	public static final String QQ_APPID = "YOUR_QQ_APP_ID";
    
    /**
     * QQ分享
     * 
     * @param mCtx
     * @param qqShareListener
     */
	public static void share(Tencent tencent,Activity mCtx, IUiListener qqShareListener,int type) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", CommonUtil.shareTitle());
		// Only the summary depends on type; the title and target link come from CommonUtil the
		// same way on every call.
		params.putString("summary", CommonUtil.shareContent(type));
		params.putString("targetUrl", CommonUtil.shareUrl());
		params.putString("imageUrl", "http://app.parentapp.example/static/images/ic_launcher.png");
		params.putString("appName", StringUtil.CpStrGet(R.string.app_name));
		tencent.shareToQQ(mCtx, params, qqShareListener);
	}
}
