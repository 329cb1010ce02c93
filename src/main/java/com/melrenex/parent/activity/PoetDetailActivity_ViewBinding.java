/*
 * Wires the views of PoetDetailActivity to its fields and its play button to onClick, and clears
 * them again on unbind. The constructor looks up every view in the given root and casts it to the
 * field's type. The img_play view is also kept so that its listener can be removed later. unbind
 * may run only once after the constructor: a second call finds target null and throws.
 */
package com.melrenex.parent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrenex.common.widget.CommonTitleLayout;
import com.melrenex.parent.R;

public class PoetDetailActivity_ViewBinding<T extends PoetDetailActivity> implements Unbinder {
  protected T target;

  private View imgPlayView;

  @UiThread
  public PoetDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the view is absent or has the wrong type, and the quoted text names
    // the field in that error.
    target.imgCourseBg = Utils.findRequiredViewAsType(source, R.id.img_course_bg, "field 'imgCourseBg'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_play, "field 'imgPlay' and method 'onClick'");
    target.imgPlay = Utils.castView(view, R.id.img_play, "field 'imgPlay'", ImageView.class);
    imgPlayView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself on
    // the main thread, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.layoutVideo = Utils.findRequiredViewAsType(source, R.id.layout_video, "field 'layoutVideo'", RelativeLayout.class);
    target.tvPoetTitle = Utils.findRequiredViewAsType(source, R.id.tv_poet_title, "field 'tvPoetTitle'", TextView.class);
    target.tvPoetDate = Utils.findRequiredViewAsType(source, R.id.tv_poet_date, "field 'tvPoetDate'", TextView.class);
    target.recycleData = Utils.findRequiredViewAsType(source, R.id.recycle_data, "field 'recycleData'", RecyclerView.class);
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", CommonTitleLayout.class);
    target.videoPoet = Utils.findRequiredViewAsType(source, R.id.video_poet, "field 'videoPoet'", VideoView.class);
    target.pbVideo = Utils.findRequiredViewAsType(source, R.id.pb_video, "field 'pbVideo'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgCourseBg = null;
    target.imgPlay = null;
    target.layoutVideo = null;
    target.tvPoetTitle = null;
    target.tvPoetDate = null;
    target.recycleData = null;
    target.layoutTitle = null;
    target.videoPoet = null;
    target.pbVideo = null;

    // The listener refers to target, so it is detached before the stored references are dropped.
    imgPlayView.setOnClickListener(null);
    imgPlayView = null;

    this.target = null;
  }
}
