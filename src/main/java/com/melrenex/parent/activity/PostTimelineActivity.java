/*
 * Fills in the parent-app parts of the shared timeline posting screen: the current student's
 * class, the URL for an uploaded key, the picture browser and the two server calls.
 * fetchUploadToken reports its result back through fetchTokenSuc or fetchTokenFail.
 * callUploadPicsAPI sends the finished post and closes the screen on success.
 */
package com.melrenex.parent.activity;

import com.melrenex.common.activity.BasePostTimelineActivity;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.BaseEvents;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.parent.retrofit.APICommonCallback;
import com.melrenex.parent.retrofit.NoProgressAPICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.UMengEventAnalyticsUtils;
import com.melrenex.parent.utils.WebUrlUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import retrofit.Call;

public class PostTimelineActivity extends BasePostTimelineActivity {

    @Override
    protected int getCurrentClassId() {
        return CommonData.mCurStudent.getStudent_class_id();
    }

    @Override
    protected String fetchQiniuUploadedUrl(String key) {
        // Maps an uploaded key to its URL through WebUrlUtils; the second argument is 0, the same
        // value the token request passes.
        return WebUrlUtils.getUploadQiniuUrl(key, 0);
    }

    @Override
    protected Class<?> browserPicActivityName() {
        return BrowserPicsActivity.class;
    }

    @Override
    protected void fetchUploadToken() {
        Call<RspData<String>> tokenCall = RetrofitConfig.createService().getUploadToken(CommonData.mUserInfo.token, 0);

        // Runs without a progress indicator. A server failure passes its msg, and onError passes
        // its error text, to the same fetchTokenFail.
        tokenCall.enqueue(new NoProgressAPICallback<RspData<String>>(this) {
            @Override
            public void onSuccess(RspData<String> responseData) {
                fetchTokenSuc(responseData.data);
            }

            @Override
            public void onFail(RspData<String> responseData) {
                fetchTokenFail(responseData.msg);
            }

            @Override
            public void onError(String error) {
                fetchTokenFail(error);
            }
        });
    }

    @Override
    protected void callUploadPicsAPI(Object content) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", CommonData.mUserInfo.token);
        // content is put under the json key as it is given, without being serialized here.
        params.put("json", content);
        Call<RspData> postPicsCall = RetrofitConfig.createService().postClassPics(params);
        postPicsCall.enqueue(new APICommonCallback<RspData>(this) {
            @Override
            public void onSuccess(RspData responseData) {
                CommonUtil.showToast(responseData.msg);
                EventBus.getDefault().post(new BaseEvents.PostPicsEvents());

                // postVideo, from the base class, decides which analytics event is recorded for
                // this post.
                if (postVideo) {
                    UMengEventAnalyticsUtils.SendVideoEvent(PostTimelineActivity.this);
                } else {
                    UMengEventAnalyticsUtils.SendPhotoEvent(PostTimelineActivity.this);
                }
                finish();
            }

            @Override
            public void onError(String error) {
                CommonUtil.showToast(error);
            }
        });
    }
}
