/*
 * Same reply handling as APICallback, with two flags that can suppress onError for server-side
 * failures. Code 200 goes to onSuccess and 401 to logout and LoginActivity. Other codes go to
 * onFailAction and then showFailMessage, which calls onError only when showFailMsg is true. Unlike
 * APICallback, the 401 path also finishes the current activity and keeps the JPush tag, and
 * onFailure counts more exception types as connectivity problems.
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

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public abstract class APICommonCallback<T extends RspData> implements Callback<T> {
    /**
     * Both flags default to true, so the one-argument constructor reports every failure through
     * onError.
     */
    private boolean showFailMsg = true;
    private boolean showErrorMsg = true;
    private WeakReference<BaseActivity> reference;

    public APICommonCallback(BaseActivity context) {
        reference = new WeakReference<>(context);
    }

    public APICommonCallback(BaseActivity context, boolean showFail, boolean showError) {
        reference = new WeakReference<>(context);
        showFailMsg = showFail;
        showErrorMsg = showError;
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
                    MainApplication.getInstance().finishExceptLoginActivity();
                    SPUtil.getInstance().setValue("HAS_LOGIN", false);
                    SPUtil.getInstance().remove("USER_TOKEN");
                    FileUtils.removeAllFile(false);
                    reference.get().finish();
                } else {
                    onFailAction(response.body());
                    // Silent when the callback was built with showFail false; the progress
                    // indicator is still hidden below.
                    showFailMessage(response.body().msg);
                }
                reference.get().setProgressVisibility(false);
            } else {
                onError(StringUtil.CpStrGet(R.string.str_error_server));
                reference.get().setProgressVisibility(false);
            }
        }
    }

    /**
     * Gate on showErrorMsg for subclasses; onResponse and onFailure call onError directly and
     * never read this flag.
     */
    protected void showErrorMessage(String msg) {
        if (showErrorMsg) {
            onError(msg);
        }
    }

    protected void showFailMessage(String msg) {
        if (showFailMsg) {
            onError(msg);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // Refused connections, timeouts, unknown hosts and any RuntimeException map to the
        // check-network message, and other throwables get the generic network error. A failure or
        // a reply with no body is reported whatever the two flags say.
        t.printStackTrace();
        if (reference.get() != null) {
            reference.get().setProgressVisibility(false);
            if (t instanceof ConnectException || t instanceof SocketTimeoutException
                    || t instanceof RuntimeException || t instanceof UnknownHostException) {
                onError(StringUtil.CpStrGet(R.string.str_choose_network_correct));
            } else {
                onError(StringUtil.CpStrGet(R.string.str_error_network));
            }
        }
    }

    public void onFailAction(T responseData) { }

    public abstract void onSuccess(T responseData);

    public abstract void onError(String msg);
}
