/*
 * Lists finger-paint themes by pointing the shared list screen at FPThemeDetailActivity and
 * loading the theme material into mData before calling renderView.
 */
package com.melrenex.parent.activity;

import com.melrenex.common.activity.BaseFPThemeListActivity;
import com.melrenex.common.pojo.FPThemePojo;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;

import java.util.ArrayList;

import retrofit.Call;

public class FPThemeListActivity extends BaseFPThemeListActivity {

    @Override
    protected Class<?> getFPThemeDetailActivity() {
        return FPThemeDetailActivity.class;
    }

    /**
     * Shows progress before the request, which passes 1 as its second argument; a failed request
     * shows the error and closes the list rather than leaving it empty.
     */
    @Override
    protected void fetchFPThemeList() {
        setProgressVisibility(true);
        Call<RspData<ArrayList<FPThemePojo>>> fingerPaintCall = RetrofitConfig.createService().fingerPaintMaterial(CommonData.mUserInfo.token, 1);
        fingerPaintCall.enqueue(new APICallback<RspData<ArrayList<FPThemePojo>>>(this) {
            @Override
            public void onSuccess(RspData<ArrayList<FPThemePojo>> res) {
                mData = res.data;
                renderView();
            }

            @Override
            public void onError(String err) {
                CommonUtil.showToast(err);
                FPThemeListActivity.this.finish();
            }
        });
    }
}
