/*
 * Lets ButterKnife bind a BrowserClassTimelinePicsActivity by constructing its ViewBinding from
 * the target, finder and source, returned as the Unbinder.
 */
package com.melrenex.parent.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BrowserClassTimelinePicsActivity_ViewBinder
    implements ViewBinder<BrowserClassTimelinePicsActivity> {
  @Override public Unbinder bind(Finder finder, BrowserClassTimelinePicsActivity target, Object source) {
    return new BrowserClassTimelinePicsActivity_ViewBinding<>(target, finder, source);
  }
}
