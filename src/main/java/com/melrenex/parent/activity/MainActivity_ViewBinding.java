/*
 * Connects the views of an inflated MainActivity layout to the activity's fields and routes taps
 * on 17 of those views to the activity's single onClick(View). The constructor looks up each view
 * by resource id under the given source view and casts it to the field's declared type. For each
 * clickable view it also installs a DebouncingOnClickListener and keeps the raw View in a private
 * field of this class. unbind() reverses these steps: it clears the activity's fields, removes the
 * listeners through those kept references and drops the target, so it can succeed only once per
 * binding.
 */
package com.melrenex.parent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrenex.common.widget.VpSwipeRefreshLayout;
import com.melrenex.parent.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Activity whose fields are filled. It is set in the constructor and cleared at the end of
   * unbind(), which treats null here as already unbound.
   */
  protected T target;

  /**
   * Each private View field holds one view that got a click listener. Only unbind() reads these
   * fields, and it uses them to detach the listeners after the activity's own fields have been
   * nulled.
   */
  private View imgMenuView;

  private View layoutStudentPhotoView;

  private View layoutStudentWorkView;

  private View layoutStudentNoticeView;

  private View imgAvatarView;

  private View layoutStudentAddView;

  private View layoutStudentPayView;

  private View layoutStudentSettingView;

  private View layoutStudentPoetView;

  private View layoutStudentParentTrainView;

  private View layoutStudentStoryView;

  private View layoutSpecialStudentPhotoView;

  private View layoutSpecialStudentWorkView;

  private View layoutSpecialStudentNoticeView;

  private View layoutStudentRecipeView;

  private View layoutStudentNewView;

  /**
   * Holds the only reference to the layout_student_fp view. The activity has no field for that
   * view, so this field is what lets unbind() remove its listener.
   */
  private View layoutStudentFpView;

  /**
   * Must run on the main thread with a source tree that contains every id used below. If a
   * required id is missing, or a view has the wrong class, Butter Knife's Utils throws
   * IllegalStateException, and the fields and listeners set up before that point stay in place.
   */
  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch variable reused by every click-bound view. It carries the found view from the
    // lookup, through the cast into the activity field, to the listener field and
    // setOnClickListener.
    View view;
    // Display-only views are found and cast in one call and get no listener, so unbind() only has
    // to null them on the activity.
    target.vpChilds = Utils.findRequiredViewAsType(source, R.id.vp_childs, "field 'vpChilds'", ViewPager.class);
    target.tvStudentName = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'tvStudentName'", TextView.class);
    target.tvNewPhotoNum = Utils.findRequiredViewAsType(source, R.id.tv_new_photo_num, "field 'tvNewPhotoNum'", TextView.class);
    target.tvNewWorkNum = Utils.findRequiredViewAsType(source, R.id.tv_new_work_num, "field 'tvNewWorkNum'", TextView.class);
    target.tvNewNoticeNum = Utils.findRequiredViewAsType(source, R.id.tv_new_notice_num, "field 'tvNewNoticeNum'", TextView.class);
    // The description names both the field and onClick, so a missing id reports both bindings. The
    // view is stored before the listener is attached so that unbind() can reach it later.
    view = Utils.findRequiredView(source, R.id.img_menu, "field 'imgMenu' and method 'onClick'");
    target.imgMenu = Utils.castView(view, R.id.img_menu, "field 'imgMenu'", ImageView.class);
    imgMenuView = view;
    // The anonymous listener captures the final target parameter, not this.target. It would keep
    // calling the activity after unbind() clears the binding's field, so unbind() removes the
    // listener to cut that link.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All 17 listeners pass the tapped view itself, so the activity's onClick must tell them
        // apart, for example by the view's id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_student_photo, "field 'layoutStudentPhoto' and method 'onClick'");
    target.layoutStudentPhoto = Utils.castView(view, R.id.layout_student_photo, "field 'layoutStudentPhoto'", RelativeLayout.class);
    layoutStudentPhotoView = view;
    // In Butter Knife, DebouncingOnClickListener ignores a tap that arrives while an earlier tap
    // from any such listener is still waiting for the main thread's next post. Two quick taps on
    // the same or different views therefore give one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_student_work, "field 'layoutStudentWork' and method 'onClick'");
    target.layoutStudentWork = Utils.castView(view, R.id.layout_student_work, "field 'layoutStudentWork'", RelativeLayout.class);
    layoutStudentWorkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_student_notice, "field 'layoutStudentNotice' and method 'onClick'");
    target.layoutStudentNotice = Utils.castView(view, R.id.layout_student_notice, "field 'layoutStudentNotice'", RelativeLayout.class);
    layoutStudentNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Containers such as layoutContent, navigationView, drawer and swipeRefreshLayout are only
    // looked up and cast here; none of them gets a listener.
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar' and method 'onClick'");
    target.imgAvatar = Utils.castView(view, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    imgAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // Every clickable layout_student_* and layout_special_student_* item except layout_student_fp
    // is cast to RelativeLayout. A different view class in the layout fails the cast at bind time,
    // not on first use.
    view = Utils.findRequiredView(source, R.id.layout_student_add, "field 'layoutStudentAdd' and method 'onClick'");
    target.layoutStudentAdd = Utils.castView(view, R.id.layout_student_add, "field 'layoutStudentAdd'", RelativeLayout.class);
    layoutStudentAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_student_pay, "field 'layoutStudentPay' and method 'onClick'");
    target.layoutStudentPay = Utils.castView(view, R.id.layout_student_pay, "field 'layoutStudentPay'", RelativeLayout.class);
    layoutStudentPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_student_setting, "field 'layoutStudentSetting' and method 'onClick'");
    target.layoutStudentSetting = Utils.castView(view, R.id.layout_student_setting, "field 'layoutStudentSetting'", RelativeLayout.class);
    layoutStudentSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", LinearLayout.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'drawer'", DrawerLayout.class);
    // The cast targets the project's own VpSwipeRefreshLayout class, so a plain refresh layout
    // declared at swipe_layout would make binding throw.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeRefreshLayout'", VpSwipeRefreshLayout.class);
    target.tvNewPoetNum = Utils.findRequiredViewAsType(source, R.id.tv_new_poet_num, "field 'tvNewPoetNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_student_poet, "field 'layoutStudentPoet' and method 'onClick'");
    target.layoutStudentPoet = Utils.castView(view, R.id.layout_student_poet, "field 'layoutStudentPoet'", RelativeLayout.class);
    layoutStudentPoetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvNewTrainNum = Utils.findRequiredViewAsType(source, R.id.tv_new_train_num, "field 'tvNewTrainNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_student_parent_train, "field 'layoutStudentParentTrain' and method 'onClick'");
    target.layoutStudentParentTrain = Utils.castView(view, R.id.layout_student_parent_train, "field 'layoutStudentParentTrain'", RelativeLayout.class);
    layoutStudentParentTrainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvNewStoryNum = Utils.findRequiredViewAsType(source, R.id.tv_new_story_num, "field 'tvNewStoryNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_student_story, "field 'layoutStudentStory' and method 'onClick'");
    target.layoutStudentStory = Utils.castView(view, R.id.layout_student_story, "field 'layoutStudentStory'", RelativeLayout.class);
    layoutStudentStoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // layoutClassNormal and, further down, layoutClassSpecial are bound as LinearLayout without
    // listeners. Taps reach only the RelativeLayout items bound around them.
    target.layoutClassNormal = Utils.findRequiredViewAsType(source, R.id.layout_class_normal, "field 'layoutClassNormal'", LinearLayout.class);
    target.tvSpecialNewPhotoNum = Utils.findRequiredViewAsType(source, R.id.tv_special_new_photo_num, "field 'tvSpecialNewPhotoNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_special_student_photo, "field 'layoutSpecialStudentPhoto' and method 'onClick'");
    target.layoutSpecialStudentPhoto = Utils.castView(view, R.id.layout_special_student_photo, "field 'layoutSpecialStudentPhoto'", RelativeLayout.class);
    layoutSpecialStudentPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSpecialNewWorkNum = Utils.findRequiredViewAsType(source, R.id.tv_special_new_work_num, "field 'tvSpecialNewWorkNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_special_student_work, "field 'layoutSpecialStudentWork' and method 'onClick'");
    target.layoutSpecialStudentWork = Utils.castView(view, R.id.layout_special_student_work, "field 'layoutSpecialStudentWork'", RelativeLayout.class);
    layoutSpecialStudentWorkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSpecialNewNoticeNum = Utils.findRequiredViewAsType(source, R.id.tv_special_new_notice_num, "field 'tvSpecialNewNoticeNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_special_student_notice, "field 'layoutSpecialStudentNotice' and method 'onClick'");
    target.layoutSpecialStudentNotice = Utils.castView(view, R.id.layout_special_student_notice, "field 'layoutSpecialStudentNotice'", RelativeLayout.class);
    layoutSpecialStudentNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutClassSpecial = Utils.findRequiredViewAsType(source, R.id.layout_class_special, "field 'layoutClassSpecial'", LinearLayout.class);
    target.tvNewRecipeNum = Utils.findRequiredViewAsType(source, R.id.tv_new_recipe_num, "field 'tvNewRecipeNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_student_recipe, "field 'layoutStudentRecipe' and method 'onClick'");
    target.layoutStudentRecipe = Utils.castView(view, R.id.layout_student_recipe, "field 'layoutStudentRecipe'", RelativeLayout.class);
    layoutStudentRecipeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_student_new, "field 'layoutStudentNew' and method 'onClick'");
    target.layoutStudentNew = Utils.castView(view, R.id.layout_student_new, "field 'layoutStudentNew'", RelativeLayout.class);
    layoutStudentNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view is found without a cast and without a field on the activity, so the message
    // mentions only the method. It stays reachable only through layoutStudentFpView.
    view = Utils.findRequiredView(source, R.id.layout_student_fp, "method 'onClick'");
    layoutStudentFpView = view;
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
    // Fails fast when this binding was already unbound instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears the 35 activity fields, one for each field assignment in the constructor, so the
    // activity no longer holds these views after unbinding.
    target.vpChilds = null;
    target.tvStudentName = null;
    target.tvNewPhotoNum = null;
    target.tvNewWorkNum = null;
    target.tvNewNoticeNum = null;
    target.imgMenu = null;
    target.layoutStudentPhoto = null;
    target.layoutStudentWork = null;
    target.layoutStudentNotice = null;
    target.layoutContent = null;
    target.imgAvatar = null;
    target.tvName = null;
    target.layoutStudentAdd = null;
    target.layoutStudentPay = null;
    target.layoutStudentSetting = null;
    target.navigationView = null;
    target.drawer = null;
    target.swipeRefreshLayout = null;
    target.tvNewPoetNum = null;
    target.layoutStudentPoet = null;
    target.tvNewTrainNum = null;
    target.layoutStudentParentTrain = null;
    target.tvNewStoryNum = null;
    target.layoutStudentStory = null;
    target.layoutClassNormal = null;
    target.tvSpecialNewPhotoNum = null;
    target.layoutSpecialStudentPhoto = null;
    target.tvSpecialNewWorkNum = null;
    target.layoutSpecialStudentWork = null;
    target.tvSpecialNewNoticeNum = null;
    target.layoutSpecialStudentNotice = null;
    target.layoutClassSpecial = null;
    target.tvNewRecipeNum = null;
    target.layoutStudentRecipe = null;
    target.layoutStudentNew = null;

    // Listeners are removed through the kept View references, because the activity fields were
    // nulled above and layout_student_fp never had an activity field. Each kept reference is
    // dropped right after its listener is removed.
    imgMenuView.setOnClickListener(null);
    imgMenuView = null;
    layoutStudentPhotoView.setOnClickListener(null);
    layoutStudentPhotoView = null;
    layoutStudentWorkView.setOnClickListener(null);
    layoutStudentWorkView = null;
    layoutStudentNoticeView.setOnClickListener(null);
    layoutStudentNoticeView = null;
    imgAvatarView.setOnClickListener(null);
    imgAvatarView = null;
    layoutStudentAddView.setOnClickListener(null);
    layoutStudentAddView = null;
    layoutStudentPayView.setOnClickListener(null);
    layoutStudentPayView = null;
    layoutStudentSettingView.setOnClickListener(null);
    layoutStudentSettingView = null;
    layoutStudentPoetView.setOnClickListener(null);
    layoutStudentPoetView = null;
    layoutStudentParentTrainView.setOnClickListener(null);
    layoutStudentParentTrainView = null;
    layoutStudentStoryView.setOnClickListener(null);
    layoutStudentStoryView = null;
    layoutSpecialStudentPhotoView.setOnClickListener(null);
    layoutSpecialStudentPhotoView = null;
    layoutSpecialStudentWorkView.setOnClickListener(null);
    layoutSpecialStudentWorkView = null;
    layoutSpecialStudentNoticeView.setOnClickListener(null);
    layoutSpecialStudentNoticeView = null;
    layoutStudentRecipeView.setOnClickListener(null);
    layoutStudentRecipeView = null;
    layoutStudentNewView.setOnClickListener(null);
    layoutStudentNewView = null;
    layoutStudentFpView.setOnClickListener(null);
    layoutStudentFpView = null;

    // Clearing target last is what makes the null check at the top reject any later call.
    this.target = null;
  }
}
