/*
 * Restores the parent's session from the saved token. callUserLogin sends the token login request
 * and, on success, stores the user in memory and on file before calling its listener.
 * checkUserDataNull wraps it for screens: it returns false when data is already loaded, and
 * otherwise shows progress, logs in, and either calls the listener or sends the user to
 * LoginActivity.
 */
package com.melrenex.parent.utils;

import android.text.TextUtils;

import com.melrenex.common.activity.BaseActivity;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.FileUtils;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.SPUtil;
import com.melrenex.parent.activity.LoginActivity;
import com.melrenex.parent.listener.UserLoginListener;
import com.melrenex.parent.listener.UserLoginSucListener;
import com.melrenex.parent.pojo.ParentUserInfo;
import com.melrenex.parent.retrofit.APICommonCallback;
import com.melrenex.parent.retrofit.RetrofitConfig;

/**
 * Logs in again with the saved token when a screen is opened (e.g. from a push) after the app's
 * data was lost.
 */
public class ParentLoginAction {

    /**
     * @return false when no token is saved: no login was started
     */
    public static boolean callUserLogin(final BaseActivity activity, final UserLoginListener listener) {
        String token = SPUtil.getInstance().getValue("USER_TOKEN", null);
        if (TextUtils.isEmpty(token)) {
            return false;
        }

        RetrofitConfig.createService().loginUserToken(token).enqueue(new APICommonCallback<RspData<ParentUserInfo>>(activity) {
            @Override
            public void onSuccess(RspData<ParentUserInfo> responseData) {
                // CommonData declares its own static mUserInfo that hides BaseData's, so both
                // fields are written to keep common and parent code reading the same object.
                BaseData.mUserInfo = CommonData.mUserInfo = responseData.data;
                // 与首页启动时一样，默认选中第一个宝宝
                if (responseData.data.student != null && responseData.data.student.size() > 0) {
                    // With no children, mCurStudent keeps whatever value it had.
                    CommonData.mCurStudent = responseData.data.student.get(0);
                }
                // Saved before loginSuc, so the listener already finds the data in memory and on
                // file.
                FileUtils.saveParentDataToFile(activity, responseData.data);
                listener.loginSuc();
            }

            @Override
            public void onError(String msg) {
                listener.loginFail(msg);
            }
        });
        // True means the request was queued, not that login succeeded; the result arrives later
        // through the listener.
        return true;
    }

    /**
     * @return true when the user data is missing; the listener is then called once logged in,
     * otherwise the login screen opens
     */
    public static boolean checkUserDataNull(final BaseActivity activity, final UserLoginSucListener listener) {
        if (CommonData.mUserInfo != null) {
            return false;
        }

        // Progress is shown before the request and hidden again in both callbacks.
        activity.setProgressVisibility(true);
        boolean callLogin = callUserLogin(activity, new UserLoginListener() {
            @Override
            public void loginSuc() {
                activity.setProgressVisibility(false);
                listener.loginSuc();
            }

            @Override
            public void loginFail(String failInfo) {
                activity.setProgressVisibility(false);
                CommonUtil.showToast(failInfo);
                IntentActivityUtil.toActivity(activity, LoginActivity.class);
                activity.finish();
            }
        });
        // Without a saved token the login screen opens at once, the same outcome as a failed
        // login.
        if (!callLogin) {
            IntentActivityUtil.toActivity(activity, LoginActivity.class);
            activity.finish();
        }
        return true;
    }
}
