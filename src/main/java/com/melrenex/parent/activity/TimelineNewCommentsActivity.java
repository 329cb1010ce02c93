/*
 * Fetches the user's new timeline comments with the stored token, hands the list or the error text
 * to the inherited screen, and names TimelineDetailActivity as the screen to open for a comment.
 */
package com.melrenex.parent.activity;

import com.melrenex.common.activity.BaseTimelineNewCommentsActivity;
import com.melrenex.common.pojo.NewCommentDescPojo;
import com.melrenex.common.pojo.RspData;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;

import java.util.ArrayList;

import retrofit.Call;

public class TimelineNewCommentsActivity extends BaseTimelineNewCommentsActivity {

    @Override
    protected void callNewCommentsAPI() {
        Call<RspData<ArrayList<NewCommentDescPojo>>> newCommentsCall = RetrofitConfig.createService()
                .fetchNewCommentContent(CommonData.mUserInfo.token);
        newCommentsCall.enqueue(new APICallback<RspData<ArrayList<NewCommentDescPojo>>>(this) {
            @Override
            public void onSuccess(RspData<ArrayList<NewCommentDescPojo>> responseData) {
                fetchNewCommentsSuc(responseData.data);
            }

            @Override
            public void onError(String error) {
                // Failures go to fetchNewCommentsFail instead of a toast here, which leaves their
                // display to the inherited screen.
                fetchNewCommentsFail(error);
            }
        });
    }

    @Override
    protected Class<?> baseTimelineDetailName() {
        return TimelineDetailActivity.class;
    }
}
