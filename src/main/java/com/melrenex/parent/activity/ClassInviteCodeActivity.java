/*
 * Shows the school name, class name and invite code of the StudentInfo passed in the intent, and
 * opens the base class's share dialog when the invite button is tapped. getClassInviteCode returns
 * the same code for the sharing base class.
 */
package com.melrenex.parent.activity;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.widget.CommonTitleLayout;
import com.melrenex.parent.R;
import com.melrenex.parent.pojo.StudentInfo;

public class ClassInviteCodeActivity extends ParentShareActivity {

    @BindView(R.id.layout_title)
    CommonTitleLayout layoutTitle;
    @BindView(R.id.tv_class_name)
    TextView tvClassName;
    @BindView(R.id.tv_school_name)
    TextView tvSchoolName;
    @BindView(R.id.tv_invite_code)
    TextView tvInviteCode;
    @BindView(R.id.layout_invite_code)
    RelativeLayout layoutInviteCode;
    @BindView(R.id.layout_container)
    RelativeLayout layoutContainer;

    private StudentInfo studentDetailInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_class_invite_code;
    }

    @Override
    public void initViews() {
        studentDetailInfo = (StudentInfo) getIntent().getSerializableExtra(IntentActivityUtil.OBJECT_PARAME);
        // Without the extra there is nothing to show, so the screen closes at once and never fills
        // its labels.
        if (studentDetailInfo == null) {
            finish();
        } else {
            invalidateView();
        }
    }

    private void invalidateView() {
        tvSchoolName.setText(studentDetailInfo.getSchool_name());
        tvClassName.setText(studentDetailInfo.getClass_name());
        tvInviteCode.setText(studentDetailInfo.getCode());
    }

    @OnClick(R.id.tv_invite_other)
    public void onViewClicked() {
        // Opens the share dialog over the container view; the 0 is passed through unchanged to the
        // base method.
        showShareDlg(layoutContainer, 0);
    }

    @Override
    public String getClassInviteCode() {
        return studentDetailInfo.getCode();
    }
}
