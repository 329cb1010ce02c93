/*
 * Assigns WebviewSiteActivity's title bar and web view fields from required views under a root
 * View. unbind nulls both fields and the target, and a second unbind throws.
 */
package com.melrenex.parent.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrenex.parent.R;
import com.melrenex.common.widget.CommonTitleLayout;
import com.tencent.smtt.sdk.WebView;

public class WebviewSiteActivity_ViewBinding<T extends WebviewSiteActivity> implements Unbinder {
  protected T target;

  public WebviewSiteActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", CommonTitleLayout.class);
    // Looked up as the smtt WebView class that the activity field declares.
    target.webviewContent = Utils.findRequiredViewAsType(source, R.id.webview_content, "field 'webviewContent'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutTitle = null;
    target.webviewContent = null;

    this.target = null;
  }
}
