/*
 * SelectBabyActivity's binder: bind constructs a SelectBabyActivity_ViewBinding over target and
 * source and returns that Unbinder.
 */
package com.melrenex.parent.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelectBabyActivity_ViewBinder implements ViewBinder<SelectBabyActivity> {
  @Override public Unbinder bind(Finder finder, SelectBabyActivity target, Object source) {
    return new SelectBabyActivity_ViewBinding<>(target, finder, source);
  }
}
