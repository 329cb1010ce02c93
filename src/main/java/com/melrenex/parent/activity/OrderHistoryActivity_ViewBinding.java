/*
 * Binds OrderHistoryActivity's RecyclerView and SwipeRefreshLayout fields by id from the inflated
 * layout, throwing IllegalStateException if either view is missing or has another class. No
 * listeners are installed, so unbind() only nulls the two fields and the target, and a second call
 * throws because target is already null.
 */
package com.melrenex.parent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrenex.parent.R;

public class OrderHistoryActivity_ViewBinding<T extends OrderHistoryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public OrderHistoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.recycleOrder = Utils.findRequiredViewAsType(source, R.id.recycle_order, "field 'recycleOrder'", RecyclerView.class);
    target.layoutSwiperefresh = Utils.findRequiredViewAsType(source, R.id.layout_swiperefresh, "field 'layoutSwiperefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recycleOrder = null;
    target.layoutSwiperefresh = null;

    this.target = null;
  }
}
