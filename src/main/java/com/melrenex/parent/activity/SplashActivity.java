/*
 * Splash screen for the parent app. BaseSplashActivity drives the flow, and this subclass supplies
 * the target screens, the update check and the token login. CheckUpdate either shows an update
 * dialog or moves on to CheckLoginState. A successful doLogin stores the user in BaseData and
 * CommonData and writes it to a file, then doActionAfterLoginSuc schedules a handler message
 * chosen by whether the user has a name. onActivityResult resumes that step with no delay.
 */
package com.melrenex.parent.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.melrenex.common.activity.BaseSplashActivity;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.update.UpdateHelperUtil;
import com.melrenex.common.update.UpdateResult;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.FileUtils;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.SPUtil;
import com.melrenex.parent.pojo.ParentUserInfo;
import com.melrenex.parent.retrofit.APICommonCallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.UMengEventAnalyticsUtils;

import retrofit.Call;

public class SplashActivity extends BaseSplashActivity {
    @Override
    protected void gotoLoginActivity() {
        IntentActivityUtil.toActivity(this, LoginActivity.class);
    }

    @Override
    protected void gotoHomeActivity() {
        IntentActivityUtil.toActivity(this, MainActivity.class);
    }

    @Override
    protected void gotoRegProfileActivity() {
        IntentActivityUtil.toActivity(this, RegProfileActivity.class);
    }

    @Override
    protected void gotoGuideActivity() {
        IntentActivityUtil.toActivity(this, GuideActivity.class);
    }

    @Override
    protected void CheckUpdate() {
        Call<RspData<UpdateResult>> call = RetrofitConfig.createService()
                .checkUpdateVerison("android", 2, CommonUtil.getVersionName());
        call.enqueue(new APICommonCallback<RspData<UpdateResult>>(this) {
            @Override
            public void onSuccess(RspData<UpdateResult> rspData) {
                UpdateResult rsp = rspData.data;
                // The dialog is shown only when data exists and is_update is below 2; a null
                // result, a higher value, or an error all continue to the login check.
                if (rsp != null && rsp.is_update < 2) {
                    UpdateHelperUtil.getInstance().showUpdateDlg(SplashActivity.this, rsp);
                } else {
                    CheckLoginState();
                }
            }

            @Override
            public void onError(String error) {
                CheckLoginState();
            }
        });
    }

    @Override
    protected void doLogin(String token) {
        Call<RspData<ParentUserInfo>> call = RetrofitConfig.createService().loginUserToken(token);
        call.enqueue(new APICommonCallback<RspData<ParentUserInfo>>(this) {
            @Override
            public void onSuccess(RspData<ParentUserInfo> responseData) {
                SPUtil.getInstance().setValue("HAS_LOGIN", true);
                // The chained assignment places the same user object in both BaseData and
                // CommonData, which the other screens read.
                BaseData.mUserInfo = CommonData.mUserInfo = responseData.data;
                UMengEventAnalyticsUtils.LoginEvent();
                //保存用户信息到本地
                FileUtils.saveParentDataToFile(SplashActivity.this, responseData.data);
                changeActionBg();
                // The longer splash delay applies only when the action background is to be shown.
                int delayTime = shouldShowActionBg() ? BaseSplashActivity.DELAY_TIME_TEMP_SPLASH : BaseSplashActivity.DELAY_TIME;
                doActionAfterLoginSuc(delayTime);
            }

            @Override
            public void onError(String error) {
                CommonUtil.showToast(error);
                // On login failure, message 0 is sent after the normal delay instead of the
                // post-login messages.
                mHandler.sendEmptyMessageDelayed(0, BaseSplashActivity.DELAY_TIME);
            }
        });
    }

    @Override
    protected Class<?> getBrowserActivity() {
        return WebviewActivity.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored: any returning activity resumes the post-login step
        // at once.
        doActionAfterLoginSuc(0);
    }

    @Override
    protected void doActionAfterLoginSuc(int delayTime) {
        // setLayoutPassParam runs only for a positive delay, so the zero-delay call from
        // onActivityResult skips it.
        if (delayTime > 0) {
            setLayoutPassParam(delayTime);
        }
        // Sends message 2 when the user has no name and message 1 otherwise. This reads
        // BaseData.mUserInfo, so the user must already be stored.
        mHandler.sendEmptyMessageDelayed(TextUtils.isEmpty(BaseData.mUserInfo.name) ? 2 : 1, delayTime);
    }
}
