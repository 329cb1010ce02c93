/*
 * Butter Knife binder for ClassWorkActivity: bind builds a ClassWorkActivity_ViewBinding over the
 * target and source and returns it as the Unbinder.
 */
package com.melrenex.parent.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClassWorkActivity_ViewBinder implements ViewBinder<ClassWorkActivity> {
  @Override public Unbinder bind(Finder finder, ClassWorkActivity target, Object source) {
    return new ClassWorkActivity_ViewBinding<>(target, finder, source);
  }
}
