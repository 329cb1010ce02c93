/*
 * Supplies the upload steps for the base paint screen: it fetches an upload token, builds the
 * hosted URL for an uploaded key, and then reports that URL to the server together with the photo
 * and the current student. Token results go back to the base class through fetchTokenSuc and
 * fetchTokenFail. The final report only hides the progress indicator and shows the server's
 * message or the error text.
 */
package com.melrenex.parent.activity;

import com.melrenex.common.activity.BasePaintActivity;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.parent.retrofit.NoProgressAPICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.WebUrlUtils;

import java.util.HashMap;

import retrofit.Call;

public class FPPaintActivity extends BasePaintActivity {

    /**
     * Requests a token with 0 as the second argument; a server-side failure (onFail) and a
     * transport error both go to fetchTokenFail, carrying the response msg or the error text.
     */
    @Override
    protected void fetchUploadToken() {
        Call<RspData<String>> tokenCall = RetrofitConfig.createService().getUploadToken(CommonData.mUserInfo.token, 0);
        tokenCall.enqueue(new NoProgressAPICallback<RspData<String>>(this) {
            @Override
            public void onSuccess(RspData<String> res) {
                fetchTokenSuc(res.data);
            }

            @Override
            public void onFail(RspData<String> res) {
                fetchTokenFail(res.msg);
            }

            @Override
            public void onError(String err) {
                fetchTokenFail(err);
            }
        });
    }

    /**
     * Turns the storage key of an uploaded image into its URL, passing the same 0 argument as the
     * token request.
     */
    @Override
    protected String fetchQiniuUploadedUrl(String key) {
        return WebUrlUtils.getUploadQiniuUrl(key, 0);
    }

    /**
     * Builds a fresh params map on each call. CommonData.mCurStudent must be set, because its
     * class and student ids are read here; photoId comes from the base class.
     */
    @Override
    protected void sendUploadImgToServer(String qnUrl) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", CommonData.mUserInfo.token);
        params.put("photo_id", photoId);
        params.put("class_id", CommonData.mCurStudent.getStudent_class_id());
        params.put("student_id", CommonData.mCurStudent.getStudent_id());
        params.put("url", qnUrl);

        //回调服务器
        Call<RspData> saveQiniuCall = RetrofitConfig.createService().uploadFingerPaintToQiniu(params);
        // Success, failure and error all end the same way: the progress indicator is hidden and a
        // message is shown.
        saveQiniuCall.enqueue(new NoProgressAPICallback<RspData>(this) {
            @Override
            public void onSuccess(RspData res) {
                setProgressVisibility(false);
                CommonUtil.showToast(res.msg);
            }

            @Override
            public void onFail(RspData res) {
                setProgressVisibility(false);
                CommonUtil.showToast(res.msg);
            }

            @Override
            public void onError(String err) {
                setProgressVisibility(false);
                CommonUtil.showToast(err);
            }
        });
    }

    @Override
    protected String userWXAPPId() {
        return "YOUR_WX_APP_ID";
    }

    @Override
    protected Class<?> postTimelineActivityName() {
        return PostTimelineActivity.class;
    }
}
