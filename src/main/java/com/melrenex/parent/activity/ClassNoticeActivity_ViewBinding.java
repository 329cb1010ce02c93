/*
 * Binds a ClassNoticeActivity's list, swipe-refresh layout and title layout through the given
 * Finder, and nulls them again on unbind.
 */
package com.melrenex.parent.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melrenex.parent.R;
import com.melrenex.parent.widget.CommonTitleLayout;

public class ClassNoticeActivity_ViewBinding<T extends ClassNoticeActivity> implements Unbinder {
  protected T target;

  public ClassNoticeActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The Finder resolves each id within source; a missing id or wrong type throws an exception
    // naming the field.
    target.recycleData = finder.findRequiredViewAsType(source, R.id.recycle_data, "field 'recycleData'", RecyclerView.class);
    target.layoutSwiperefresh = finder.findRequiredViewAsType(source, R.id.layout_swiperefresh, "field 'layoutSwiperefresh'", SwipeRefreshLayout.class);
    target.layoutTitle = finder.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", CommonTitleLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // unbind works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recycleData = null;
    target.layoutSwiperefresh = null;
    target.layoutTitle = null;

    // A null target marks these bindings as cleared.
    this.target = null;
  }
}
