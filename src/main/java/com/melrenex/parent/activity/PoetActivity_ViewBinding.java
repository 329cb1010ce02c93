/*
 * Binds PoetActivity's annotated fields to the views with matching ids in the source view, and
 * Butter Knife's required lookups throw when an id is missing. Clicks on tv_open_vip are sent to
 * the activity's onClick. unbind clears every field and the listener, and it may be called only
 * once.
 */
package com.melrenex.parent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrenex.common.widget.CommonTitleLayout;
import com.melrenex.parent.R;

public class PoetActivity_ViewBinding<T extends PoetActivity> implements Unbinder {
  protected T target;

  private View tvOpenVipView;

  @UiThread
  public PoetActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", CommonTitleLayout.class);
    // The same lookup feeds the tvOpenVip field and the click listener, and the view is kept so
    // unbind can detach it.
    View view = Utils.findRequiredView(source, R.id.tv_open_vip, "field 'tvOpenVip' and method 'onClick'");
    target.tvOpenVip = Utils.castView(view, R.id.tv_open_vip, "field 'tvOpenVip'", TextView.class);
    tvOpenVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.tvVipHintTitle = Utils.findRequiredViewAsType(source, R.id.tv_vip_hint_title, "field 'tvVipHintTitle'", TextView.class);
    target.layoutOpenVip = Utils.findRequiredViewAsType(source, R.id.layout_open_vip, "field 'layoutOpenVip'", RelativeLayout.class);
    target.recycleData = Utils.findRequiredViewAsType(source, R.id.recycle_data, "field 'recycleData'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutTitle = null;
    target.tvOpenVip = null;
    target.tvVipHintTitle = null;
    target.layoutOpenVip = null;
    target.recycleData = null;

    // Removing the listener ends the hold it keeps on the activity through the final target.
    tvOpenVipView.setOnClickListener(null);
    tvOpenVipView = null;

    this.target = null;
  }
}
