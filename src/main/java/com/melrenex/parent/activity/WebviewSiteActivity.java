/*
 * Shows a web page whose title and URL come from the launching intent, and keeps every link
 * navigation inside the same view. Back steps through the page history before leaving the screen.
 */
package com.melrenex.parent.activity;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import butterknife.BindView;

import com.melrenex.parent.R;
import com.melrenex.parent.utils.IntentActivityUtil;
import com.melrenex.common.activity.BaseActivity;
import com.melrenex.common.widget.CommonTitleLayout;

/**
 * webview示例
 */
public class WebviewSiteActivity extends BaseActivity {
    @BindView(R.id.layout_title)
    CommonTitleLayout layoutTitle;
    @BindView(R.id.webview_content)
    WebView webviewContent;

    private String title;
    private String url;

    @Override
    public int getLayoutId() {
        return R.layout.activity_website;
    }

    @Override
    public void initViews() {
        // Both extras are read once here. The URL is loaded at the end of initViews, after the
        // client is set.
        title = getIntent().getStringExtra(IntentActivityUtil.STRING_PARAM);
        url = getIntent().getStringExtra(IntentActivityUtil.STRING_PARAM2);

        layoutTitle.setTitle(title);
        WebSettings webSettings = webviewContent.getSettings();
        // JavaScript, file access and DOM storage are all switched on before any page loads.
        webSettings.setJavaScriptEnabled(true);  //设置使用够执行JS脚本
        webSettings.setAllowFileAccess(true);  //设置允许访问文件数据
        webSettings.setDomStorageEnabled(true);

        webviewContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) //在当前webview内打开链接
            {
                // Returning true after loadUrl makes clicked links load in this view rather than
                // being left to the default handling.
                view.loadUrl(url);
                return true;
            }
        });

        webviewContent.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webviewContent.canGoBack()) {
            webviewContent.goBack();// 返回前一个页面
        } else {
            super.onBackPressed();
        }
    }
}
