/*
 * Names the paint and paint-browser screens for the shared theme detail page and loads the current
 * student's own paintings for the page in pageIndex. On success the result is stored in
 * userPaintData and renderSelfView draws it. On error a toast is shown and the screen closes.
 */
package com.melrenex.parent.activity;

import com.melrenex.common.activity.BaseFPThemeDetailActivity;
import com.melrenex.common.pojo.FPMyPaintPojo;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;

import java.util.HashMap;

import retrofit.Call;

public class FPThemeDetailActivity extends BaseFPThemeDetailActivity {

    @Override
    protected Class<?> getPaintActivity() {
        return FPPaintActivity.class;
    }

    @Override
    protected Class<?> getBrowserPaintActivity() {
        return BrowserPaintActivity.class;
    }

    /**
     * Requests the page held in the base class's pageIndex for CommonData.mCurStudent, which must
     * be set.
     */
    @Override
    protected void fetchMyPaintView() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", CommonData.mUserInfo.token);
        params.put("student_id", CommonData.mCurStudent.getStudent_id());
        params.put("page", pageIndex);
        Call<RspData<FPMyPaintPojo>> fingerPaintCall = RetrofitConfig.createService().fetchMyFingerPaints(params);
        fingerPaintCall.enqueue(new APICallback<RspData<FPMyPaintPojo>>(this) {
            @Override
            public void onSuccess(RspData<FPMyPaintPojo> res) {
                userPaintData = res.data;
                renderSelfView();
            }

            @Override
            public void onError(String err) {
                CommonUtil.showToast(err);
                FPThemeDetailActivity.this.finish();
            }
        });
    }
}
