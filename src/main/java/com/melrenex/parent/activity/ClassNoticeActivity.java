/*
 * Shows class notices to a parent on top of BaseNoticeActivity. It supplies ParentNoticeFragment
 * instances, re-checks login, and handles being reopened with another class. On a new intent the
 * class index is replaced, that class's unread counts in the shared student list are cleared, and
 * both fragments reload for the new class. When the screen came from a push, back presses start
 * MainActivity first.
 */
package com.melrenex.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.melrenex.common.activity.BaseActivity;
import com.melrenex.common.activity.BaseNoticeActivity;
import com.melrenex.common.fragment.FragmentNotice;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.parent.fragment.ParentNoticeFragment;
import com.melrenex.parent.listener.UserLoginSucListener;
import com.melrenex.parent.pojo.UserStudentInfo;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.ParentLoginAction;

public class ClassNoticeActivity extends BaseNoticeActivity {
    @Override
    protected boolean checkUserNull(BaseActivity activity) {
        // If user data is missing, the login helper runs, and initData is called again only after
        // login succeeds.
        return ParentLoginAction.checkUserDataNull(this, new UserLoginSucListener() {
            @Override
            public void loginSuc() {
                initData();
            }
        });
    }

    @Override
    public Fragment createNoticeFragment(boolean whetherSend, int classNo) {
        Bundle args = new Bundle();
        args.putBoolean(IntentActivityUtil.BOOLEAN_PARAME, whetherSend);
        args.putInt(IntentActivityUtil.INT_PARAME, classNo);

        FragmentNotice fn = new ParentNoticeFragment();
        fn.setArguments(args);
        return fn;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A missing extra gives class 0.
        classIdx = intent.getIntExtra(IntentActivityUtil.INT_PARAME, 0);
        resetNoticeNumber();
        // The casts below require both fragments to be ParentNoticeFragment, the type
        // createNoticeFragment builds.
        showTeacherPart();

        ((ParentNoticeFragment)teacherFragment).refreshData(classIdx);
        ((ParentNoticeFragment)parentFragment).refreshData(classIdx);
    }

    public void resetNoticeNumber() {
        for (UserStudentInfo student : CommonData.mUserInfo.student) {
            // Every student entry in this class is reset to 0, not just the first match.
            if (student.getStudent_class_id() == classIdx) {
                student.setStudent_dyn_num(0);
            }
        }
    }

    @Override
    public void onBackIconPress() {
        // When the screen was launched from a push, MainActivity is started before the base back
        // handling runs.
        if (fromPush) {
            IntentActivityUtil.toActivity(this, MainActivity.class);
        }
        super.onBackIconPress();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The same rule holds for the hardware back key; other keys, and screens not opened from a
        // push, go straight to the base class.
        if (keyCode==KeyEvent.KEYCODE_BACK && fromPush) {
            IntentActivityUtil.toActivity(this, MainActivity.class);
        }
        return super.onKeyDown(keyCode, event);
    }
}
