/*
 * Binds SelectBabyRelationActivity by constructing a SelectBabyRelationActivity_ViewBinding for
 * the target and source and returning it as the Unbinder.
 */
package com.melrenex.parent.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelectBabyRelationActivity_ViewBinder implements ViewBinder<SelectBabyRelationActivity> {
  @Override public Unbinder bind(Finder finder, SelectBabyRelationActivity target, Object source) {
    return new SelectBabyRelationActivity_ViewBinding<>(target, finder, source);
  }
}
