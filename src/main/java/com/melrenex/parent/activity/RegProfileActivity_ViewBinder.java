/*
 * bind creates a RegProfileActivity_ViewBinding for the target and source and returns it so the
 * caller can unbind later.
 */
package com.melrenex.parent.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RegProfileActivity_ViewBinder implements ViewBinder<RegProfileActivity> {
  @Override public Unbinder bind(Finder finder, RegProfileActivity target, Object source) {
    return new RegProfileActivity_ViewBinding<>(target, finder, source);
  }
}
