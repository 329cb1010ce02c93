/*
 * Finds GuideActivity's view pager, its page indicator, the skip text and the start image in
 * source and stores them in the activity. The skip text and start image get debounced listeners
 * that call onClick with the tapped view. unbind clears the four fields, detaches both listeners
 * and drops the target, so it can succeed only once.
 */
package com.melrenex.parent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrenex.parent.R;
import com.melrenex.parent.widget.GuidePageIndicatorView;

/**
 * Binds GuideActivity's views and sends taps on start and skip to onClick.
 */
public class GuideActivity_ViewBinding<T extends GuideActivity> implements Unbinder {
  protected T target;

  /**
   * Views with a click listener, kept so unbind can detach it.
   */
  private View tvPassView;

  private View btnStartAppView;

  @UiThread
  public GuideActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The pager and indicator are only found and cast; this binding does not connect them to each
    // other.
    target.vpGuide = Utils.findRequiredViewAsType(source, R.id.vp_guide, "field 'vpGuide'", ViewPager.class);
    target.vpInd = Utils.findRequiredViewAsType(source, R.id.vp_ind, "field 'vpInd'", GuidePageIndicatorView.class);
    view = Utils.findRequiredView(source, R.id.tv_pass, "field 'tvPass' and method 'onClick'");
    target.tvPass = Utils.castView(view, R.id.tv_pass, "field 'tvPass'", TextView.class);
    tvPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_start_app, "field 'btnStartApp' and method 'onClick'");
    // btnStartApp must be an ImageView, so castView throws if the view under btn_start_app is of
    // any other type.
    target.btnStartApp = Utils.castView(view, R.id.btn_start_app, "field 'btnStartApp'", ImageView.class);
    btnStartAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vpGuide = null;
    target.vpInd = null;
    target.tvPass = null;
    target.btnStartApp = null;

    // Listener removal uses the kept views because target.tvPass and target.btnStartApp are
    // already null at this point.
    tvPassView.setOnClickListener(null);
    tvPassView = null;
    btnStartAppView.setOnClickListener(null);
    btnStartAppView = null;

    this.target = null;
  }
}
