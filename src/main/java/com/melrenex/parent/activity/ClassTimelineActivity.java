/*
 * Parent-side subclass of the shared timeline screen that supplies the network calls, target
 * activity classes and student lookup that BaseTimelineActivity leaves to it. Each API method
 * builds a Retrofit call with the logged-in user's token and passes the parsed result to a
 * matching base-class handler such as getClassTimelineSuc, delTimelineSuc or addNewCommentSuc. On
 * start, initParentData reads the class id and child name from the launching intent. On a push
 * launch where checkUserNull returns true, rendering waits until the login listener fires.
 * onNewIntent reuses the same instance for another class, and a PushTimelineEvent closes instances
 * that were not opened from a push.
 */
package com.melrenex.parent.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrenex.common.activity.BaseTimelineActivity;
import com.melrenex.common.pojo.ClassPicsTimeLine;
import com.melrenex.common.pojo.ClassTimelinePojo;
import com.melrenex.common.pojo.LaudUserItem;
import com.melrenex.common.pojo.NewCommentsRsp;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.pojo.TimelineComment;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.parent.R;
import com.melrenex.parent.listener.UserLoginSucListener;
import com.melrenex.parent.pojo.UserStudentInfo;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.APICommonCallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.BaseAction;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.Events;
import com.melrenex.parent.utils.ParentLoginAction;
import com.melrenex.parent.utils.UMengEventAnalyticsUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Call;

public class ClassTimelineActivity extends BaseTimelineActivity {

    /**
     * Class id from the intent's int extra, defaulting to 0; it scopes the timeline request, the
     * favorite calls and the student lookup.
     */
    public int classIdx;
    public String babyName;
    /**
     * Student whose class is shown; it stays null until showContentData or findBabyInfo assigns
     * it, and changeClassTimelineType reads it without a null check.
     */
    public UserStudentInfo curStudent;

    /**
     * Set while rendering is deferred behind login; showContentData passes it to renderView once
     * and then clears it, so only the first render after a deferred start sees true.
     */
    public boolean waitLogin = false;

    /**
     * Loads one page of the timeline into the shared params map, clearing it first so keys left by
     * a comment or an earlier page request are not sent. An endTime of 0 sends no endtime field;
     * any other value is sent as endtime.
     */
    @Override
    protected void callClassTimelineAPI(long endTime) {
        //友盟统计，接收到通知
        UMengEventAnalyticsUtils.RecvTimelineEvent(this);

        params.clear();
        params.put("token", CommonData.mUserInfo.token);
        params.put("classid", classIdx);
        if (endTime != 0)
            params.put("endtime", endTime);
        // Adds the parent's own id only when showClassPicsType is false.
        if (!showClassPicsType)
            params.put("parentid", CommonData.mUserInfo.id);
        Call<RspData<ClassPicsTimeLine>> classPicsCall = RetrofitConfig.createService().getClassTimeLine(params);
        classPicsCall.enqueue(new APICallback<RspData<ClassPicsTimeLine>>(this) {
            @Override
            public void onSuccess(RspData<ClassPicsTimeLine> res) {
                getClassTimelineSuc(res.data);
            }

            @Override
            public void onError(String err) {
                getClassTimelineFail(err);
            }
        });
    }

    /**
     * Deletes the timeline held in the base class's delTimeline field, which must be set before
     * this is called.
     */
    @Override
    protected void callDelTimelineAPI() {
        Call<RspData> delTimelineCall = RetrofitConfig.createService().deleteTimeline(CommonData.mUserInfo.token, delTimeline.getId());
        delTimelineCall.enqueue(new APICommonCallback<RspData>(this) {
            @Override
            public void onSuccess(RspData res) {
                delTimelineSuc();
            }

            @Override
            public void onError(String err) {
                delTimelineFail(err);
            }
        });
    }

    /**
     * Sends whatever the base class has already put into the shared params map; unlike
     * callClassTimelineAPI it neither clears nor fills params, so the caller must populate it. A
     * failure only shows a toast.
     */
    @Override
    protected void callAddCommentAPI() {
        Call<RspData<ArrayList<TimelineComment>>> commentTimelineCall = RetrofitConfig.createService().commentTimeline(params);
        commentTimelineCall.enqueue(new APICallback<RspData<ArrayList<TimelineComment>>>(this) {
            @Override
            public void onSuccess(RspData<ArrayList<TimelineComment>> res) {
                addNewCommentSuc(res.data);
            }

            @Override
            public void onError(String err) {
                CommonUtil.showToast(err);
            }
        });
    }

    /**
     * Deletes the comment at index delIdx of waitCommentTimeline's comment list; both must be set
     * and delIdx must be in range, or get(delIdx) throws before any request is made.
     */
    @Override
    protected void callDelCommentAPI() {
        Call<RspData> delCommentCall = RetrofitConfig.createService().deleteTimelineComment(CommonData.mUserInfo.token,
                waitCommentTimeline.getId(), waitCommentTimeline.getComment_list().get(delIdx).getId());
        delCommentCall.enqueue(new APICallback<RspData>(this) {
            @Override
            public void onSuccess(RspData res) {
                delTimelineCommentSuc();
            }

            @Override
            public void onError(String err) {
                CommonUtil.showToast(err);
            }
        });
    }

    /**
     * Asks for the new-comment count; an error is passed on as null, so fetchNewCommentResult
     * handles both outcomes.
     */
    @Override
    protected void fetchCommentsAPI() {
        Call<RspData<NewCommentsRsp>> newCommentNumberCall = RetrofitConfig.createService().fetchNewCommentNumber(CommonData.mUserInfo.token);
        newCommentNumberCall.enqueue(new APICallback<RspData<NewCommentsRsp>>(this) {
            @Override
            public void onSuccess(RspData<NewCommentsRsp> res) {
                fetchNewCommentResult(res.data);
            }

            @Override
            public void onError(String err) {
                fetchNewCommentResult(null);
            }
        });
    }

    @Override
    protected String setupClassTitle() {
        return StringUtil.CpStrStrPara(R.string.str_class_timeline, babyName);
    }

    /**
     * A push launch first posts PushTimelineEvent so that other open instances not opened from a
     * push finish themselves (see onPushTimelineEvent). If checkUserNull then returns true,
     * rendering waits for loginSuc and waitLogin records that delay.
     */
    @Override
    protected void initParentData() {
        classIdx = getIntent().getIntExtra(IntentActivityUtil.INT_PARAME, 0);
        babyName = getIntent().getStringExtra(IntentActivityUtil.STRING_PARAM);
        if (fromPush) {
            EventBus.getDefault().post(new Events.PushTimelineEvent());
            if (checkUserNull()) {
                waitLogin = true;
                return;
            }
        }
        showContentData();
    }

    /**
     * Delegates to ParentLoginAction with a listener that renders the content after a successful
     * login; the boolean result decides whether initParentData defers.
     */
    protected boolean checkUserNull() {
        return ParentLoginAction.checkUserDataNull(this, new UserLoginSucListener() {
            @Override
            public void loginSuc() {
                showContentData();
            }
        });
    }

    /**
     * A null or empty babyName means the intent carried no name, so the student is looked up by
     * class id; otherwise the globally selected student is used.
     */
    private void showContentData() {
        if (TextUtils.isEmpty(babyName)) {
            findBabyInfo();
        } else {
            curStudent = CommonData.mCurStudent;
        }
        renderView(waitLogin);
        waitLogin = false;
    }

    /**
     * Reopens this activity with the current student's name and class id plus false as the boolean
     * extra; curStudent must be non-null here.
     */
    @Override
    protected void changeClassTimelineType() {
        IntentActivityUtil.toActivityStrIntBooleanParam(this,
                ClassTimelineActivity.class,
                curStudent.getStudent_name(),
                curStudent.getStudent_class_id(),
                false);
    }

    /**
     * alreadyFav picks the call: true removes the favorite, while false adds it along with a
     * picture URL derived from the timeline. Either way the reply carries a list of LaudUserItem
     * entries, which changeFavSuc uses together with favImg and favPeople.
     */
    @Override
    protected void changeTimelineFavAPI(final ClassTimelinePojo timeline, final ImageView favImg, final TextView favPeople, final boolean alreadyFav) {
        Call<RspData<ArrayList<LaudUserItem>>> changeFavoriteCall;
        if (alreadyFav) {
            changeFavoriteCall = RetrofitConfig.createService().removePostFavorite(CommonData.mUserInfo.token, timeline.getId(), classIdx);
        } else {
            String photoUrl = CommonUtil.commentTimelinePicUrl(timeline);
            changeFavoriteCall = RetrofitConfig.createService().addPostFavorite(CommonData.mUserInfo.token, timeline.getId(), classIdx, photoUrl);
        }
        changeFavoriteCall.enqueue(new APICallback<RspData<ArrayList<LaudUserItem>>>(this) {
            @Override
            public void onSuccess(RspData<ArrayList<LaudUserItem>> res) {
                changeFavSuc(timeline, favImg, favPeople, alreadyFav, res.data);
            }

            @Override
            public void onError(String err) {
                CommonUtil.showToast(err);
            }
        });
    }

    /**
     * These four overrides tell the shared base class which parent-app activities to open for new
     * comments, picture browsing, posting and video recording.
     */
    @Override
    protected Class<?> timelineNewCommentsActivityName() {
        return TimelineNewCommentsActivity.class;
    }

    @Override
    protected Class<?> browsePicsActivityName() {
        return BrowserPicsActivity.class;
    }

    @Override
    protected Class<?> postTimelineActivityName() {
        return PostTimelineActivity.class;
    }

    @Override
    protected Class<?> recordVideoActivityName() {
        return RecordVideoActivity.class;
    }

    /**
     * Resolves the student from classIdx. With no match it shows an error toast and finishes the
     * activity; with a match it fills babyName and resets the student's photo count to 0.
     */
    private void findBabyInfo() {
        curStudent = BaseAction.getStudentFromClassId(classIdx);
        if (curStudent == null) {
            CommonUtil.showToast(R.string.str_err_no_match_baby);
            this.finish();
        } else {
            babyName = curStudent.getStudent_name();
            curStudent.setStudent_photo_num(0);
        }
    }

    /**
     * Reuses this instance for a new class id: it reloads the student, retitles the page, closes
     * an open comment box (hiding the keyboard and clearing the text) and then refreshes the
     * timeline. Only the int extra is read; the name comes from findBabyInfo.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        classIdx = intent.getIntExtra(IntentActivityUtil.INT_PARAME, 0);
        findBabyInfo();

        layoutTitle.setTitle(StringUtil.CpStrStrPara(R.string.str_class_timeline, babyName));
        if (layoutSendContent.getVisibility() == View.VISIBLE) {
            CommonUtil.hideIMM(this);
            layoutSendContent.setVisibility(View.GONE);
            etComment.setText("");
        }
        refreshLatestClassPics();
    }

    /**
     * When opened from a push, MainActivity is launched before the normal back handling so that
     * leaving lands on the main screen.
     */
    @Override
    public void onBackIconPress() {
        if (fromPush)
            IntentActivityUtil.toActivity(this, MainActivity.class);
        super.onBackIconPress();
    }

    /**
     * Same push rule for the hardware back key; other keys go straight to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && fromPush)
            IntentActivityUtil.toActivity(this, MainActivity.class);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the main thread. A push-opened timeline posts this event, so any instance not opened
     * from a push closes and the push instance is the one left showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushTimelineEvent(Events.PushTimelineEvent event) {
        if (!fromPush)
            finish();
    }
}
