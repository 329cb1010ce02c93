/*
 * Lets ButterKnife bind an AddBabyProfileActivity by building its
 * AddBabyProfileActivity_ViewBinding from the target, finder and source, returned as the Unbinder.
 */
package com.melrenex.parent.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddBabyProfileActivity_ViewBinder
    implements ViewBinder<AddBabyProfileActivity> {
  @Override public Unbinder bind(Finder finder, AddBabyProfileActivity target, Object source) {
    return new AddBabyProfileActivity_ViewBinding<>(target, finder, source);
  }
}
