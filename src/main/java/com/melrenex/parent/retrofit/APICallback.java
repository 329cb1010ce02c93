/*
 * Base Retrofit callback that turns a reply into onSuccess or onError for a screen it holds only
 * weakly, so nothing is reported once that activity is gone. onResponse sorts replies by the
 * body's code: 200 goes to onSuccess and 401 logs the user out and opens LoginActivity. Any other
 * code calls onFailAction and then onError with the server's message.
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
import com.melrenex.parent.utils.ParentSP;

import java.lang.ref.WeakReference;
import java.net.ConnectException;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public abstract class APICallback<T extends RspData> implements Callback<T> {
    /**
     * Weak so a pending request does not keep a closed activity alive; every callback checks get()
     * first and does nothing when it is null.
     */
    private WeakReference<BaseActivity> reference;

    public APICallback(BaseActivity context) {
        reference = new WeakReference<>(context);
    }

    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        if (reference.get() != null) {
            if (response != null && response.body() != null) {
                if (response.body().code == 200) {
                    onSuccess(response.body());
                } else if (response.body().code == 401) {
                    CommonUtil.showToast(response.body().msg);

                    // 清理缓存
                    IntentActivityUtil.toActivity(reference.get(), LoginActivity.class);
                    // The 401 path clears login state: HAS_LOGIN becomes false, the token and
                    // JPush tag are removed and cached files are deleted. Neither onSuccess nor
                    // onError runs on this path.
                    MainApplication.getInstance().finishExceptLoginActivity();
                    SPUtil.getInstance().setValue("HAS_LOGIN", false);
                    SPUtil.getInstance().remove("USER_TOKEN");
                    SPUtil.getInstance().remove(ParentSP.USER_JPUSH_TAG);
                    FileUtils.removeAllFile(false);
                } else {
                    onFailAction(response.body());
                    onError(response.body().msg);
                }
                // Runs after any response with a body; a missing body reports the server error
                // and hides the progress too.
                reference.get().setProgressVisibility(false);
            } else {
                onError(StringUtil.CpStrGet(R.string.str_error_server));
                reference.get().setProgressVisibility(false);
            }
        }
    }

    @Override
    public void onFailure(Throwable t) {
        if (reference.get() != null) {
            reference.get().setProgressVisibility(false);
            // A ConnectException gets the check-network message, and every other throwable gets
            // the generic network error.
            if (t instanceof ConnectException) {
                onError(StringUtil.CpStrGet(R.string.str_choose_network_correct));
            } else {
                onError(StringUtil.CpStrGet(R.string.str_error_network));
            }
        }
    }

    /**
     * Optional hook that runs before onError for replies coded neither 200 nor 401, giving
     * subclasses the full body.
     */
    public void onFailAction(T responseData) { }

    public abstract void onSuccess(T responseData);

    public abstract void onError(String msg);
}
