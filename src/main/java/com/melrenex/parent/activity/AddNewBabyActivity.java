/*
 * Collects a new student's name, sex, birthday and optional avatar, then submits them to the
 * server for the class id passed in the launching intent. initViews reads that id and the allowed
 * birth range. It also wires listeners so that every change to the name, sex or birthday reruns
 * detectSaveBtnEnable, which keeps the save button disabled until all three are filled. Taps go
 * through onClick to the avatar picker, a date dialog limited to that range, or
 * doAddStudentAction. The cropped avatar arrives through doPhotoExtras and waits in
 * userAvatarPhoto until submission. A successful request opens SelectBabyRelationActivity with the
 * new student's id and closes this screen.
 */
package com.melrenex.parent.activity;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrenex.common.activity.BaseAvatarActivity;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.CircleImageUtil;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.CropAvatarUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.common.utils.TimeUtils;
import com.melrenex.parent.R;
import com.melrenex.parent.pojo.StudentInfo;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.UMengEventAnalyticsUtils;

import java.util.Date;
import java.util.HashMap;

import retrofit.Call;

/**
 * 填写新增学生信息页面
 */
public class AddNewBabyActivity extends BaseAvatarActivity {
    /**
     * 头像
     */
    @BindView(R.id.img_avatar)
    ImageView imgAvatar;

    /**
     * 更换头像按钮
     */
    @BindView(R.id.img_camera)
    ImageView imgCamera;

    /**
     * 学生姓名
     */
    @BindView(R.id.et_baby_name)
    EditText etBabyName;

    /**
     * 学生性别：女
     */
    @BindView(R.id.radio_female)
    RadioButton radioFemale;

    /**
     * 学生性别：男
     */
    @BindView(R.id.radio_male)
    RadioButton radioMale;

    /**
     * 学生性别选择按钮组
     */
    @BindView(R.id.radiogroup_sex)
    RadioGroup radiogroupSex;

    /**
     * 学生生日选择控件
     */
    @BindView(R.id.tv_birth)
    TextView tvBirth;

    /**
     * 保存新增学生信息
     */
    @BindView(R.id.tv_add_baby)
    TextView tvAddBaby;

    @BindView(R.id.layout_container)
    LinearLayout layoutContainer;

    // 选择的生日
    private int mYear, mMonth, mDay;
    /**
     * Bounds for the date dialog, read once in initViews from TimeUtils.
     */
    private Date minDate, maxDate;
    // 班级ID
    private int classID;

    // 用户的头像
    private Bitmap userAvatarPhoto;

    @Override
    public int getLayoutId() {
        return R.layout.activity_baby_addnew;
    }

    @Override
    public void initViews() {
        classID = getIntent().getIntExtra(IntentActivityUtil.INT_PARAME, 0);
        minDate = TimeUtils.babyMinBirth();
        maxDate = TimeUtils.babyMaxBirth();

        // Starts disabled; only detectSaveBtnEnable turns it back on.
        tvAddBaby.setEnabled(false);

        etBabyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                detectSaveBtnEnable();
            }
        });

        radiogroupSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                detectSaveBtnEnable();
            }
        });
    }

    /**
     * 更换头像、选择生日、保存的点击事件
     *
     * @param view
     */
    @OnClick({R.id.img_camera, R.id.tv_birth, R.id.tv_add_baby})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_camera:   // 更改头像
                CropAvatarUtil.showSelectImageSroucePop(this, layoutContainer);
                break;
            case R.id.tv_birth:     // 选择生日
                // Opens on the last chosen date and clamps selection to minDate..maxDate, given in
                // epoch milliseconds.
                DatePickerDialog dlg = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
                dlg.getDatePicker().setMinDate(minDate.getTime());
                dlg.getDatePicker().setMaxDate(maxDate.getTime());
                dlg.show();
                break;
            case R.id.tv_add_baby:  // 保存新增孩子
                doAddStudentAction();
                break;
        }
    }

    /**
     * 日期选择监听
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            // The month is zero-based, so picking 5 March 2018 gives monthOfYear 2, which is shown
            // as 3.
            tvBirth.setText(StringUtil.CpStrInt3Para(R.string.str_fill_babyinfo_birth, mYear, mMonth + 1, mDay));
            // The birth label now has text, so this call may be the one that enables saving.
            detectSaveBtnEnable();
        }
    };

    /**
     * 根据信息是否完全等条件确定按钮能否点击
     */
    private void detectSaveBtnEnable() {
        // Disabling first means any missing field leaves the button off; for example, clearing the
        // name disables it again even after a date was chosen.
        tvAddBaby.setEnabled(false);
        if (!TextUtils.isEmpty(CommonUtil.getEditTextStr(etBabyName))) {
            if (radioMale.isChecked() || radioFemale.isChecked()) {
                if (!TextUtils.isEmpty(tvBirth.getText())) {
                    tvAddBaby.setEnabled(true);
                }
            }
        }
    }

    /**
     * 新增学生请求
     */
    private void doAddStudentAction() {
        // Hides the keyboard before the progress indicator appears.
        CommonUtil.hideIMM(this);
        //显示加载进度
        setProgressVisibility(true);
        //请求参数
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", CommonData.mUserInfo.token);
        params.put("classid", classID);
        // Same +1 month shift as the label, but formatted with a different string resource for the
        // server.
        params.put("birthday", StringUtil.CpStrInt3Para(R.string.str_save_babyinfo_birth, mYear, mMonth + 1, mDay));
        // 1 for male and 0 otherwise; the button check guarantees that one of the two is checked.
        params.put("sex", radioMale.isChecked() ? 1 : 0);
        params.put("name", CommonUtil.getEditTextStr(etBabyName));
        if (userAvatarPhoto != null) {
            params.put("photo", StringUtil.bmp2ByteString(userAvatarPhoto));
        }
        Call<RspData<StudentInfo>> addStudentCall = RetrofitConfig.createService().addNewStudent(params);
        addStudentCall.enqueue(new APICallback<RspData<StudentInfo>>(this) {
            @Override
            public void onSuccess(final RspData<StudentInfo> responseData) {
                UMengEventAnalyticsUtils.ParentAddStudentEvent(AddNewBabyActivity.this);
                // responseData.data is the created student, whose id goes to the next screen;
                // finishing removes this form from the back stack.
                IntentActivityUtil.toActivityIntParam(AddNewBabyActivity.this, SelectBabyRelationActivity.class, responseData.data.getId());
                AddNewBabyActivity.this.finish();
            }

            @Override
            public void onError(String error) {
                // On failure the form stays open with its input intact, so the user can retry.
                CommonUtil.showToast(error);
            }
        });
    }

    @Override
    protected void doPhotoExtras() {
        // Hook from BaseAvatarActivity; keeps the full cropped bitmap for upload and displays a
        // copy passed through CircleImageUtil.
        userAvatarPhoto = decodeCropUri();
        imgAvatar.setImageBitmap(CircleImageUtil.getRoundedCornerBitmapChangeSize(userAvatarPhoto));
    }
}
