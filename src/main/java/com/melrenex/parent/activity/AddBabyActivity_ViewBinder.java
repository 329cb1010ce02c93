/*
 * Lets ButterKnife bind an AddBabyActivity by building an AddBabyActivity_ViewBinding from the
 * target, finder and source, returned as the Unbinder.
 */
package com.melrenex.parent.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddBabyActivity_ViewBinder implements ViewBinder<AddBabyActivity> {
  @Override public Unbinder bind(Finder finder, AddBabyActivity target, Object source) {
    return new AddBabyActivity_ViewBinding<>(target, finder, source);
  }
}
