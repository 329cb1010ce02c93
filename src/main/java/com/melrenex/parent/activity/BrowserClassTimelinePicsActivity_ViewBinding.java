package com.melrenex.parent.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melrenex.parent.R;
import com.melrenex.parent.photo.HackyViewPager;
import com.melrenex.parent.widget.CirclePageIndicatorView;
import com.melrenex.parent.widget.CommonTitleLayout;

public class BrowserClassTimelinePicsActivity_ViewBinding<T extends BrowserClassTimelinePicsActivity> implements Unbinder {
  protected T target;

  /**
   * Every view is required, so a missing id or wrong type makes binding fail at once and names the
   * field.
   */
  public BrowserClassTimelinePicsActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.picvp = finder.findRequiredViewAsType(source, R.id.picvp, "field 'picvp'", HackyViewPager.class);
    target.layoutTitle = finder.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", CommonTitleLayout.class);
    target.vpindicatior = finder.findRequiredViewAsType(source, R.id.vpindicatior, "field 'vpindicatior'", CirclePageIndicatorView.class);
  }

  /**
   * This clears the activity's view fields. A second call throws because the target is already
   * null.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.picvp = null;
    target.layoutTitle = null;
    target.vpindicatior = null;

    this.target = null;
  }
}
