/*
 * Implements the parent app's save step for the shared profile editor. Editing the name only
 * changes the base class field realName and the row shown on screen, and nothing is sent until
 * checkSaveProfile runs. That method posts realName, sexIdx and the cropped photo together. It
 * then copies the returned values into both user info holders and opens MainActivity.
 */
package com.melrenex.parent.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrenex.common.activity.BaseProfileActivity;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.parent.R;
import com.melrenex.parent.pojo.UserRefreshRsp;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;

import java.util.HashMap;

import retrofit.Call;

public class ProfileActivity extends BaseProfileActivity {

    @Override
    public void doSaveSelectImg(String bmpStr) {
        // 头像随保存一起提交（checkSaveProfile），这里只关掉进度框
        setProgressVisibility(false);
    }

    @Override
    public void checkSaveProfile() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("token", CommonData.mUserInfo.token);
        CommonUtil.trackLogDebug("USER OLDER PHOTO = " + CommonData.mUserInfo.photo);
        params.put("name", realName);
        params.put("sex", sexIdx);
        // The photo is read again from the crop URI on every save and sent as an encoded string in
        // the same request.
        params.put("photo", StringUtil.bmp2ByteString(decodeCropUri()));

        Call<RspData<UserRefreshRsp>> profileCall = RetrofitConfig.createService().modifyUserInfo(params);
        profileCall.enqueue(new APICallback<RspData<UserRefreshRsp>>(ProfileActivity.this) {
            @Override
            public void onSuccess(RspData<UserRefreshRsp> responseData) {

                IntentActivityUtil.toActivity(ProfileActivity.this, MainActivity.class);
                // Fields are copied only when data is present; with a null body the old values
                // stay, but the screen still navigates and finishes.
                if (responseData.data != null) {
                    BaseData.mUserInfo.sex = CommonData.mUserInfo.sex = responseData.data.sex;
                    BaseData.mUserInfo.name = CommonData.mUserInfo.name = responseData.data.name;
                    BaseData.mUserInfo.photo = CommonData.mUserInfo.photo = responseData.data.photo;
                    CommonUtil.trackLogDebug("USER NEW PHOTO = " + CommonData.mUserInfo.photo);
                }

                finish();
            }

            @Override
            public void onError(String error) {

                // On error the screen stays open with the edits kept, so the save can be tried
                // again.
                CommonUtil.showToast(error);
            }
        });
    }

    @Override
    public void showChgUserName() {
        // 更改用户昵称
        View view = getLayoutInflater().inflate(R.layout.dlg_chg_user_name, null);
        final Dialog dlg = CommonUtil.createCustomDlg(ProfileActivity.this, view);
        ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ed_user_name is assigned further down, before the dialog is shown, so it is
                // already set when confirm can be clicked.
                String newName = CommonUtil.getEditTextStr(ed_user_name);

                // An empty name keeps the dialog open and shows a hint. An accepted name only
                // changes realName and the row on screen, not the server.
                if (TextUtils.isEmpty(newName)) {
                    CommonUtil.showToast(R.string.str_new_user_name);
                } else {
                    realName = newName;
                    layoutUserName.setContent(realName);
                    dlg.dismiss();
                }
            }
        });

        ed_user_name = (EditText) view.findViewById(R.id.ed_user_name);
        ed_user_name.setText(realName);
        // Puts the cursor after the current name; this needs realName to be non-null.
        ed_user_name.setSelection(realName.length());
        dlg.setCancelable(true);
        dlg.show();
        CommonUtil.setDlgParams(ProfileActivity.this, dlg);
    }
}
