/*
 * Creates a WorkDetailInfoActivity_ViewBinding for the given target and source and returns it as
 * the Unbinder used to release those views.
 */
package com.melrenex.parent.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WorkDetailInfoActivity_ViewBinder implements ViewBinder<WorkDetailInfoActivity> {
  @Override public Unbinder bind(Finder finder, WorkDetailInfoActivity target, Object source) {
    return new WorkDetailInfoActivity_ViewBinding<>(target, finder, source);
  }
}
