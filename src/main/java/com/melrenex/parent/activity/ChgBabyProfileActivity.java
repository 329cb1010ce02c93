/*
 * Loads a StudentInfo from the intent extra, shows its birthday, sex and photo, and lets the
 * parent change them or unbind the child. Date picks update mYear, mMonth and mDay, and a cropped
 * image is kept in avatarPhoto. saveStudentInfo sends all of these in one request keyed by the
 * student id and the shared token in CommonData. Unbinding goes through a confirm dialog and a
 * server call, then removes the child from the shared student list and posts an EventBus event.
 */
package com.melrenex.parent.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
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
import com.melrenex.common.listener.DlgActionListener;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.CircleImageUtil;
import com.melrenex.common.utils.CommonDlgUtil;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.CropAvatarUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.common.utils.TimeUtils;
import com.melrenex.parent.R;
import com.melrenex.parent.pojo.StudentInfo;
import com.melrenex.parent.pojo.UserStudentInfo;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.Events;

import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import retrofit.Call;

/**
 * Edits the baby profile passed in the intent extra: birthday, sex and avatar. It can also unbind
 * the student from this parent. The server calls use the id of the student in the extra.
 */
public class ChgBabyProfileActivity extends BaseAvatarActivity {
    @BindView(R.id.tv_birth)
    TextView tvBirth;
    @BindView(R.id.radio_male)
    RadioButton radioMale;
    @BindView(R.id.radio_female)
    RadioButton radioFemale;
    @BindView(R.id.radiogroup_sex)
    RadioGroup radiogroupSex;
    @BindView(R.id.tv_unfocus_baby)
    TextView tvUnfocusBaby;
    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.img_camera)
    ImageView imgCamera;
    @BindView(R.id.layout_container)
    LinearLayout layoutContainer;
    @BindView(R.id.tv_save)
    TextView tvSave;

    /**
     * Read once in initViews from the intent; its id keys both the save and the unbind request,
     * and its name fills the unbind dialog text.
     */
    private StudentInfo studentDetail;

    /**
     * These hold the date picker's last values and start at the stored birthday. mMonth is
     * zero-based as the DatePicker delivers it, so it needs +1 whenever it is formatted.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Limits for the birthday picker, read from TimeUtils when the views are set up and applied in
     * onClick as epoch milliseconds.
     */
    private Date minDate;
    private Date maxDate;
    /**
     * Stays null until doPhotoExtras runs, so a save without a new picture sends no photo field at
     * all.
     */
    private Bitmap avatarPhoto;

    @Override
    public int getLayoutId() {
        return R.layout.activity_baby_chgprofile;
    }

    @Override
    public void initViews() {
        minDate = TimeUtils.babyMinBirth();
        maxDate = TimeUtils.babyMaxBirth();

        studentDetail = (StudentInfo) getIntent().getSerializableExtra(IntentActivityUtil.OBJECT_PARAME);
        // The stored birthday must be year-month-day joined by hyphens: "2015-03-08" shows as
        // "2015.03.08" and gives 2015, 2 and 8, the month lowered by one for the picker. Fewer
        // than three parts or a non-number makes the parsing below throw.
        tvBirth.setText(studentDetail.getBirthday().replaceAll("-", "."));
        String[] birth = studentDetail.getBirthday().split("-");
        mYear = Integer.parseInt(birth[0]);
        mMonth = Integer.parseInt(birth[1]) - 1;
        mDay = Integer.parseInt(birth[2]);
        // Only a sex value of 1 checks male; any other value, 0 included, checks female.
        radioMale.setChecked(studentDetail.getSex() == 1);
        radioFemale.setChecked(studentDetail.getSex() != 1);
        // The avatar is loaded only when a photo path exists; the path is turned into a full URL
        // and drawn through a circle transform, otherwise the layout's own image stays.
        if (!TextUtils.isEmpty(studentDetail.getPhoto())) {
            Glide.with(this).load(CommonUtil.getPhotoUrl(studentDetail.getPhoto()))
                    .transform(new GlideCircleTransform(this)).into(imgAvatar);
        }
    }

    @Override
    protected void doPhotoExtras() {
        // The full decoded crop is kept for upload, while the view only gets a resized, rounded
        // copy.
        avatarPhoto = decodeCropUri();
        imgAvatar.setImageBitmap(CircleImageUtil.getRoundedCornerBitmapChangeSize(avatarPhoto));
    }

    @OnClick({R.id.tv_birth, R.id.tv_unfocus_baby, R.id.tv_save, R.id.img_camera})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_birth:
                // The picker opens at the last chosen date, and the min and max limits block
                // birthdays outside the TimeUtils range.
                DatePickerDialog dlg = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
                dlg.getDatePicker().setMinDate(minDate.getTime());
                dlg.getDatePicker().setMaxDate(maxDate.getTime());
                dlg.show();
                break;
            case R.id.tv_unfocus_baby:
                showUnfocusDlg();
                break;
            case R.id.img_camera:
                CropAvatarUtil.showSelectImageSroucePop(this, layoutContainer);
                break;
            case R.id.tv_save:
                saveStudentInfo();
                break;
        }
    }

    /**
     * Sends the picker date, the sex from the radio state and, if one was chosen, the photo as a
     * byte string, all in one modifyStudentInfo call.
     */
    private void saveStudentInfo() {
        CommonUtil.hideIMM(this);
        setProgressVisibility(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", CommonData.mUserInfo.token);
        params.put("id", studentDetail.getId());
        // The month is held zero-based, so a picker value of 2 goes to the server as month 3.
        params.put("birthday", StringUtil.CpStrInt3Para(R.string.str_save_babyinfo_birth, mYear, mMonth + 1, mDay));
        params.put("sex", radioMale.isChecked() ? 1 : 0);
        if (avatarPhoto != null) {
            params.put("photo", StringUtil.bmp2ByteString(avatarPhoto));
        }
        Call<RspData> profileCall = RetrofitConfig.createService().modifyStudentInfo(params);
        profileCall.enqueue(new APICallback<RspData>(this) {

            // Only a transport failure hides the progress indicator; the success paths leave it
            // showing because they close the screen.
            @Override
            public void onFailure(Throwable t) {
                setProgressVisibility(false);
            }

            @Override
            public void onSuccess(RspData responseData) {
                CommonUtil.showToast(responseData.msg);
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFailAction(RspData responseData) {
                // A 400 response is treated like success: its message is shown, RESULT_OK is set
                // and the screen closes. Other failure codes get no action from this override.
                if (responseData.code == 400) {
                    CommonUtil.showToast(responseData.msg);
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                }
            }

            @Override
            public void onError(String error) {
                CommonUtil.showToast(error);
            }
        });

    }

    /**
     * Stores the chosen date, rewrites the label with the month shifted back to one-based, and
     * enables the save button; nothing is sent until save is tapped.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            tvBirth.setText(StringUtil.CpStrInt3Para(R.string.str_fill_babyinfo_birth, mYear, mMonth + 1, mDay));
            tvSave.setEnabled(true);
        }
    };

    /**
     * Puts the child's name into the confirm message; only the confirm button starts the unbind,
     * and cancel does nothing.
     */
    private void showUnfocusDlg() {
        CommonDlgUtil.showMsgConfirmDlg(this,
                StringUtil.CpStrStrPara(R.string.str_unfocus_baby, studentDetail.getName()), true, new DlgActionListener() {
                    @Override
                    public void confirmBtnClick() {
                        unbindStudentWithParent();
                    }

                    @Override
                    public void cancelBtnClick() {

                    }
                });
    }

    /**
     * Unbinds by token and student id; on success the local cleanup runs, and on error only a
     * toast is shown while the screen stays open.
     */
    private void unbindStudentWithParent() {
        Call<RspData> unbindCall = RetrofitConfig.createService().unbindStudent(CommonData.mUserInfo.token,
                studentDetail.getId());
        unbindCall.enqueue(new APICallback<RspData>(this) {
            @Override
            public void onSuccess(RspData responseData) {
                doUnbindBabyAction();
            }

            @Override
            public void onError(String error) {
                CommonUtil.showToast(error);
            }
        });
    }

    private void doUnbindBabyAction() {
        // Removes the first entry in the shared student list with a matching id. The break right
        // after remove ends the for-each loop before its iterator touches the changed list.
        for (UserStudentInfo item : CommonData.mUserInfo.student) {
            if (item.getStudent_id() == studentDetail.getId()) {
                CommonData.mUserInfo.student.remove(item);
                break;
            }
        }

        // Other screens learn of the unbind through this event; the activity then closes without
        // setting a result.
        EventBus.getDefault().post(new Events.UnbindStudentEvent());
        finish();
    }
}
