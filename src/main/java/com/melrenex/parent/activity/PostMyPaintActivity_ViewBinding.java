/*
 * Finds PostMyPaintActivity's cancel and post texts, content field, painting image and container
 * in source and stores them in the activity. Cancel and post get debounced listeners that forward
 * the tapped view to onViewClicked, not onClick. unbind nulls the five fields, detaches both
 * listeners and then clears target, so it runs only once.
 */
package com.melrenex.parent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrenex.parent.R;

/**
 * Binds PostMyPaintActivity's views and sends taps on cancel and post to onViewClicked.
 */
public class PostMyPaintActivity_ViewBinding<T extends PostMyPaintActivity> implements Unbinder {
  protected T target;

  /**
   * Views with a click listener, kept so unbind can detach it.
   */
  private View tvCancelView;

  private View tvPostView;

  @UiThread
  public PostMyPaintActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    // onViewClicked gets the view and must branch on it to tell cancel from post. Debouncing drops
    // a second tap that comes before the main thread runs again, so a quick double tap on post
    // calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etPostContent = Utils.findRequiredViewAsType(source, R.id.et_post_content, "field 'etPostContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_post, "field 'tvPost' and method 'onViewClicked'");
    target.tvPost = Utils.castView(view, R.id.tv_post, "field 'tvPost'", TextView.class);
    tvPostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgPaint = Utils.findRequiredViewAsType(source, R.id.img_paint, "field 'imgPaint'", ImageView.class);
    target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'layoutContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCancel = null;
    target.etPostContent = null;
    target.tvPost = null;
    target.imgPaint = null;
    target.layoutContainer = null;

    // The kept views are needed here because the activity's tvCancel and tvPost were nulled above.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvPostView.setOnClickListener(null);
    tvPostView = null;

    this.target = null;
  }
}
