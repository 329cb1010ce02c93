/*
 * Adds three sharing actions to the base webview screen: WeChat chat, WeChat timeline and QQ. Each
 * action shares the page title, a description and an outward link. The QQ share uses `mTencent`,
 * which stays null until `initTencentShare` has run. The static QQ listener only logs the share
 * result.
 */
package com.melrenex.parent.activity;

import android.text.TextUtils;

import com.melrenex.common.activity.BaseWebviewSiteActivity;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.wx.QQShareUtils;
import com.melrenex.common.wx.WechatShareUtils;
import com.melrenex.parent.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class WebviewActivity extends BaseWebviewSiteActivity {
    /**
     * Being static, this one listener is shared by every instance of this screen; it only writes
     * debug logs.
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
            CommonUtil.trackLogDebug("onError: " + e.errorMessage, "e");
        }
    };
    public Tencent mTencent;

    @Override
    public void shareToWX(int mShareType) {
        WechatShareUtils.getInstance().sendToWeiXin(this,
                "YOUR_WECHAT_APP_ID",
                R.mipmap.ic_launcher,
                webviewContent.getTitle(),
                webPageDesc(),
                shareOutUrl());
    }

    @Override
    public void shareToWXTimeline(int mShareType) {
        WechatShareUtils.getInstance().sendToWeiXinTimeline(this,
                "YOUR_WECHAT_APP_ID",
                R.mipmap.ic_launcher,
                webviewContent.getTitle(),
                webPageDesc(),
                shareOutUrl());
    }

    @Override
    public void shareToQQ(int mShareType) {
        QQShareUtils.share(mTencent, this, qqShareListener,
                webviewContent.getTitle(),
                webPageDesc(),
                shareOutUrl());
    }


    private String shareOutUrl() {
        // Adds the outside-app flag as a new or extra query parameter. For example, "/p" becomes
        // "/p?app_outside_foot=1" and "/p?a=1" becomes "/p?a=1&app_outside_foot=1".
        return webviewContent.getUrl().contains("?") ? webviewContent.getUrl() + "&app_outside_foot=1" : webviewContent.getUrl() + "?app_outside_foot=1";

    }

    private String webPageDesc() {
        // Falls back to the page title when no description is set; null also counts as empty here.
        return TextUtils.isEmpty(pageDesc) ? webviewContent.getTitle() : pageDesc;
    }

    @Override
    protected void initTencentShare() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
    }
}
