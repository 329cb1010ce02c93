/*
 * Binds the attendance screen's views into the activity's fields and sends taps on the two month
 * arrows to onViewClicked through debouncing listeners. The constructor looks up each view as
 * required and of the expected type. unbind clears the fields and the arrow listeners, and it may
 * be called only once per binding.
 */
package com.melrenex.parent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrenex.parent.R;

public class BabyAttendanceActivity_ViewBinding<T extends BabyAttendanceActivity>
    implements Unbinder {
  protected T target;

  /**
   * The arrow views are kept so that unbind can detach their listeners after the target's fields
   * are cleared.
   */
  private View imgMonthLeftView;
  private View imgMonthRightView;

  @UiThread public BabyAttendanceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvStudentHeader =
        Utils.findRequiredViewAsType(source, R.id.tv_student_header, "field 'tvStudentHeader'",
            TextView.class);
    // One lookup serves both the field and the click listener for each arrow.
    View view = Utils.findRequiredView(source, R.id.img_month_left,
        "field 'imgMonthLeft' and method 'onViewClicked'");
    target.imgMonthLeft = Utils.castView(view, R.id.img_month_left, "field 'imgMonthLeft'",
        ImageView.class);
    imgMonthLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvMonth =
        Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tvMonth'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_month_right,
        "field 'imgMonthRight' and method 'onViewClicked'");
    target.imgMonthRight = Utils.castView(view, R.id.img_month_right, "field 'imgMonthRight'",
        ImageView.class);
    imgMonthRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.layoutSingleDate = Utils.findRequiredViewAsType(source, R.id.layout_single_date,
        "field 'layoutSingleDate'", RelativeLayout.class);
    target.recyclerMonth =
        Utils.findRequiredViewAsType(source, R.id.recycler_month, "field 'recyclerMonth'",
            RecyclerView.class);
  }

  @Override @CallSuper public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvStudentHeader = null;
    target.imgMonthLeft = null;
    target.tvMonth = null;
    target.imgMonthRight = null;
    target.layoutSingleDate = null;
    target.recyclerMonth = null;

    // The listeners are removed so the views no longer reach the activity through the listeners'
    // reference to target.
    imgMonthLeftView.setOnClickListener(null);
    imgMonthLeftView = null;
    imgMonthRightView.setOnClickListener(null);
    imgMonthRightView = null;

    this.target = null;
  }
}
