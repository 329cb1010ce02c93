/*
 * Sends a class notice for a parent. initIntentParam works out which of the user's children
 * belongs to the requested class. callSendNoticeAPI then posts the text with that class, that
 * child and the current child's parent type, and logs an analytics event on success.
 */
package com.melrenex.parent.activity;

import com.melrenex.common.activity.BaseNoticeSendActivity;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.parent.pojo.UserStudentInfo;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.UMengEventAnalyticsUtils;

import java.util.HashMap;

import retrofit.Call;

public class ClassNoticeSendActivity extends BaseNoticeSendActivity {
    private int classIdx;
    private int studentId;

    @Override
    protected void initIntentParam() {
        classIdx = getIntent().getIntExtra(IntentActivityUtil.INT_PARAME, 0);
        // The current child wins when it is in the class; otherwise the first listed child with
        // that class id is used. Example: current child in class 12, intent class 15, child 7
        // listed in class 15, so studentId is 7. With no match, studentId stays 0.
        if (classIdx != CommonData.mCurStudent.getStudent_class_id()) {
            for (UserStudentInfo tempStudent : CommonData.mUserInfo.student) {
                if (classIdx == tempStudent.getStudent_class_id()) {
                    studentId = tempStudent.getStudent_id();
                    break;
                }
            }
        } else {
            studentId = CommonData.mCurStudent.getStudent_id();
        }
    }

    @Override
    protected void callSendNoticeAPI(String noticeStr) {
        setProgressVisibility(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", CommonData.mUserInfo.token);
        params.put("class_id", classIdx);
        params.put("content", noticeStr);
        params.put("student_id", studentId);
        // The parent type always comes from the current child, even when studentId came from
        // another entry.
        params.put("type", CommonData.mCurStudent.getParent_type());
        Call<RspData> sendNoticeCall = RetrofitConfig.createService().sendNotice(params);
        sendNoticeCall.enqueue(new APICallback<RspData>(this) {

            @Override
            public void onSuccess(RspData responseData) {
                // The event is logged only after the server accepts the notice; sendNoticeSuc then
                // receives the server's message.
                UMengEventAnalyticsUtils.NoticeEvent(ClassNoticeSendActivity.this);
                sendNoticeSuc(responseData.msg);
            }

            @Override
            public void onError(String error) {
                CommonUtil.showToast(error);
            }
        });

    }
}
