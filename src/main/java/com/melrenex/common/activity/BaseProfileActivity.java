/*
 * Profile editor that shows the current avatar, name and sex from BaseData.mUserInfo and lets the
 * user change them. Tapping the avatar opens the image source popup. The cropped result arrives
 * through doPhotoExtras, is shown as a circle, and is passed to the subclass as Base64. The sex
 * popup reports back through selectUserSex. Name editing, saving and the image save call are left
 * to subclasses.
 */
package com.melrenex.common.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrenex.common.R;
import com.melrenex.common.glide.GlideCircleTransform;
import com.melrenex.common.listener.SelectSexListener;
import com.melrenex.common.popwin.SexSelectMenuPopwindow;
import com.melrenex.common.utils.Base64Util;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.CircleImageUtil;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.CropAvatarUtil;
import com.melrenex.common.widget.CommonProfileLayout;
import com.melrenex.common.widget.CommonTitleLayout;

/**
 * desc   : 个人资料编辑(头像、姓名、性别)
 */
public abstract class BaseProfileActivity extends BaseAvatarActivity implements View.OnClickListener,
        SelectSexListener {
    public CommonTitleLayout layoutTitle;
    public LinearLayout layoutContainer;
    public ImageView imgAvatar;

    public CommonProfileLayout layoutUserName;
    public CommonProfileLayout layoutUserSex;
    public TextView tvSave;
    public String filepath;              //文件路径
    public EditText ed_user_name;        //用户的真实姓名

    public String realName;
    /**
     * 1 means male. Any other value is displayed as female, and selectUserSex sets 0 for female.
     */
    public int sexIdx = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_profile;
    }

    @Override
    public void initViews() {
        layoutContainer = (LinearLayout) findViewById(R.id.layout_container);
        layoutTitle = (CommonTitleLayout) findViewById(R.id.layout_title);
        CommonUtil.setLayoutTitleParams(layoutTitle, true);
        imgAvatar = (ImageView) findViewById(R.id.img_avatar);
        imgAvatar.setOnClickListener(this);

        layoutUserName = (CommonProfileLayout) findViewById(R.id.layout_user_name);
        layoutUserName.setOnClickListener(this);
        layoutUserSex = (CommonProfileLayout) findViewById(R.id.layout_user_sex);
        layoutUserSex.setOnClickListener(this);

        tvSave = (TextView) findViewById(R.id.tv_save);
        tvSave.setOnClickListener(this);
        // The save button's background follows the user role.
        tvSave.setBackgroundResource(BaseData.isTeacherType ?
                R.drawable.bg_fill_teacher_btn :
                R.drawable.bg_fill_parent_btn);

        // The avatar is only loaded when a photo is stored. Otherwise the layout's default image
        // stays.
        if (!TextUtils.isEmpty(BaseData.mUserInfo.photo)) {
            Glide.with(this)
                    .load(CommonUtil.getPhotoUrl(BaseData.mUserInfo.photo))
                    .transform(new GlideCircleTransform(this))
                    .into(imgAvatar);
        }

        sexIdx = BaseData.mUserInfo.sex;
        realName = BaseData.mUserInfo.name;

        layoutUserName.setContent(realName);
        // Only 1 shows male, so any other stored value is shown as female.
        layoutUserSex.setContent(sexIdx == 1 ? R.string.str_sex_male : R.string.str_sex_female);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.img_avatar) {
            CropAvatarUtil.showSelectImageSroucePop(BaseProfileActivity.this,
                    layoutContainer);
        } else if (viewId == R.id.layout_user_name) {
            showChgUserName();
        } else if (viewId == R.id.layout_user_sex) {
            doShowSexSelect();
        } else if (viewId == R.id.tv_save) {
            checkSaveProfile();
        }
    }

    private void doShowSexSelect() {
        SexSelectMenuPopwindow picPopWin = new SexSelectMenuPopwindow(this);
        picPopWin.doShow(BaseProfileActivity.this, layoutContainer);
    }

    /**
     * Shows the cropped image with rounded corners right away and turns on the progress dialog.
     * The full cropped bitmap, not the resized one, is encoded to Base64 for doSaveSelectImg. This
     * class does not hide the dialog afterwards.
     */
    @Override
    protected void doPhotoExtras() {

        Bitmap photo = decodeCropUri();

        imgAvatar.setImageBitmap(CircleImageUtil.getRoundedCornerBitmapChangeSize(
                photo));

        setProgressVisibility(true);

        doSaveSelectImg(bmp2ByteString(photo));
    }

    private String bmp2ByteString(Bitmap bmp) {
        return Base64Util.bitmapToBase64(bmp);
    }

    @Override
    public void selectUserSex(boolean bSelectMale) {
        // Maps the popup choice onto the same 1/0 coding read in initViews.
        sexIdx = bSelectMale ? 1 : 0;
        layoutUserSex.setContent(sexIdx == 1 ? R.string.str_sex_male : R.string.str_sex_female);
    }

    public abstract void showChgUserName();

    public abstract void checkSaveProfile();

    public abstract void doSaveSelectImg(String imgBase64);
}
