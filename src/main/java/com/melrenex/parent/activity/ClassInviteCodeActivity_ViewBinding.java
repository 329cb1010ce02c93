/*
 * Binds ClassInviteCodeActivity's view fields to views found in a layout and wires the invite
 * button's click to onViewClicked. unbind undoes every binding. The constructor runs on the UI
 * thread once per target. unbind may run only once: a second call throws IllegalStateException
 * because target is already null.
 */
package com.melrenex.parent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrenex.common.widget.CommonTitleLayout;
import com.melrenex.parent.R;

public class ClassInviteCodeActivity_ViewBinding<T extends ClassInviteCodeActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener that the constructor set.
     */
    private View tvInviteOtherView;

    @UiThread
    public ClassInviteCodeActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view has another type, so the
        // layout must hold all six of these views plus the invite button.
        target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", CommonTitleLayout.class);
        target.tvClassName = Utils.findRequiredViewAsType(source, R.id.tv_class_name, "field 'tvClassName'", TextView.class);
        target.tvSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_school_name, "field 'tvSchoolName'", TextView.class);
        target.tvInviteCode = Utils.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'tvInviteCode'", TextView.class);
        target.layoutInviteCode = Utils.findRequiredViewAsType(source, R.id.layout_invite_code, "field 'layoutInviteCode'", RelativeLayout.class);
        target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'layoutContainer'", RelativeLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_invite_other, "method 'onViewClicked'");
        tvInviteOtherView = view;
        // The debouncing listener ignores repeated clicks until the main thread resets it, so a
        // fast double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the fields and the listener lets the activity's views be freed after unbinding.
        target.layoutTitle = null;
        target.tvClassName = null;
        target.tvSchoolName = null;
        target.tvInviteCode = null;
        target.layoutInviteCode = null;
        target.layoutContainer = null;

        tvInviteOtherView.setOnClickListener(null);
        tvInviteOtherView = null;

        this.target = null;
    }
}
