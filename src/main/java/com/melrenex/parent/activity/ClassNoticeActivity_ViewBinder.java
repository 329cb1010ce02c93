/*
 * Lets ButterKnife bind a ClassNoticeActivity by building its ClassNoticeActivity_ViewBinding from
 * the target, finder and source, returned as the Unbinder.
 */
package com.melrenex.parent.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClassNoticeActivity_ViewBinder implements ViewBinder<ClassNoticeActivity> {
  @Override public Unbinder bind(Finder finder, ClassNoticeActivity target, Object source) {
    return new ClassNoticeActivity_ViewBinding<>(target, finder, source);
  }
}
