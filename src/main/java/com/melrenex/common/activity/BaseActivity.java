/*
 * Template base for screens. onCreate inflates getLayoutId, binds ButterKnife fields, creates the
 * progress dialog and registers with the event bus, and only then calls initViews, so subclasses
 * can use bound views and the dialog there. isResumeState follows onResume and onPause and decides
 * whether a show request for the dialog is honoured. onDestroy unregisters from the bus and
 * dismisses the dialog, and the title-bar callbacks default to finishing on back and ignoring the
 * right-side actions.
 */
package com.melrenex.common.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.melrenex.common.listener.TitleViewListener;
import com.melrenex.common.utils.BaseEvents;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.EventBusUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends AppCompatActivity implements
        TitleViewListener {


    public boolean isResumeState = false;
    public ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, or the views to bind would not
        // exist yet.
        setContentView(getLayoutId());
        MobclickAgent.setScenarioType(this,
                MobclickAgent.EScenarioType.E_UM_NORMAL);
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
    public void handleNoEvent(BaseEvents.NoEvent event) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumeState = true;
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumeState = false;
        MobclickAgent.onPause(this);
    }

    /**
     * Show requests made while not resumed are dropped; a hide always takes effect. A null dialog
     * is recreated first.
     */
    public void setProgressVisibility(boolean vis) {
        if(isResumeState || !vis) {
            if (null == mProgressDialog) {
                mProgressDialog = CommonUtil.newProgressDlg(this);
            }
            if (vis) {
                mProgressDialog.show();
            } else {
                mProgressDialog.hide();
            }
        }
    }

    public void setProgressMsg(int msgId) {
        setProgressMsg(getString(msgId));
    }

    public void setProgressMsg(String strMsg) {
        // The text is always applied, but the show that follows is dropped while the activity is
        // paused, so the new message appears on the next visible show.
        mProgressDialog.setMessage(strMsg);
        setProgressVisibility(true);
    }

    public abstract int getLayoutId();

    public abstract void initViews();
}
