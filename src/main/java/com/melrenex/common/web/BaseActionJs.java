/*
 * Exposes methods that page JavaScript can call. Bridge calls may arrive off the UI thread, so
 * each body is posted to the activity's UI thread. The methods return the user token to the page,
 * store a page description on the activity, and post a WebPlayVideoEvent tagged with the
 * constructor's type.
 */
package com.melrenex.common.web;

import android.webkit.JavascriptInterface;

import com.melrenex.common.activity.BaseWebviewSiteActivity;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.BaseEvents;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;

public class BaseActionJs {

    private WebView webView;
    public BaseWebviewSiteActivity curActivity;
    private int type;

    public BaseActionJs(BaseWebviewSiteActivity activity, WebView webview, int theType) {
        curActivity = activity;
        webView = webview;
        this.type = theType;
    }

    @JavascriptInterface
    public void fetchTokenOnly() {
        curActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The token is placed inside single quotes in a javascript: URL that calls the
                // page's getTokenFromApp function.
                webView.loadUrl("javascript:getTokenFromApp('" + BaseData.mUserInfo.token + "')");
            }
        });
    }

    @JavascriptInterface
    public void fetchDescription(final String desc) {
        curActivity.runOnUiThread(new Runnable() {
            public void run() {
                curActivity.pageDesc = desc;
            }
        });
    }

    @JavascriptInterface
    public void playingVideo(final String videoStr) {
        curActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Takes the text after the first '=': "id=42" gives "42" and "a=b=c" gives "b". A
                // string with no '=' throws ArrayIndexOutOfBoundsException.
                EventBus.getDefault().post(new BaseEvents.WebPlayVideoEvent(type, videoStr.split("=")[1]));
            }
        });
    }

}
