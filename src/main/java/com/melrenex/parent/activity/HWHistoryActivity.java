/*
 * Supplies the network calls for the shared homework history list and works out which student and
 * class to show. initParentData reads the class id and child name from the intent and renders at
 * once, unless a push launch gets true from checkUserNull; in that case rendering waits for login.
 * fetchHWHistory chooses the special or the normal homework endpoint by isSpecial, and both feed
 * fetchHWHistorySuc or fetchHWHistoryFail. Back handling sends push launches to MainActivity.
 */
package com.melrenex.parent.activity;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.melrenex.common.activity.BaseHWHistoryActivity;
import com.melrenex.common.pojo.ClassWorkPojo;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.pojo.RspSpWorkList;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.parent.R;
import com.melrenex.parent.listener.UserLoginSucListener;
import com.melrenex.parent.pojo.UserStudentInfo;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.BaseAction;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.ParentLoginAction;
import com.melrenex.parent.utils.UMengEventAnalyticsUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Call;

public class HWHistoryActivity extends BaseHWHistoryActivity {
    public int classIdx;
    public String babyName;
    /**
     * Request parameters shared by both fetch methods; each one clears and refills the map before
     * building its call.
     */
    private HashMap<String, Object> params = new HashMap<>();
    private UserStudentInfo curStudent;

    @Override
    protected Class<?> workDetailActivityName() {
        return HomeWorkActivity.class;
    }

    /**
     * The condition short-circuits: a normal launch renders directly and never checks login, while
     * a push launch calls checkUserNull and renders only when it returns false, leaving a true
     * result to the login listener.
     */
    @Override
    protected void initParentData() {
        classIdx = getIntent().getIntExtra(IntentActivityUtil.INT_PARAME, 0);
        babyName = getIntent().getStringExtra(IntentActivityUtil.STRING_PARAM);
        if (!fromPush || !checkUserNull())
            showContentData();
    }

    protected boolean checkUserNull() {
        return ParentLoginAction.checkUserDataNull(this, new UserLoginSucListener() {
            @Override
            public void loginSuc() {
                showContentData();
            }
        });
    }

    /**
     * A null or empty babyName sends the lookup through classIdx; otherwise CommonData.mCurStudent
     * is taken as the student.
     */
    private void showContentData() {
        if (TextUtils.isEmpty(babyName)) {
            findBabyInfo();
        } else {
            curStudent = CommonData.mCurStudent;
        }
        renderView();
    }

    @Override
    protected String getClassName() {
        return StringUtil.CpStrStrPara(R.string.str_class_hw_title, babyName);
    }

    /**
     * Only page 1 clears the student's homework count and logs the receipt event, so later pages
     * don't repeat either step; a null curStudent skips both.
     */
    @Override
    protected void fetchHWHistory(int pageIdx) {
        if (pageIdx == 1 && null != curStudent) {
            //设置宝宝的作业消息已读
            curStudent.setStudent_work_num(0);

            //友盟统计，接收到通知
            UMengEventAnalyticsUtils.RecvWorkEvent(this);
        }
        if (isSpecial) {
            fetchSpecialHomework(pageIdx);
        } else {
            fetchNormalHomework(pageIdx);
        }
    }

    /**
     * Special homework sends the class as class_id, while the normal endpoint names it classid.
     * The response wraps the items, so getList() unwraps them before fetchHWHistorySuc.
     */
    private void fetchSpecialHomework(int pageIdx) {
        params.clear();
        params.put("token", CommonData.mUserInfo.token);
        params.put("class_id", classIdx);
        params.put("page", pageIdx);
        Call<RspData<RspSpWorkList>> workCall = RetrofitConfig.createService().fetchSPWorkList(params);
        workCall.enqueue(new APICallback<RspData<RspSpWorkList>>(this) {
            @Override
            public void onSuccess(RspData<RspSpWorkList> res) {
                fetchHWHistorySuc(res.data.getList());
            }

            @Override
            public void onError(String err) {
                fetchHWHistoryFail(err);
            }
        });
    }

    /**
     * Normal homework returns the list directly as data.
     */
    private void fetchNormalHomework(int pageIdx) {
        params.clear();
        params.put("token", CommonData.mUserInfo.token);
        params.put("classid", classIdx);
        params.put("page", pageIdx);
        Call<RspData<ArrayList<ClassWorkPojo>>> workCall = RetrofitConfig.createService().getClassHomework(params);
        workCall.enqueue(new APICallback<RspData<ArrayList<ClassWorkPojo>>>(this) {
            @Override
            public void onSuccess(final RspData<ArrayList<ClassWorkPojo>> classHomeworksRes) {
                fetchHWHistorySuc(classHomeworksRes.data);
            }

            @Override
            public void onError(String err) {
                fetchHWHistoryFail(err);
            }
        });

    }

    /**
     * Same lookup as the timeline screen's, except it clears the work count instead of the photo
     * count; with no match it shows a toast and finishes.
     */
    private void findBabyInfo() {
        curStudent = BaseAction.getStudentFromClassId(classIdx);
        if (curStudent == null) {
            CommonUtil.showToast(R.string.str_err_no_match_baby);
            this.finish();
        } else {
            babyName = curStudent.getStudent_name();
            curStudent.setStudent_work_num(0);
        }
    }

    /**
     * Push-launched screens open MainActivity before the usual back handling, for both the
     * title-bar icon and the hardware back key.
     */
    @Override
    public void onBackIconPress() {
        if (fromPush)
            IntentActivityUtil.toActivity(this, MainActivity.class);
        super.onBackIconPress();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && fromPush)
            IntentActivityUtil.toActivity(this, MainActivity.class);
        return super.onKeyDown(keyCode, event);
    }
}
