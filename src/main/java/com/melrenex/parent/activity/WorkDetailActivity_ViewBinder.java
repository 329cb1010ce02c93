/*
 * Creates a WorkDetailActivity_ViewBinding for the target activity and its source, returning it as
 * the Unbinder that later clears those bindings.
 */
package com.melrenex.parent.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WorkDetailActivity_ViewBinder implements ViewBinder<WorkDetailActivity> {
  @Override public Unbinder bind(Finder finder, WorkDetailActivity target, Object source) {
    return new WorkDetailActivity_ViewBinding<>(target, finder, source);
  }
}
