/*
 * Lets ButterKnife bind a ClassQrcodeActivity by building its ClassQrcodeActivity_ViewBinding from
 * the target, finder and source, returned as the Unbinder.
 */
package com.melrenex.parent.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClassQrcodeActivity_ViewBinder implements ViewBinder<ClassQrcodeActivity> {
  @Override public Unbinder bind(Finder finder, ClassQrcodeActivity target, Object source) {
    return new ClassQrcodeActivity_ViewBinding<>(target, finder, source);
  }
}
