/*
 * Gives screens a common setup. onCreate inflates the subclass layout, binds views, creates a
 * progress dialog and registers for events, and only then calls initViews, so that initViews can
 * use the bound views and the dialog. onDestroy undoes the event registration and dismisses the
 * dialog. A resume flag and a progress flag work together so that a progress request made while
 * paused is applied on the next onResume. A title-bar back press finishes the activity, and the
 * right-hand actions do nothing unless overridden.
 */
package com.melrenex.parent.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.melrenex.parent.listener.TitleViewListener;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.EventBusUtil;
import com.melrenex.parent.utils.Events;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends AppCompatActivity implements TitleViewListener  {

    public ProgressDialog mProgressDialog;
    public boolean isResumeState=false;
    /**
     * Last requested dialog visibility, kept even while paused so that onResume can reapply it.
     */
    public boolean progressDlgShowing = false;

    public abstract int getLayoutId();
    public abstract void initViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, which looks up the views inside it.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        mProgressDialog = CommonUtil.newProgressDlg(this);
        EventBusUtil.registerEventBus(this);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregisterEventBus(this);
        CommonUtil.dismissProgressDlg(mProgressDialog);
    }

    @Override
    public void onBackIconPress() {
        finish();
    }

    @Override
    public void onRightActionPress() {

    }


    @Override
    public void onRightMenuPress() {

    }


    @Subscribe
    public void handleNoEvent(Events.NoEvent event){
    }


    @Override
    protected void onResume() {
        super.onResume();
        isResumeState = true;
        // Reshows a dialog that was requested while paused, since setProgressVisibility leaves the
        // dialog alone unless the activity is resumed.
        if (progressDlgShowing) mProgressDialog.show();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumeState = false;
        MobclickAgent.onPause(this);
    }

    /**
     * The flag always records the last request, so onResume follows it. The dialog itself is
     * changed only while resumed and once it exists.
     */
    public void setProgressVisibility(boolean show){
        progressDlgShowing = show;
        if (isResumeState && mProgressDialog != null) {
            if (show) {
                mProgressDialog.show();
            }else{
                mProgressDialog.hide();
            }
        }
    }

}
