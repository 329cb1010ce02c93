/*
 * Lets ButterKnife bind an AddNewBabyActivity by building an AddNewBabyActivity_ViewBinding from
 * the target, finder and source, returned as the Unbinder.
 */
package com.melrenex.parent.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddNewBabyActivity_ViewBinder implements ViewBinder<AddNewBabyActivity> {
  @Override public Unbinder bind(Finder finder, AddNewBabyActivity target, Object source) {
    return new AddNewBabyActivity_ViewBinding<>(target, finder, source);
  }
}
