/*
 * Wires the title bar, picture list and refresh layout of a ClassTimelineActivity to its fields,
 * and clears them again on unbind. The constructor resolves each view through the Finder against
 * the given source. unbind nulls the same three fields and then its own target reference.
 */
package com.melrenex.parent.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melrenex.parent.R;
import com.melrenex.parent.widget.CommonTitleLayout;

public class ClassTimelineActivity_ViewBinding<T extends ClassTimelineActivity> implements Unbinder {
  protected T target;

  public ClassTimelineActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.layoutTitle = finder.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", CommonTitleLayout.class);
    target.layoutRecyclePics = finder.findRequiredViewAsType(source, R.id.layoutRecyclePics, "field 'layoutRecyclePics'", RecyclerView.class);
    target.swipeRefreshWidget = finder.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'swipeRefreshWidget'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutTitle = null;
    target.layoutRecyclePics = null;
    target.swipeRefreshWidget = null;

    this.target = null;
  }
}
