package com.melrenex.common.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.melrenex.common.R;
import com.melrenex.common.listener.ShareListener;
import com.melrenex.common.popwin.ShareSelectMenuPopwindow;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.NetworkUtils;
import com.melrenex.common.web.BaseActionJs;
import com.melrenex.common.widget.CommonTitleLayout;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public abstract class BaseWebviewSiteActivity extends BaseActivity implements ShareListener {
    @Override
    public int getLayoutId() {
        return R.layout.activity_website;
    }
    private LinearLayout layoutContainer;
    private CommonTitleLayout layoutTitle;
    public WebView webviewContent;
    private ImageView imgShare;
    private ProgressBar webviewProgress;
    /**
     * Set when the current page fails or the device is offline. The next onPageFinished consumes
     * it, so the error panel survives exactly one page-finish.
     */
    private boolean loadError = false;
    private LinearLayout layoutError;
    private Button btnReload;
    private String webUrl;
    private String title;
    public String pageDesc;
    /**
     * Cleared only after a real load. If the first onResume is offline, a later resume with
     * network still performs the initial load.
     */
    private boolean firstLoadWeb = true;

    @Override
    public void initViews() {
        layoutContainer = (LinearLayout) findViewById(R.id.layout_container);
        layoutTitle = (CommonTitleLayout) findViewById(R.id.layout_title);
        CommonUtil.setLayoutTitleParams(layoutTitle, false);
        webviewProgress = (ProgressBar) findViewById(R.id.webviewProgress);
        layoutError = (LinearLayout) findViewById(R.id.layout_error);
        btnReload = (Button) findViewById(R.id.btn_reload);
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // webUrl has been updated by onPageStarted, so this retries the page that last
                // started rather than always the intent URL.
                webviewContent.loadUrl(webUrl);
            }
        });
        webviewContent = (WebView) findViewById(R.id.webview_content);
        imgShare = (ImageView) findViewById(R.id.img_share);
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareSelectMenuPopwindow sharePop = new ShareSelectMenuPopwindow(BaseWebviewSiteActivity.this, 0, true);
                sharePop.doShow(BaseWebviewSiteActivity.this,layoutContainer);
            }
        });

        title = getIntent().getStringExtra(IntentActivityUtil.STRING_PARAM);
        webUrl = getIntent().getStringExtra(IntentActivityUtil.STRING_PARAM2);
        if (!webUrl.startsWith("http")) {
            webUrl = "http://".concat(webUrl);
        }
        layoutTitle.setShowType();
        layoutTitle.setTitle(title);

        WebSettings webSettings = webviewContent.getSettings();
        // Every load goes to the network, so a retry after an error never shows a cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 可以使用JS Call调用 android的方法
        webSettings.setJavaScriptEnabled(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);

        webviewContent.setWebViewClient(new WebViewClient() {
            // Returning true means the WebView never navigates on its own; the branch decides
            // whether to load here or hand off.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 只有应用自己的网页留在本页面(带JSCall)，其他网站交给系统浏览器
                if (isAppPage(url)) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                CommonUtil.trackLogDebug("onReceivedError");
                // This older callback acts only below M; from M on, the request-based overload
                // below performs the same check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    String errorUrl = s1;
                    // Only a failure of the page URL itself shows the panel; failed images or
                    // scripts have other URLs and are ignored.
                    if (errorUrl.equalsIgnoreCase(webUrl)) {
                        loadError = true;
                        layoutError.setVisibility(View.VISIBLE);
                    }
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                CommonUtil.trackLogDebug("onReceivedError2");
                String errorUrl = webResourceRequest.getUrl().toString();
                if (errorUrl.equalsIgnoreCase(webUrl)) {
                    loadError = true;
                    layoutError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the request, so such pages never load.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                CommonUtil.trackLogDebug("onPageFinished");
                // For example, a reload fails, the panel stays and the flag resets; the next
                // successful reload reaches the else branch and hides the panel.
                if (loadError) {
                    loadError = false;
                }else {
                    layoutError.setVisibility(View.GONE);
                }
                // The page opts into sharing through its URL, such as "...?is_share=1"; otherwise
                // the icon stays hidden, since onPageStarted hid it.
                imgShare.setVisibility(url.contains("is_share=1") ? View.VISIBLE : View.GONE);
                // The page's own title replaces the title passed in the intent.
                layoutTitle.setTitle(view.getTitle());
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Tracking the started URL keeps the error checks and the reload button in step
                // with redirects and in-page navigation; pageDesc is reset for each new page.
                webUrl = s;
                imgShare.setVisibility(View.GONE);
                pageDesc = "";
            }
        });
        webviewContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                if (i == 100) {
                    // INVISIBLE keeps the bar's layout space, so the content does not shift when
                    // loading ends.
                    webviewProgress.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == webviewProgress.getVisibility()) {
                        webviewProgress.setVisibility(View.VISIBLE);
                    }
                    webviewProgress.setProgress(i);
                }
                super.onProgressChanged(webView, i);
            }
        });
        addJsInterface();

        initTencentShare();
    }

    public void addJsInterface() {
        // Runs once from initViews, so the bridge depends only on the starting URL's host; the int
        // extra defaults to 0 when absent.
        if (isAppPage(webUrl)) {
            webviewContent.addJavascriptInterface(new BaseActionJs(this, webviewContent, getIntent().getIntExtra(IntentActivityUtil.INT_PARAME, 0)), "JSCall");
        }
    }

    private boolean isAppPage(String url) {
        // Compares hosts case-insensitively; a URL without a host yields null, and
        // equalsIgnoreCase(null) returns false.
        return Uri.parse(BaseData.BASE_HOST).getHost().equalsIgnoreCase(Uri.parse(url).getHost());
    }
   protected abstract void initTencentShare();
    @Override
    protected void onResume() {
        super.onResume();
        // Offline resumes show the panel and mark loadError, so the next page-finish does not hide
        // it.
        if(NetworkUtils.isNoNetwork(this)){
            loadError = true;
            layoutError.setVisibility(View.VISIBLE);
        }else {
            if(firstLoadWeb) {
                webviewContent.loadUrl(webUrl);
                firstLoadWeb = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and the nulling of the field keep teardown to a single pass.
        if (webviewContent != null) {
            webviewContent.stopLoading();
            webviewContent.removeAllViews();
            webviewContent.destroy();
            webviewContent = null;
        }
    }

    @Override
    public void onBackPressed() {
        //如果有回退页面 返回上一个页面
        if (webviewContent.canGoBack()) {
            webviewContent.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onBackIconPress() {
        // Unlike hardware back, the title bar's back icon does not step through web history.
        super.onBackIconPress();
    }

}
