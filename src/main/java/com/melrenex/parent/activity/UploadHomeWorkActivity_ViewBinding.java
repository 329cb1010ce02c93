/*
 * Connects the layout's views to the fields of `UploadHomeWorkActivity` and sends clicks on the
 * upload button to its `onClick`. `unbind` later undoes all of it. Each lookup is required, so a
 * missing view fails at bind time with the given field name in the error.
 */
package com.melrenex.parent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrenex.common.widget.CommonTitleLayout;
import com.melrenex.parent.R;

public class UploadHomeWorkActivity_ViewBinding<T extends UploadHomeWorkActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so `unbind` can detach the click listener from the upload button.
   */
  private View tvUploadView;

  @UiThread
  public UploadHomeWorkActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", CommonTitleLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_upload, "field 'tvUpload' and method 'onClick'");
    target.tvUpload = Utils.castView(view, R.id.tv_upload, "field 'tvUpload'", TextView.class);
    tvUploadView = view;
    // The debouncing listener passes on only the first click of a rapid series, which stops a
    // double tap from starting two submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.gapView = Utils.findRequiredView(source, R.id.gap_view, "field 'gapView'");
    target.etPostContent = Utils.findRequiredViewAsType(source, R.id.et_post_content, "field 'etPostContent'", EditText.class);
    target.recycleSelectedPics = Utils.findRequiredViewAsType(source, R.id.recycle_selected_pics, "field 'recycleSelectedPics'", RecyclerView.class);
    target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'layoutContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to `unbind` throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutTitle = null;
    target.tvUpload = null;
    target.gapView = null;
    target.etPostContent = null;
    target.recycleSelectedPics = null;
    target.layoutContainer = null;

    // Detaching the listener stops the button from keeping a reference to the activity after
    // unbind.
    tvUploadView.setOnClickListener(null);
    tvUploadView = null;

    this.target = null;
  }
}
