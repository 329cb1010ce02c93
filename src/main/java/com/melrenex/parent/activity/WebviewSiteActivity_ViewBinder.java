/*
 * Butter Knife binder for WebviewSiteActivity: bind returns a new WebviewSiteActivity_ViewBinding
 * made from the target and source it receives.
 */
package com.melrenex.parent.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WebviewSiteActivity_ViewBinder implements ViewBinder<WebviewSiteActivity> {
  @Override public Unbinder bind(Finder finder, WebviewSiteActivity target, Object source) {
    return new WebviewSiteActivity_ViewBinding<>(target, finder, source);
  }
}
