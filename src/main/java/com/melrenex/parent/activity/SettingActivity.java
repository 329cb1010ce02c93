/*
 * Settings screen for the parent app, built on BaseSettingActivity. Logout sends a server request,
 * then clears local push state and returns to login whether that request succeeds or fails. The
 * terms entry opens the terms page in the in-app web view.
 */
package com.melrenex.parent.activity;

import com.melrenex.common.activity.BaseSettingActivity;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.SPUtil;
import com.melrenex.parent.R;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.BaseAction;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.ParentSP;
import com.melrenex.parent.utils.WebUrlUtils;

import retrofit.Call;

public class SettingActivity extends BaseSettingActivity {
    @Override
    public void doLogout() {
        Call<RspData> call = RetrofitConfig.createService().logoutUser(CommonData.mUserInfo.token);
        call.enqueue(new APICallback<RspData>(this) {
            @Override
            public void onSuccess(RspData responseData) {
                tryLogout();
            }

            @Override
            public void onError(String error) {
                // Failure takes the same path as success, so a network error cannot leave the user
                // signed in on the device.
                tryLogout();
            }
        });
    }

    private void tryLogout(){
        // The stored push tag and the push tag registration are both cleared before navigating, so
        // the next user does not inherit them.
        SPUtil.getInstance().remove(ParentSP.USER_JPUSH_TAG);
        BaseAction.removeUserPushTag();
        // LoginActivity is started before the base class's logout action runs.
        IntentActivityUtil.toActivity(this, LoginActivity.class);
        doLogoutAction();
    }

    @Override
    protected void gotoTermsWeb() {
        IntentActivityUtil.toBrowserInAPPActivity(this, WebviewActivity.class,
                getResources().getString(R.string.str_setting_terms), WebUrlUtils.getTermsUrl());
    }
}
