/*
 * Adapts a Retrofit Callback for RspData replies to three abstract hooks without progress UI: a
 * missing body or transport failure goes to onError with a localized message, code 200 to
 * onSuccess, and any other code except 401 to onFail. A 401 is handled here by showing the
 * message, opening LoginActivity, finishing other activities, clearing login preferences and
 * files, and finishing the constructor's activity; no hook is called for it.
 */
package com.melrenex.parent.retrofit;

import com.melrenex.common.activity.BaseActivity;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.FileUtils;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.SPUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.parent.MainApplication;
import com.melrenex.parent.R;
import com.melrenex.parent.activity.LoginActivity;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public abstract class NoProgressAPICallback<T extends RspData> implements Callback<T> {

    private BaseActivity curActivity;

    public NoProgressAPICallback(BaseActivity context) {
        curActivity = context;
    }

    public abstract void onError(final String err);

    public abstract void onSuccess(final T result);

    public abstract void onFail(final T ret);


    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        if (response == null || response.body() == null) {
            onError(StringUtil.CpStrGet(R.string.str_error_server));
        } else if (response.body().code == 200) {
            onSuccess(response.body());
        } else if (response.body().code == 401) {
            // session expired: go back to login and clear local user state
            CommonUtil.showToast(response.body().msg);
            IntentActivityUtil.toActivity(curActivity, LoginActivity.class);
            MainApplication.getInstance().finishExceptLoginActivity();
            SPUtil.getInstance().setValue("HAS_LOGIN", false);
            SPUtil.getInstance().remove("USER_TOKEN");
            FileUtils.removeAllFile(false);
            curActivity.finish();
        } else {
            onFail(response.body());
        }

    }

    @Override
    public void onFailure(Throwable t) {
        // Any RuntimeException, not only the two network exceptions, gets the check-your-network
        // message; every other throwable gets the generic network error.
        if (t instanceof ConnectException
                || t instanceof SocketTimeoutException
                || t instanceof RuntimeException) {
            onError(StringUtil.CpStrGet(R.string.str_choose_network_correct));
        } else {
            onError(StringUtil.CpStrGet(R.string.str_error_network));
        }
    }
}
