/*
 * Supplies the parent-app behaviour for a shared notice-list fragment: which class to load, which
 * endpoint to call, how to name and picture each notice's author, and how to delete a notice. The
 * class index is taken from the fragment arguments on creation while it still holds -1, and
 * refreshData later swaps the class, resets paging to page 1 and reloads. teacherPart picks the
 * endpoint and the author name shown. Network results go back to the base-class render and delete
 * callbacks, which keep the list state and update the screen.
 */
package com.melrenex.parent.fragment;

import android.os.Bundle;

import com.melrenex.common.activity.BaseActivity;
import com.melrenex.common.fragment.FragmentNotice;
import com.melrenex.common.pojo.ClassNoticeItem;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.parent.R;
import com.melrenex.parent.activity.ClassNoticeSendActivity;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.APICommonCallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;

import java.util.ArrayList;

import retrofit.Call;

public class ParentNoticeFragment extends FragmentNotice {
    @Override
    public void onCreate(Bundle savedInsatanceState) {
        super.onCreate(savedInsatanceState);

        // A classIdx other than -1 is kept as it is; a missing argument falls back to class 0.
        if (classIdx == -1) {
            classIdx = getArguments().getInt(IntentActivityUtil.INT_PARAME, 0);
        }
    }

    // 去发布通知页面
    @Override
    protected void gotoNoticeSendPage() {
        IntentActivityUtil.toActivityIntParam(getActivity(), ClassNoticeSendActivity.class, classIdx);
    }

    // 获取列表数据
    @Override
    public void getNoticeList() {
        // teacherPart true loads class notices with getClassNotice, false loads the user's own
        // with getSelfNotice; both send the token, classIdx and the current pageIdx.
        Call<RspData<ArrayList<ClassNoticeItem>>> call = teacherPart ? RetrofitConfig.createService().getClassNotice(CommonData.mUserInfo.token, classIdx, pageIdx) : RetrofitConfig.createService().getSelfNotice(CommonData.mUserInfo.token, classIdx, pageIdx);
        // The hosting activity must be a BaseActivity or this cast throws; success passes the list
        // to renderNoticeSuc and failures pass the message to renderNoticeFail.
        call.enqueue(new APICallback<RspData<ArrayList<ClassNoticeItem>>>((BaseActivity) getActivity()) {
            @Override
            public void onSuccess(RspData<ArrayList<ClassNoticeItem>> responseData) {
                renderNoticeSuc(responseData.data);
            }

            @Override
            public void onError(String error) {
                renderNoticeFail(error);
            }
        });
    }

    // 获取用户名字
    @Override
    protected String userName(ClassNoticeItem classItem) {
        // On the teacher side the name is formatted into the str_class_teacher string; otherwise
        // parent_name is returned unchanged.
        return teacherPart ? StringUtil.CpStrStrPara(R.string.str_class_teacher, classItem.teacher_name) : classItem.parent_name;
    }

    // 获取用户头像
    @Override
    public String userAvatar(boolean left, ClassNoticeItem classItem) {
        // left selects teacher_photo, otherwise parent_photo; both pass through getPhotoUrl.
        return CommonUtil.getPhotoUrl(left ? classItem.teacher_photo : classItem.parent_photo);
    }

    // 确定删除通知
    @Override
    protected void confirmDeleteNotice(final ClassNoticeItem delItem) {
        // 发送删除通知信息
        ((BaseActivity) getActivity()).setProgressVisibility(true);
        // The progress indicator is turned on before the request; delNoticeSuc gets the server
        // message and the same item so the base class can remove it.
        Call<RspData> deleteNoticeCall = RetrofitConfig.createService().deleteNotice(BaseData.mUserInfo.token, delItem.id);
        deleteNoticeCall.enqueue(new APICommonCallback<RspData>((BaseActivity) getActivity()) {
            @Override
            public void onSuccess(RspData responseData) {
                delNoticeSuc(responseData.msg, delItem);
            }

            @Override
            public void onError(String error) {
                delNoticeFail(error);
            }
        });
    }

    public void refreshData(int newClassIdx) {
        classIdx = newClassIdx;
        // Resetting to page 1 before loading makes the new class's list start from its first page.
        pageIdx = 1;
        getNoticeList();
    }
}
