/*
 * Connects WorkDetailActivity's view fields to views in the source hierarchy and wires its two
 * clickable images to onClick. The constructor looks up each id, checks its type and assigns the
 * view to the target. unbind reverses this by nulling those fields, detaching both listeners and
 * dropping the target, so it may run only once.
 */
package com.melrenex.parent.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrenex.parent.R;
import com.melrenex.common.widget.FlowLayout;

public class WorkDetailActivity_ViewBinding<T extends WorkDetailActivity> implements Unbinder {
  /**
   * Held until unbind, which sets it to null and uses that null to reject a second call.
   */
  protected T target;

  /**
   * The img_play and img_work views are kept only so unbind can remove their listeners.
   */
  private View imgPlayView;

  private View imgWorkView;

  public WorkDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // Each lookup must find the id with the stated class; the quoted text names the field in the
    // exception raised when it does not.
    target.tvWorkTitle = Utils.findRequiredViewAsType(source, R.id.tv_work_title, "field 'tvWorkTitle'", TextView.class);
    target.layoutTags = Utils.findRequiredViewAsType(source, R.id.layout_tags, "field 'layoutTags'", FlowLayout.class);
    target.tvClassDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_class_detail_title, "field 'tvClassDetailTitle'", TextView.class);
    target.tvClassDetail = Utils.findRequiredViewAsType(source, R.id.tv_class_detail, "field 'tvClassDetail'", TextView.class);
    target.tvClassGuideTitle = Utils.findRequiredViewAsType(source, R.id.tv_class_guide_title, "field 'tvClassGuideTitle'", TextView.class);
    target.tvGuideDetail = Utils.findRequiredViewAsType(source, R.id.tv_guide_detail, "field 'tvGuideDetail'", TextView.class);
    target.vvWork = Utils.findRequiredViewAsType(source, R.id.vv_work, "field 'vvWork'", VideoView.class);
    // The play icon is fetched as a plain View first because it is both a field and a click
    // source, then cast for the field.
    view = Utils.findRequiredView(source, R.id.img_play, "field 'imgPlay' and method 'onClick'");
    target.imgPlay = Utils.castView(view, R.id.img_play, "field 'imgPlay'", ImageView.class);
    imgPlayView = view;
    // DebouncingOnClickListener ignores taps that arrive before the previous one has been handled,
    // so a double tap does not start two video requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutWorkDetailContent = Utils.findRequiredViewAsType(source, R.id.layout_work_detail_content, "field 'layoutWorkDetailContent'", LinearLayout.class);
    target.layoutWorkMedia = Utils.findRequiredViewAsType(source, R.id.layout_work_media, "field 'layoutWorkMedia'", RelativeLayout.class);
    target.tvWorkDate = Utils.findRequiredViewAsType(source, R.id.tv_work_date, "field 'tvWorkDate'", TextView.class);
    // The picture is bound the same way as the play icon and shares the target's onClick.
    view = Utils.findRequiredView(source, R.id.img_work, "field 'imgWork' and method 'onClick'");
    target.imgWork = Utils.castView(view, R.id.img_work, "field 'imgWork'", ImageView.class);
    imgWorkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here rather than touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvWorkTitle = null;
    target.layoutTags = null;
    target.tvClassDetailTitle = null;
    target.tvClassDetail = null;
    target.tvClassGuideTitle = null;
    target.tvGuideDetail = null;
    target.vvWork = null;
    target.imgPlay = null;
    target.layoutWorkDetailContent = null;
    target.layoutWorkMedia = null;
    target.tvWorkDate = null;
    target.imgWork = null;

    // Listeners are detached so the views no longer call into the activity after unbinding.
    imgPlayView.setOnClickListener(null);
    imgPlayView = null;
    imgWorkView.setOnClickListener(null);
    imgWorkView = null;

    this.target = null;
  }
}
