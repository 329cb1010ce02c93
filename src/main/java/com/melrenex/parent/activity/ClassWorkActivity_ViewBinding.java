/*
 * Fills ClassWorkActivity's list, refresh layout and title fields from views found by id under a
 * root View, and clears them on unbind. Each lookup is required, so a missing or wrongly typed
 * view fails during construction.
 */
package com.melrenex.parent.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrenex.parent.R;
import com.melrenex.common.widget.CommonTitleLayout;

public class ClassWorkActivity_ViewBinding<T extends ClassWorkActivity> implements Unbinder {
  protected T target;

  public ClassWorkActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.recycleData = Utils.findRequiredViewAsType(source, R.id.recycle_data, "field 'recycleData'", RecyclerView.class);
    target.layoutSwiperefresh = Utils.findRequiredViewAsType(source, R.id.layout_swiperefresh, "field 'layoutSwiperefresh'", SwipeRefreshLayout.class);
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", CommonTitleLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws here, since the first call already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recycleData = null;
    target.layoutSwiperefresh = null;
    target.layoutTitle = null;

    this.target = null;
  }
}
