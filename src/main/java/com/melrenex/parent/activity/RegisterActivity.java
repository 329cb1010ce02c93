/*
 * Registers a parent account from a phone number and an SMS code. CommonVerifyCodeLayout supplies
 * the phone number and reports through the GetVerifyCodeListener methods whether its phone input
 * is usable. The code field's watcher sets the second flag, and the register button is enabled
 * only while both flags are true. Pressing the button checks the terms checkbox, then checks for
 * empty input, then sends registerUser. On success the stored preferences are reset, the new
 * user's data and token are saved, RegProfileActivity is opened, a RegSucEvent is posted and this
 * screen closes; any failure text appears in tvRegError.
 */
package com.melrenex.parent.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrenex.common.activity.BaseActivity;
import com.melrenex.common.listener.GetVerifyCodeListener;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.pojo.SMSCodeRsp;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.BaseEvents;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.FileUtils;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.SPUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.common.widget.CommonVerifyCodeLayout;
import com.melrenex.parent.R;
import com.melrenex.parent.pojo.ParentUserInfo;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.WebUrlUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit.Call;

public class RegisterActivity extends BaseActivity implements GetVerifyCodeListener {

    @BindView(R.id.tv_reg_error)
    TextView tvRegError;
    @BindView(R.id.layout_tel_code)
    CommonVerifyCodeLayout layoutTelCode;
    @BindView(R.id.et_telcode)
    EditText etTelcode;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.check_read)
    CheckBox checkRead;
    @BindView(R.id.tv_terms)
    TextView tvTerms;

    /**
     * Copied from the inputs in doRegister just before register() sends them, so the request
     * carries the values as they were when the button was pressed.
     */
    private String strPhone;
    private String strSMSCode;

    /**
     * Both flags start false, so the register button stays disabled until the layout reports a
     * usable phone and at least one character is typed into the code field.
     */
    public boolean verPhoneEnable = false;
    public boolean verCodeEnable = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initViews() {

        layoutTelCode.setVerifyListener(this);

        setErrorVisibility("");

        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doRegister();
            }
        });

        etTelcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text counts; the length or format of the code is not checked here.
                verCodeEnable = (editable.toString().length() > 0);
                checkLoginEnable();
            }
        });

        // Applies the initial false/false state, so the button starts disabled.
        checkLoginEnable();
    }

    @Override
    public void setVerifyBtnEnablity(boolean bEnable) {
        verPhoneEnable = bEnable;
        checkLoginEnable();
    }

    private void checkLoginEnable() {
        tvRegister.setEnabled(verPhoneEnable&&verCodeEnable);
    }

    private void doRegister() {
        setErrorVisibility("");
        // The terms checkbox is checked before any input is read, so while it is unticked the
        // empty-input messages never appear.
        if (!checkRead.isChecked()) {
            setErrorVisibility(R.string.str_reg_agree_terms);
            return;
        }
        strPhone = layoutTelCode.getContent();
        strSMSCode = CommonUtil.getEditTextStr(etTelcode);
        if (validateInput(strPhone, strSMSCode)) {
            register();
        }
    }

    /**
     * Checks the phone before the code and reports only the first missing one; for example, with
     * both empty only input_your_phone is shown. Returns true only when both are non-empty.
     */
    private boolean validateInput(String phone, String smscode) {
        boolean ret = false;
        if (CommonUtil.isNullOrEmpty(phone)) {
            setErrorVisibility(R.string.input_your_phone);
        } else if (CommonUtil.isNullOrEmpty(smscode)) {
            setErrorVisibility(R.string.input_your_smscode);
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * A null or empty message hides the label with INVISIBLE, which keeps its layout space so the
     * form does not shift.
     */
    private void setErrorVisibility(String msg) {
        if (TextUtils.isEmpty(msg)) {
            tvRegError.setVisibility(View.INVISIBLE);
        } else {
            tvRegError.setVisibility(View.VISIBLE);
            tvRegError.setText(msg);
        }
    }
    /**
     * Unlike the String overload, this one always makes the label visible, because a resource id
     * is never treated as empty.
     */
    private void setErrorVisibility(int strID) {
        tvRegError.setVisibility(View.VISIBLE);
        tvRegError.setText(StringUtil.CpStrGet(strID));
    }

    @Override
    public void doGetVerifyCode() {
        setErrorVisibility("");
        getIdentifyingCode(getPhoneNumber());
    }

    @Override
    public String getPhoneNumber() {
        return layoutTelCode.getContent();
    }

    private void getIdentifyingCode(String strPhone) {
        CommonUtil.hideIMM(this);
        Call<RspData<SMSCodeRsp>> verifyCodeCall = RetrofitConfig.createService().getSMSCode(strPhone, "1");
        verifyCodeCall.enqueue(new APICallback<RspData<SMSCodeRsp>>(this) {

            @Override
            public void onSuccess(RspData<SMSCodeRsp> responseData) {
            }

            @Override
            public void onError(String error) {
                setErrorVisibility(error);
                // On failure the layout's code button is reset so the user can request a code
                // again.
                layoutTelCode.resetCodeBtn();
            }
        });
    }


    private void register() {
        setErrorVisibility("");
        // The error is cleared and progress is shown before the keyboard is hidden and the request
        // is queued.
        setProgressVisibility(true);
        CommonUtil.hideIMM(this);
        Call<RspData<ParentUserInfo>> regCall = RetrofitConfig.createService().registerUser(strPhone, strSMSCode);
        regCall.enqueue(new APICallback<RspData<ParentUserInfo>>(this) {

            @Override
            public void onSuccess(RspData<ParentUserInfo> responseData) {
                // 注册完成

                SPUtil.getInstance().clear();

                IntentActivityUtil.toActivity(RegisterActivity.this, RegProfileActivity.class);

                EventBus.getDefault().post(new BaseEvents.RegSucEvent());

                // The preferences were cleared at the start of this callback, so HAS_LOGIN and
                // USER_TOKEN must be written after that clear; reversing the order would erase
                // them.
                SPUtil.getInstance().setValue("HAS_LOGIN", true);
                // BaseData and CommonData are both pointed at the same response object.
                BaseData.mUserInfo = CommonData.mUserInfo = responseData.data;
                FileUtils.saveParentDataToFile(RegisterActivity.this, responseData.data);
                SPUtil.getInstance().setValue("USER_TOKEN", responseData.data.token);
                finish();
            }

            @Override
            public void onError(String error) {
                setErrorVisibility(error);
            }
        });
    }

    @Override
    public void showErrorString(int strId) {
        setErrorVisibility(strId);
    }


    @OnClick(R.id.tv_terms)
    public void onClick() {
        IntentActivityUtil.toBrowserInAPPActivity(this, WebviewActivity.class, getString(R.string.str_setting_terms), WebUrlUtils.getTermsUrl());
    }
}
