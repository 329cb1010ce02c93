/*
 * Shows a class's school name, class name and an image that Glide loads from the class photo path,
 * all taken from the StudentInfo passed as a serializable intent extra. Tapping the invite-other
 * view opens the share menu over the container in mode 0. getClassInviteCode supplies the
 * student's code to the parent class.
 */
package com.melrenex.parent.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.melrenex.parent.R;
import com.melrenex.parent.pojo.StudentInfo;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.parent.utils.IntentActivityUtil;

public class ClassQrcodeActivity extends ParentShareActivity {

    @BindView(R.id.tv_class_name)
    TextView tvClassName;
    @BindView(R.id.tv_school_name)
    TextView tvSchoolName;
    @BindView(R.id.img_class_qrcode)
    ImageView imgClassQrcode;
    @BindView(R.id.tv_invite_parent)
    TextView tvInviteParent;
    @BindView(R.id.tv_invite_other)
    TextView tvInviteOther;
    @BindView(R.id.layout_container)
    LinearLayout layoutContainer;

    private StudentInfo studentDetailInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_class_qrcode;
    }

    @Override
    public void initViews() {

        // The extra is required; if it is absent, invalidateView and getClassInviteCode throw
        // NullPointerException.
        studentDetailInfo = (StudentInfo) getIntent().getSerializableExtra(IntentActivityUtil.OBJECT_PARAME);

        invalidateView();
    }

    @Override
    public String getClassInviteCode() {
        return studentDetailInfo.getCode();
    }

    private void invalidateView() {

        tvSchoolName.setText(studentDetailInfo.getSchool_name());
        tvClassName.setText(studentDetailInfo.getClass_name());

        // The stored photo path goes through CommonUtil.getFullPhotoUrl before Glide loads it into
        // the image view.
        Glide.with(this).load(CommonUtil.getFullPhotoUrl(studentDetailInfo.getClass_photo())).into(imgClassQrcode);
    }

    @OnClick(R.id.tv_invite_other)
    public void onClick() {
        // Share mode 0 is passed to the popup unchanged.
        showShareDlg(layoutContainer,0);
    }
}
