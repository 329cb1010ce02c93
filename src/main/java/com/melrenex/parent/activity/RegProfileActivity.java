/*
 * Collects a name, a sex and an optional avatar for the signed-in user and sends them in one
 * profile update. The camera icon opens the image source picker. The crop result arrives in
 * doPhotoExtras, which keeps the bitmap for the save. On success the returned fields are stored
 * and written to file, and the user goes to MainActivity if any student is linked, otherwise to
 * AddBabyActivity.
 */
package com.melrenex.parent.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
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
import com.melrenex.common.utils.FileUtils;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.parent.R;
import com.melrenex.parent.pojo.UserRefreshRsp;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;

import java.util.HashMap;

import retrofit.Call;

public class RegProfileActivity extends BaseAvatarActivity {
    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.radio_male)
    RadioButton radioMale;
    @BindView(R.id.radio_female)
    RadioButton radioFemale;
    @BindView(R.id.radiogroup_sex)
    RadioGroup radiogroupSex;
    @BindView(R.id.img_camera)
    ImageView imgCamera;
    @BindView(R.id.layout_container)
    LinearLayout layoutContainer;

    /**
     * Cropped avatar kept from doPhotoExtras; it stays null when no picture has been chosen, and
     * it is sent as it is.
     */
    private Bitmap userAvatarPhoto;

    @Override
    public void initViews() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_regprofile;
    }

    private void selectUserAvatar() {
        CropAvatarUtil.showSelectImageSroucePop(this, layoutContainer);
    }

    /**
     * 图片裁减完成后的处理
     */
    @Override
    protected void doPhotoExtras() {
        // The full bitmap is kept for upload; only the copy on screen is rounded and resized.
        userAvatarPhoto = decodeCropUri();
        imgAvatar.setImageBitmap(CircleImageUtil.getRoundedCornerBitmapChangeSize(userAvatarPhoto));
    }


    /**
     * 保存用户信息
     */
    public void checkSaveProfile() {
        String realName = CommonUtil.getEditTextStr(etName);
        if (TextUtils.isEmpty(realName)) { // 判断是否输入有效
            CommonUtil.showToast(R.string.str_nickname_hint);
        } else {

            // The keyboard is closed and progress is shown before the request is queued.
            CommonUtil.hideIMM(this);
            setProgressVisibility(true);
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", CommonData.mUserInfo.token);
            params.put("name", realName);
            // Sex is 1 when male is checked and 0 otherwise, so 0 is sent when neither button is
            // checked.
            params.put("sex", radioMale.isChecked() ? 1 : 0);
            params.put("photo", StringUtil.bmp2ByteString(userAvatarPhoto));

            Call<RspData<UserRefreshRsp>> profileCall = RetrofitConfig.createService().modifyUserInfo(params);
            profileCall.enqueue(new APICallback<RspData<UserRefreshRsp>>(RegProfileActivity.this) {
                @Override
                public void onSuccess(RspData<UserRefreshRsp> responseData) {
                    // Unlike ProfileActivity, this updates only CommonData.mUserInfo and then
                    // saves it to file.
                    if (responseData.data != null) {
                        CommonData.mUserInfo.sex = responseData.data.sex;
                        CommonData.mUserInfo.name = responseData.data.name;
                        CommonData.mUserInfo.photo = responseData.data.photo;
                        FileUtils.saveParentDataToFile(RegProfileActivity.this, CommonData.mUserInfo);
                    }
                    // A null or empty student list sends the user on to AddBabyActivity; one or
                    // more students go straight to MainActivity.
                    if (CommonData.mUserInfo.student != null && CommonData.mUserInfo.student.size() > 0) {
                        IntentActivityUtil.toActivity(RegProfileActivity.this, MainActivity.class);
                    } else {
                        IntentActivityUtil.toActivity(RegProfileActivity.this, AddBabyActivity.class);
                    }

                    // Finishing after the start removes this screen from the back stack, so
                    // pressing back does not return to it.
                    finish();
                }

                @Override
                public void onError(String error) {
                    // On error the form and the chosen avatar stay, so save can be pressed again.
                    CommonUtil.showToast(error);
                }
            });
        }
    }

    @OnClick({R.id.img_camera, R.id.tv_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_camera:
                selectUserAvatar();
                break;
            case R.id.tv_save:
                checkSaveProfile();
                break;
        }
    }
}
