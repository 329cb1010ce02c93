/*
 * Screen for completing a newly linked child's profile. It fetches the student by the id passed in
 * the intent and fills name, birthday, gender and avatar. The user can then change the birthday
 * with a bounded date picker, the gender with radio buttons and the avatar through
 * BaseAvatarActivity's crop flow. mYear, mMonth and mDay hold the chosen date with a zero-based
 * month. renderView and the date listener write them; the picker and save read them. A successful
 * save moves on to SelectBabyRelationActivity.
 */
package com.melrenex.parent.activity;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.melrenex.common.activity.BaseAvatarActivity;
import com.melrenex.common.glide.GlideCircleTransform;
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

import java.util.Date;
import java.util.HashMap;

import retrofit.Call;

public class AddBabyProfileActivity extends BaseAvatarActivity {

    @BindView(R.id.layout_container)
    LinearLayout layoutContainer;
    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.img_camera)
    ImageView imgCamera;
    @BindView(R.id.radio_female)
    RadioButton radioFemale;
    @BindView(R.id.radio_male)
    RadioButton radioMale;
    @BindView(R.id.radiogroup_sex)
    RadioGroup radiogroupSex;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_birth)
    TextView tvBirth;
    @BindView(R.id.tv_name)
    TextView tvName;
    private StudentInfo studentDetail;
    /**
     * Read from the intent's int parameter, defaulting to 0 when absent; used for the fetch and
     * the save, and forwarded to the next screen.
     */
    private int studentId;
    /**
     * Stays null unless the user crops a new avatar, and only then is a photo sent on save.
     */
    private Bitmap userAvatarPhoto;
    private Date minDate;
    private Date maxDate;

    @Override
    public int getLayoutId() {
        return R.layout.activity_baby_addprofile;
    }

    @Override
    public void initViews() {
        // Birthday bounds are computed once here and applied to the picker each time it opens.
        minDate = TimeUtils.babyMinBirth();
        maxDate = TimeUtils.babyMaxBirth();

        // Kept disabled until the fetched data shows a birthday.
        tvSave.setEnabled(false);
        studentId = getIntent().getIntExtra(IntentActivityUtil.INT_PARAME, 0);
        // Asynchronous: renderView runs when the fetch succeeds, and on failure the screen shows
        // the error and closes.
        getChildDetail();

        //性别监听
        radiogroupSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                detectSaveBtnEnable();
            }
        });
    }

    /**
     * This only ever enables the button; it needs a checked gender and a non-empty birthday text.
     */
    private void detectSaveBtnEnable() {
        if ((radioMale.isChecked() || radioFemale.isChecked()) && !TextUtils.isEmpty(tvBirth.getText())) {
            tvSave.setEnabled(true);
        }
    }

    private void getChildDetail() {
        setProgressVisibility(true);
        Call<RspData<StudentInfo>> call = RetrofitConfig.createService().getStudentInfo(CommonData.mUserInfo.token, studentId);
        call.enqueue(new APICallback<RspData<StudentInfo>>(this) {
            @Override
            public void onSuccess(RspData<StudentInfo> responseData) {
                // studentDetail must be set before renderView, which reads it throughout.
                studentDetail = responseData.data;
                renderView();
            }

            @Override
            public void onError(String error) {
                CommonUtil.showToast(error);
                finish();
            }
        });
    }

    private void renderView() {
        tvName.setText(studentDetail.getName());

        // With no birthday on record, saving stays off and the date fields keep their current
        // values until the user picks a date.
        if (TextUtils.isEmpty(studentDetail.getBirthday())) {
            tvSave.setEnabled(false);
        } else {
            // Expects "yyyy-MM-dd": "2015-03-08" shows as "2015.03.08" and splits into year 2015,
            // month 3 and day 8.
            tvBirth.setText(studentDetail.getBirthday().replaceAll("-", "."));
            String[] birth = studentDetail.getBirthday().split("-");
            mYear = Integer.parseInt(birth[0]);
            // DatePicker months start at 0, so March is stored as 2.
            mMonth = Integer.parseInt(birth[1]) - 1;
            mDay = Integer.parseInt(birth[2]);
            tvSave.setEnabled(true);
        }

        if (!TextUtils.isEmpty(studentDetail.getPhoto())) {
            Glide.with(this).load(CommonUtil.getPhotoUrl(studentDetail.getPhoto())).transform(new GlideCircleTransform(this)).into(imgAvatar);
        }

        // Exactly one radio ends up checked: sex 1 means male, and any other value shows female.
        radioMale.setChecked(studentDetail.getSex() == 1);
        radioFemale.setChecked(studentDetail.getSex() != 1);
        // Re-checks the button now that gender is set; it stays disabled while the birthday text
        // is empty.
        detectSaveBtnEnable();
    }

    @OnClick({R.id.img_camera, R.id.tv_birth, R.id.tv_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_camera: {
                CropAvatarUtil.showSelectImageSroucePop(this, layoutContainer);
            }
            break;
            case R.id.tv_birth: {
                // The picker opens on the stored date; its month argument is zero-based like
                // mMonth.
                DatePickerDialog dlg = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
                dlg.getDatePicker().setMinDate(minDate.getTime());
                dlg.getDatePicker().setMaxDate(maxDate.getTime());
                dlg.show();
            }
            break;
            case R.id.tv_save: {
                doSaveStudentInfo();
            }
            break;
        }
    }

    /**
     * Sends token, id, birthday, sex and optionally photo in one modifyStudentInfo request.
     */
    private void doSaveStudentInfo() {
        CommonUtil.hideIMM(this);
        setProgressVisibility(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", CommonData.mUserInfo.token);
        params.put("id", studentId);
        // Adds 1 to turn the zero-based month back into a calendar month, so stored month 2 is
        // sent as 3 in the save format's string resource.
        params.put("birthday", StringUtil.CpStrInt3Para(R.string.str_save_babyinfo_birth, mYear, mMonth + 1, mDay));
        // Mirrors renderView: male becomes 1 and female becomes 0.
        params.put("sex", radioMale.isChecked() ? 1 : 0);

        if (null != userAvatarPhoto) {
            // Without a newly cropped avatar, the request has no photo key at all.
            params.put("photo", StringUtil.bmp2ByteString(userAvatarPhoto));
        }

        //请求API
        Call<RspData> call = RetrofitConfig.createService().modifyStudentInfo(params);
        call.enqueue(new APICallback<RspData>(this) {
            @Override
            public void onSuccess(RspData responseData) {
                // The same studentId is passed on, and finish() keeps this screen off the back
                // stack.
                IntentActivityUtil.toActivityIntParam(AddBabyProfileActivity.this, SelectBabyRelationActivity.class, studentId);
                finish();
            }

            @Override
            public void onError(String error) {
                // The screen stays open with the user's choices kept, so saving can be retried.
                CommonUtil.showToast(error);
            }
        });
    }

    /**
     * Stores the zero-based month from the picker, but formats the label with month + 1; for
     * example, picking March 8 2015 stores 2 and displays 3.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;

                    tvBirth.setText(StringUtil.CpStrInt3Para(R.string.str_fill_babyinfo_birth, mYear, mMonth + 1, mDay));
                    detectSaveBtnEnable();
                }
            };

    /**
     * Declared after the listener but used through it; as int fields they start at 0 until
     * renderView or the picker sets them.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    @Override
    protected void doPhotoExtras() {
        userAvatarPhoto = decodeCropUri();
        imgAvatar.setImageBitmap(CircleImageUtil.getRoundedCornerBitmapChangeSize(userAvatarPhoto));
    }
}
