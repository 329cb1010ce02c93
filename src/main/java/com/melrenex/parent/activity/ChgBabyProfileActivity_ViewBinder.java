/*
 * Lets ButterKnife bind a ChgBabyProfileActivity by building its
 * ChgBabyProfileActivity_ViewBinding from the target, finder and source, returned as the Unbinder.
 */
package com.melrenex.parent.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChgBabyProfileActivity_ViewBinder implements ViewBinder<ChgBabyProfileActivity> {
  @Override public Unbinder bind(Finder finder, ChgBabyProfileActivity target, Object source) {
    return new ChgBabyProfileActivity_ViewBinding<>(target, finder, source);
  }
}
