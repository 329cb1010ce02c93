/*
 * Gives the pull-to-load-more list screen the same recovery for a missing user and the same
 * push-aware back behaviour. checkUserNull returns true once it has started a login because
 * CommonData.mUserInfo is null, and false when a user is already loaded. The login callbacks
 * either redraw through showContentData or send the user to the login screen and finish. When
 * fromPush is true, the back icon and the back key first open MainActivity.
 */
package com.melrenex.parent.activity;

import android.view.KeyEvent;

import com.melrenex.common.activity.BasePullMoreActivity;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.parent.listener.UserLoginListener;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.ParentLoginAction;

public abstract class BasePushPullMoreActivity extends BasePullMoreActivity {

    /**
     * Stays false unless set by the code that opens the screen, leaving back navigation as normal.
     */
    public  boolean fromPush = false;

    /**
     * 检测用户登录状态，如果为空，就重新登录一次，如登录失败，则跳到登录页面
     */
    public boolean checkUserNull() {
        boolean result = true;
        if (CommonData.mUserInfo == null) {

            BaseData.getScreenSize(this);

            // Shown while the login runs; each callback hides it.
            setProgressVisibility(true);
            boolean calllogin = ParentLoginAction.callUserLogin(this, new UserLoginListener() {
                @Override
                public void loginSuc() {
                    setProgressVisibility(false);

                    // 登录成功，重新显示数据
                    showContentData();
                }

                @Override
                public void loginFail(String errorMsg) {
                    setProgressVisibility(false);
                    CommonUtil.showToast(errorMsg);
                    IntentActivityUtil.toActivity(BasePushPullMoreActivity.this, LoginActivity.class);
                    finish();
                }
            });
            // A login that could not start leads directly to the login screen, and this list is
            // closed.
            if(!calllogin){
                IntentActivityUtil.toActivity(this, LoginActivity.class);
                finish();
            }
        }else {
            // With a user already loaded, false signals that the list can load directly.
            result = false;
        }

        return result;

    }
    //返回按钮
    @Override
    public void onBackIconPress() {
        if (fromPush){
            IntentActivityUtil.toActivity(this,MainActivity.class);
        }
        super.onBackIconPress();
    };

    //返回键前
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key, and only with fromPush set, starts MainActivity; the event still
        // reaches the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && fromPush){
            IntentActivityUtil.toActivity(this,MainActivity.class);
        }
        return super.onKeyDown(keyCode, event);
    }
    public abstract void showContentData();
}
