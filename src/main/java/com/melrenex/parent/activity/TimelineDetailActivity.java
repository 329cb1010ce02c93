/*
 * Supplies the network calls behind the inherited timeline detail screen. Each override builds a
 * Retrofit call, mostly with the stored user token, enqueues it, and on success passes the
 * response data to the matching inherited handler such as fetchDetailSuc or delCommentSuc.
 * Failures show the error as a toast, and a failed detail fetch also closes the screen. Ids come
 * from inherited state: timelineId, the loaded singleData, delCommentPos and the comment params.
 */
package com.melrenex.parent.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.melrenex.common.activity.BaseTimelineDetailActivity;
import com.melrenex.common.pojo.ClassTimelinePojo;
import com.melrenex.common.pojo.LaudUserItem;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.pojo.TimelineComment;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.APICommonCallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;

import java.util.ArrayList;

import retrofit.Call;

public class TimelineDetailActivity extends BaseTimelineDetailActivity {

    @Override
    protected void fetchTimelineDetailAPI() {
        Call<RspData<ClassTimelinePojo>> timelineDetailCall = RetrofitConfig.createService()
                .getTimelineDetail(CommonData.mUserInfo.token, timelineId);
        timelineDetailCall.enqueue(new APICallback<RspData<ClassTimelinePojo>>(this) {
            @Override
            public void onSuccess(RspData<ClassTimelinePojo> responseData) {
                fetchDetailSuc(responseData.data);
            }

            @Override
            public void onError(String error) {
                CommonUtil.showToast(error);
                // Only this failure finishes the activity; the other calls leave the screen open.
                finish();
            }
        });
    }

    @Override
    protected void callDelTimelineAPI() {
        Call<RspData> delTimelineCall = RetrofitConfig.createService()
                .deleteTimeline(CommonData.mUserInfo.token, singleData.getId());
        delTimelineCall.enqueue(new APICommonCallback<RspData>(this) {
            @Override
            public void onSuccess(RspData responseData) {
                delTimelineSuc();
            }

            @Override
            public void onError(String error) {
                CommonUtil.showToast(error);
            }
        });
    }

    @Override
    protected void callAddCommentAPI() {
        // Sends the inherited params as they stand, with no token argument; the reply is a comment
        // list that goes to addCommentSuc.
        Call<RspData<ArrayList<TimelineComment>>> commentTimelineCall = RetrofitConfig.createService()
                .commentTimeline(params);
        commentTimelineCall.enqueue(new APICallback<RspData<ArrayList<TimelineComment>>>(this) {
            @Override
            public void onSuccess(RspData<ArrayList<TimelineComment>> responseData) {
                addCommentSuc(responseData.data);
            }

            @Override
            public void onError(String error) {
                CommonUtil.showToast(error);
            }
        });
    }

    @Override
    protected void callDelCommentAPI() {
        // delCommentPos indexes singleData's comment list, so it must point at an existing entry
        // when this runs.
        Call<RspData> delCommentCall = RetrofitConfig.createService()
                .deleteTimelineComment(CommonData.mUserInfo.token, singleData.getId(), singleData.getComment_list().get(delCommentPos).getId());
        delCommentCall.enqueue(new APICallback<RspData>(this) {
            @Override
            public void onSuccess(RspData responseData) {
                delCommentSuc();
            }

            @Override
            public void onError(String error) {
                CommonUtil.showToast(error);
            }
        });
    }

    @Override
    protected void changePostFavoriteState(final ClassTimelinePojo timeline, final ImageView favImg, final TextView favPeople, final boolean alreadyFav) {
        Call<RspData<ArrayList<LaudUserItem>>> changeFavoriteCall;

        // alreadyFav picks the request: true removes the like, false adds it together with a
        // picture url derived from the timeline. Both requests send the current student's class
        // id.
        if (alreadyFav) {
            changeFavoriteCall = RetrofitConfig.createService().removePostFavorite(CommonData.mUserInfo.token, timeline.getId(), CommonData.mCurStudent.getStudent_class_id());
        } else {
            String photoUrl = CommonUtil.commentTimelinePicUrl(timeline);
            changeFavoriteCall = RetrofitConfig.createService().addPostFavorite(CommonData.mUserInfo.token, timeline.getId(), CommonData.mCurStudent.getStudent_class_id(), photoUrl);
        }

        // The timeline, the views and alreadyFav are captured as finals so that chgFavSuc can
        // update the same row with the returned list of likers.
        changeFavoriteCall.enqueue(new APICallback<RspData<ArrayList<LaudUserItem>>>(this) {
            @Override
            public void onSuccess(RspData<ArrayList<LaudUserItem>> responseData) {
                chgFavSuc(timeline, favImg, favPeople, alreadyFav, responseData.data);
            }

            @Override
            public void onError(String error) {
                CommonUtil.showToast(error);
            }
        });
    }

    @Override
    protected Class<?> browsePicsActivityName() {
        return BrowserPicsActivity.class;
    }
}
