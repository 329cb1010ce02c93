/*
 * Binds the pager, title layout and page indicator of a BrowserClassTimelinePicsActivity by id and
 * type from a root view, and clears them again on unbind.
 */
package com.melrenex.parent.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrenex.parent.R;
import com.melrenex.common.photo.HackyViewPager;
import com.melrenex.parent.widget.CirclePageIndicatorView;
import com.melrenex.common.widget.CommonTitleLayout;

public class BrowserClassTimelinePicsActivity_ViewBinding<T extends BrowserClassTimelinePicsActivity> implements Unbinder {
  protected T target;

  public BrowserClassTimelinePicsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from source or the view has
    // another type.
    target.picvp = Utils.findRequiredViewAsType(source, R.id.picvp, "field 'picvp'", HackyViewPager.class);
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", CommonTitleLayout.class);
    target.vpindicatior = Utils.findRequiredViewAsType(source, R.id.vpindicatior, "field 'vpindicatior'", CirclePageIndicatorView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // unbind works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.picvp = null;
    target.layoutTitle = null;
    target.vpindicatior = null;

    // A null target marks these bindings as cleared.
    this.target = null;
  }
}
