/*
 * Finds BabyPayResultActivity's result image, result text, question text and action text in source
 * and stores each in the activity. Taps on the question and action texts go through debounced
 * listeners to the activity's onClick. unbind nulls the four fields, detaches both listeners and
 * then drops the target, so a second call throws IllegalStateException.
 */
package com.melrenex.parent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrenex.parent.R;

/**
 * Binds BabyPayResultActivity's views and sends taps on the action and question texts to
 * onClick.
 */
public class BabyPayResultActivity_ViewBinding<T extends BabyPayResultActivity> implements Unbinder {
  protected T target;

  /**
   * Views with a click listener, kept so unbind can detach it.
   */
  private View tvPayQuestionView;

  private View tvPayActionView;

  @UiThread
  public BabyPayResultActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The result image and result text get no listener; they are only found and cast.
    target.imgPayResult = Utils.findRequiredViewAsType(source, R.id.img_pay_result, "field 'imgPayResult'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_pay_question, "field 'tvPayQuestion' and method 'onClick'");
    target.tvPayQuestion = Utils.castView(view, R.id.tv_pay_question, "field 'tvPayQuestion'", TextView.class);
    tvPayQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvPayResult = Utils.findRequiredViewAsType(source, R.id.tv_pay_result, "field 'tvPayResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_pay_action, "field 'tvPayAction' and method 'onClick'");
    target.tvPayAction = Utils.castView(view, R.id.tv_pay_action, "field 'tvPayAction'", TextView.class);
    tvPayActionView = view;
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

    target.imgPayResult = null;
    target.tvPayQuestion = null;
    target.tvPayResult = null;
    target.tvPayAction = null;

    // Listeners are removed through the binding's own references because the activity fields were
    // nulled just above.
    tvPayQuestionView.setOnClickListener(null);
    tvPayQuestionView = null;
    tvPayActionView.setOnClickListener(null);
    tvPayActionView = null;

    this.target = null;
  }
}
