/*
 * Binds StoryActivity's view fields from a root view and wires the open-VIP button, then undoes
 * both in unbind. The constructor fills each field by its id and fails with the given description
 * when a view is missing or has the wrong type. unbind nulls the fields, detaches the click
 * listener and drops the target.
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

public class StoryActivity_ViewBinding<T extends StoryActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the click listener.
   */
  private View tvOpenVipView;

  @UiThread
  public StoryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", CommonTitleLayout.class);
    // Found once, then cast for the field and given a debounced listener that forwards to onClick,
    // so rapid repeat taps are dropped.
    view = Utils.findRequiredView(source, R.id.tv_open_vip, "field 'tvOpenVip' and method 'onClick'");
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

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutTitle = null;
    target.tvOpenVip = null;
    target.tvVipHintTitle = null;
    target.layoutOpenVip = null;
    target.recycleData = null;

    tvOpenVipView.setOnClickListener(null);
    tvOpenVipView = null;

    this.target = null;
  }
}
