/*
 * Lets ButterKnife bind a ClassTimelineActivity by building its ClassTimelineActivity_ViewBinding
 * from the target, finder and source, returned as the Unbinder.
 */
package com.melrenex.parent.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClassTimelineActivity_ViewBinder implements ViewBinder<ClassTimelineActivity> {
  @Override public Unbinder bind(Finder finder, ClassTimelineActivity target, Object source) {
    return new ClassTimelineActivity_ViewBinding<>(target, finder, source);
  }
}
