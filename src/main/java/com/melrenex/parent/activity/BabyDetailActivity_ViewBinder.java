/*
 * Lets ButterKnife bind a BabyDetailActivity by building a BabyDetailActivity_ViewBinding from the
 * target, finder and source, returned as the Unbinder.
 */
package com.melrenex.parent.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BabyDetailActivity_ViewBinder implements ViewBinder<BabyDetailActivity> {
  @Override public Unbinder bind(Finder finder, BabyDetailActivity target, Object source) {
    return new BabyDetailActivity_ViewBinding<>(target, finder, source);
  }
}
