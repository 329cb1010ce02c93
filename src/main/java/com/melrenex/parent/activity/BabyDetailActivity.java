/*
 * Shows one child's profile, loaded by the student id passed in the launching intent. From here
 * the parent can edit the profile, join a class by code, or open the class invite code and
 * attendance screens. getChildDetail stores the record in studentDetail, copies its class and
 * school into the shared CommonData.mCurStudent and then calls renderView. Returning from the
 * editor and joining a class both end by calling getChildDetail again. Logout and unbind events
 * close the screen.
 */
package com.melrenex.parent.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.melrenex.common.glide.GlideCircleTransform;
import com.melrenex.common.listener.InputTextWatcher;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.BaseEvents;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.FileUtils;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.parent.R;
import com.melrenex.parent.listener.InviteFolkFocusBabyListener;
import com.melrenex.parent.pojo.StudentInfo;
import com.melrenex.parent.pojo.StudentRelation;
import com.melrenex.parent.pojo.UserStudentInfo;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.Events;
import com.melrenex.parent.widget.BabyInfoRelationLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Call;

public class BabyDetailActivity extends ParentShareActivity implements InviteFolkFocusBabyListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.img_add_baby)
    ImageView imgAddBaby;
    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.tv_birth)
    TextView tvBirth;
    @BindView(R.id.img_edit)
    ImageView imgEdit;
    @BindView(R.id.layout_rel_mom)
    BabyInfoRelationLayout layoutRelMom;
    @BindView(R.id.layout_rel_dad)
    BabyInfoRelationLayout layoutRelDad;
    @BindView(R.id.layout_rel_folk1)
    BabyInfoRelationLayout layoutRelFolk1;
    @BindView(R.id.layout_qrcode)
    CardView layoutQrcode;
    @BindView(R.id.tv_baby_attendance)
    TextView tvBabyAttendance;
    @BindView(R.id.tv_baby_class_info)
    TextView tvBabyClassInfo;
    @BindView(R.id.tv_invite_code)
    TextView tvInviteCode;
    @BindView(R.id.tv_add_class)
    TextView tvAddClass;
    @BindView(R.id.layout_join_class)
    RelativeLayout layoutJoinClass;
    @BindView(R.id.et_class_code)
    EditText etClassCode;
    @BindView(R.id.layout_relations_has)
    LinearLayout layoutRelationsHas;
    @BindView(R.id.layout_container)
    FrameLayout layoutContainer;
    @BindView(R.id.layout_relation)
    CardView layoutRelation;

    /**
     * Holds the last record loaded by getChildDetail. It is null until the first response arrives
     * and is replaced on each reload.
     */
    private StudentInfo studentDetail;
    /**
     * Set when the profile editor returns RESULT_OK and never cleared, so that reload and every
     * later one also copy the profile into the saved user data.
     */
    private boolean babyProfileChged = false;
    /**
     * Read from the intent in initViews, and 0 when the extra is absent.
     */
    private int studentId;
    /**
     * True when the loaded record has a non-zero class id. It decides whether the relation rows
     * show their share button.
     */
    private boolean babyInClass = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_baby_detail;
    }

    @Override
    public void initViews() {
        studentId = getIntent().getIntExtra(IntentActivityUtil.INT_PARAME, 0);
        // The relations block stays hidden until renderView first runs, so empty rows are not
        // shown while the request is in flight.
        layoutRelationsHas.setVisibility(View.INVISIBLE);

        etClassCode.addTextChangedListener(new InputTextWatcher(tvAddClass));

        getChildDetail();
    }

    private void getChildDetail() {

        setProgressVisibility(true);

        // The request carries the logged-in user's token and this screen's student id, and the
        // reply arrives through APICallback.
        Call<RspData<StudentInfo>> studentDetailCall = RetrofitConfig.createService().getStudentInfo(
                CommonData.mUserInfo.token,
                studentId);

        studentDetailCall.enqueue(new APICallback<RspData<StudentInfo>>(this) {
            @Override
            public void onSuccess(RspData<StudentInfo> responseData) {
                studentDetail = responseData.data;

                // Copying class and school into the shared current student lets other screens
                // query by this class, as the flower rank screen does with getStudent_class_id.
                CommonData.mCurStudent.setStudent_class_id(studentDetail.getClass_id());
                CommonData.mCurStudent.setClass_name(studentDetail.getClass_name());

                CommonData.mCurStudent.setSchool_name(studentDetail.getSchool_name());
                CommonData.mCurStudent.setSchool_id(studentDetail.getSchool_id());

                // This runs only after the editor returned OK. It has to follow the assignment of
                // studentDetail so that it copies the fresh values.
                if (babyProfileChged) {
                    saveBabyProfile();
                }

                renderView();
            }

            @Override
            public void onError(String error) {
                CommonUtil.showToast(error);
                // A failed load closes the screen.
                finish();
            }
        });
    }

    /**
     * Finds the saved child whose id matches the server record and copies its birthday, sex and
     * photo. It then writes the user data to file and posts BabyChgProfileEvent. The loop stops at
     * the first match, and with no match nothing is written or posted.
     */
    private void saveBabyProfile() {
        // 如果之前就不存在改息，就不用添加了
        for (UserStudentInfo babyInfo : CommonData.mUserInfo.student) {
            if (babyInfo.getStudent_id() == studentDetail.getId()) {
                babyInfo.setStudent_birthday(studentDetail.getBirthday());
                babyInfo.setStudent_sex(studentDetail.getSex());
                babyInfo.setStudent_photo(studentDetail.getPhoto());

                FileUtils.saveParentDataToFile(this, CommonData.mUserInfo);
                EventBus.getDefault().post(new Events.BabyChgProfileEvent(studentDetail.getId()));
                break;
            }
        }
    }

    @OnClick({R.id.img_avatar, R.id.img_edit, R.id.img_back, R.id.img_add_baby,
            R.id.layout_qrcode, R.id.tv_add_class, R.id.tv_baby_attendance})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_avatar:
            case R.id.img_edit:
                // Request code 10 is the one onActivityResult checks, and the editor receives the
                // currently loaded record.
                IntentActivityUtil.toActivityResultSerializableParam(
                        this,
                        ChgBabyProfileActivity.class,
                        studentDetail,
                        10);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.img_add_baby:
                IntentActivityUtil.toActivity(this, AddBabyActivity.class);
                break;
            case R.id.layout_qrcode:
                IntentActivityUtil.toActivitySerializableParam(
                        this,
                        ClassInviteCodeActivity.class,
                        studentDetail);
                break;
            case R.id.tv_add_class:
                tryToJoinClass();
                break;
            case R.id.tv_baby_attendance:
                IntentActivityUtil.toActivity(this, BabyAttendanceActivity.class);
                break;
        }
    }


    private void renderView() {

        if (studentDetail != null) {
            layoutRelation.setVisibility(View.VISIBLE);
            // A class id of 0 means the child has not joined a class, so the attendance link and
            // QR card are hidden and the join-by-code row is shown instead.
            babyInClass = studentDetail.getClass_id() != 0;

            // 如果已经加入班级，显示出考勤信息
            if (studentDetail.getClass_id() == 0) {
                tvBabyAttendance.setVisibility(View.GONE);
                layoutQrcode.setVisibility(View.GONE);
                layoutJoinClass.setVisibility(View.VISIBLE);
            } else {
                tvBabyAttendance.setVisibility(View.VISIBLE);
                layoutQrcode.setVisibility(View.VISIBLE);
                layoutJoinClass.setVisibility(View.GONE);
            }

            tvName.setText(studentDetail.getName());
            tvBirth.setText(changeFormatBirth(studentDetail.getBirthday()));
            // The name view is set to its activated state when sex is 1.
            tvName.setActivated(studentDetail.getSex() == 1);
            // With an empty photo nothing is loaded, so the avatar keeps whatever it showed
            // before.
            if (!TextUtils.isEmpty(studentDetail.getPhoto())) {
                Glide.with(this)
                        .load(CommonUtil.getPhotoUrl(studentDetail.getPhoto()))
                        .transform(new GlideCircleTransform(this))
                        .into(imgAvatar);
            }

            // The share buttons on all three rows appear only when the child is in a class.
            layoutRelMom.showShareBtn(babyInClass);
            layoutRelDad.showShareBtn(babyInClass);
            layoutRelFolk1.showShareBtn(babyInClass);

            // Each relation fills the row for its type. Two relations of the same type write to
            // the same row, and the last one wins. Rows with no matching relation keep their
            // earlier contents.
            for (StudentRelation relInfo : studentDetail.getRelations()) {
                BabyInfoRelationLayout relLayout = getRelationLayout(relInfo.getType());
                relLayout.setName(relInfo.getName());
                relLayout.setPhone(relInfo.getIphone());
                relLayout.setImgAvatar(relInfo.getPhoto());
            }

            tvBabyClassInfo.setText(
                    StringUtil.CpStrHtmlColor(
                            StringUtil.CpStrStr2Para(R.string.str_baby_class_info_content,
                                    studentDetail.getClass_name(),
                                    studentDetail.getSchool_name())));
        }
        // This runs even when no record is loaded.
        layoutRelationsHas.setVisibility(View.VISIBLE);
    }

    /**
     * Expects year, month and day separated by dashes, for example Y-M-D, and fills the first
     * three parts in that order into the birth string resource.
     */
    private String changeFormatBirth(String birthday) {
        String strBirth[] = birthday.split("-");
        return StringUtil.CpStrStr3Para(R.string.str_student_birth,
                strBirth[0],
                strBirth[1],
                strBirth[2]);
    }

    @Override
    public void inviteFolksToFocus(int type) {
        // Opens the inherited share dialog inside layoutContainer for the relation type reported
        // by the row.
        showShareDlg(layoutContainer, type);
    }

    private BabyInfoRelationLayout getRelationLayout(int type) {

        BabyInfoRelationLayout relLayout = null;
        // Any type other than 1, 2 or 3 falls back to the father row.
        switch (type) {
            case 1:// 1父亲 2母亲 3监护人
                relLayout = this.layoutRelDad;
                break;
            case 2:
                relLayout = layoutRelMom;
                break;
            case 3:
                relLayout = layoutRelFolk1;
                break;
            default:
                relLayout = this.layoutRelDad;
                break;
        }

        return relLayout;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnbindBabyEvent(Events.UnbindStudentEvent event) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 10 sets the flag and reloads; every other result goes
        // to the superclass.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            babyProfileChged = true;
            getChildDetail();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutSucEvent(BaseEvents.LogoutSucEvent event) {
        finish();
    }

    /**
     * Hides the keyboard and sends the typed code together with this student id. On success it
     * shows the server's message, reloads the detail so the in-class layout appears, and posts
     * BindStudentEvent. On failure it only shows the error and leaves the screen open.
     */
    public void tryToJoinClass() {
        CommonUtil.hideIMM(this);
        String classCode = CommonUtil.getEditTextStr(etClassCode);

        setProgressVisibility(true);

        Call<RspData> studentAddClassCall = RetrofitConfig.createService().addStudentToClassThrCode(CommonData.mUserInfo.token, classCode, studentId);
        studentAddClassCall.enqueue(new APICallback<RspData>(this) {


            @Override
            public void onSuccess(RspData responseData) {
                CommonUtil.showToast(responseData.msg);
                getChildDetail();
                EventBus.getDefault().post(new Events.BindStudentEvent());
            }

            @Override
            public void onError(String error) {
                CommonUtil.showToast(error);
            }
        });
    }

    @Override
    public String getClassInviteCode() {
        // Reads the code from the loaded record, so a load must have completed first.
        return studentDetail.getCode();
    }
}
