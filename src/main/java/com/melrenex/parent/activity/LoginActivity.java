/*
 * Logs a parent in with a phone number and an SMS code. The phone field inside
 * CommonVerifyCodeLayout reports its validity through setVerifyBtnEnablity, and the code field
 * reports through a text watcher. The login button is enabled only when both flags are true. A
 * successful login stores the returned user in BaseData and CommonData, saves it to a file, and
 * persists the login flag and token. It then routes to profile completion, the main screen or
 * adding a child before closing this screen.
 */
package com.melrenex.parent.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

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
import com.melrenex.parent.utils.BaseAction;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.UMengEventAnalyticsUtils;

import org.greenrobot.eventbus.Subscribe;

import retrofit.Call;

public class LoginActivity extends BaseActivity implements GetVerifyCodeListener {
	@BindView(R.id.et_telcode)
	EditText etTelcode;
	@BindView(R.id.layout_tel_code)
	CommonVerifyCodeLayout layoutTelCode;
	@BindView(R.id.tv_login_error)
	TextView tvLoginError;
	@BindView(R.id.tv_login)
	TextView tvLogin;
	@BindView(R.id.tv_register)
	TextView tvRegister;

	/**
	 * Captured from the inputs only when the login button is pressed, and read later by login().
	 */
	public String strPhone;
	public String strSMSCode;
	public boolean verPhoneEnable = false;
	public boolean verCodeEnable = false;

	@Override
	public int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	public void initViews() {
		layoutTelCode.setVerifyListener(this);

		setErrorVisibility("");

		// 登录按钮
		tvLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doLogin();
			}
		});
		etTelcode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Any non-empty code counts; no length or format check is made here.
				verCodeEnable = editable.toString().length() > 0;
				checkLoginEnable();
			}
		});
		// Runs once at start, so the button begins disabled because both flags are still false.
		checkLoginEnable();
		BaseAction.removeUserPushTag();
	}

	private void doLogin() {
		setErrorVisibility("");
		strPhone = layoutTelCode.getContent();
		strSMSCode = CommonUtil.getEditTextStr(etTelcode);
		// 验证输入
		if (validateInput(strPhone, strSMSCode))
			login();
	}

	/**
	 * 验证手机号和验证码
	 */
	private boolean validateInput(String phone, String smscode) {
		boolean result = false;
		// The phone is checked first, so only one message shows even when both fields are empty.
		if (CommonUtil.isNullOrEmpty(phone)) {
			setErrorVisibility(R.string.input_your_phone);
		} else if (CommonUtil.isNullOrEmpty(smscode)) {
			setErrorVisibility(R.string.input_your_smscode);
		} else {
			result = true;
		}
		return result;
	}

	private void setErrorVisibility(String errStr) {
		// An empty message hides the line with INVISIBLE, so it keeps its layout space and the
		// form does not shift.
		if (TextUtils.isEmpty(errStr))
			tvLoginError.setVisibility(View.INVISIBLE);
		else {
			tvLoginError.setVisibility(View.VISIBLE);
			tvLoginError.setText(errStr);
		}
	}

	private void setErrorVisibility(int errId) {
		tvLoginError.setVisibility(View.VISIBLE);
		tvLoginError.setText(StringUtil.CpStrGet(errId));
	}

	@Override
	public void setVerifyBtnEnablity(boolean enable) {
		verPhoneEnable = enable;
		checkLoginEnable();
	}

	private void checkLoginEnable() {
		tvLogin.setEnabled(verPhoneEnable && verCodeEnable);
	}

	@Override
	public void doGetVerifyCode() {
		setErrorVisibility("");
		// The number is read from the layout at request time, not from strPhone, which is only set
		// on login.
		this.getIdentifyingCode(getPhoneNumber());
	}

	@Override
	public String getPhoneNumber() {
		return layoutTelCode.getContent();
	}

	@Override
	public void showErrorString(int errStrId) {
		setErrorVisibility(errStrId);
	}

	/**
	 * 获取短信验证码
	 */
	private void getIdentifyingCode(String telnum) {
		CommonUtil.hideIMM(this);
		Call<RspData<SMSCodeRsp>> verifyCodeCall = RetrofitConfig.createService().getSMSCode(telnum, "");
		verifyCodeCall.enqueue(new APICallback<RspData<SMSCodeRsp>>(this) {
			@Override
			public void onSuccess(RspData<SMSCodeRsp> responseData) {
			}

			@Override
			public void onError(String errorMsg) {
				// A failed request shows the error and resets the code button in the layout.
				setErrorVisibility(errorMsg);
				layoutTelCode.resetCodeBtn();
			}
		});
	}

	public void gotoRegister(View view) {
		IntentActivityUtil.toActivity(this, RegisterActivity.class);
	}

	/**
	 * 登录/注册
	 */
	private void login() {
		CommonUtil.hideIMM(this);
		// show progress
		setProgressVisibility(true);

		Call<RspData<ParentUserInfo>> loginCall = RetrofitConfig.createService().loginUser(strPhone, strSMSCode);
		loginCall.enqueue(new APICallback<RspData<ParentUserInfo>>(this) {
			@Override
			public void onSuccess(RspData<ParentUserInfo> responseData) {
				// Both static holders get the same user object, so code reading either one sees
				// this login.
				BaseData.mUserInfo = CommonData.mUserInfo = responseData.data;

				// 保存用户信息
				FileUtils.saveParentDataToFile(LoginActivity.this, responseData.data);
				UMengEventAnalyticsUtils.LoginEvent();

				// gotoNextActivity dereferences CommonData.mUserInfo, so it must run after the
				// assignment above.
				gotoNextActivity();
			}

			@Override
			public void onError(String errorMsg) {
				setErrorVisibility(errorMsg);
			}
		});
	}

	/**
	 * 登录后进入下一个界面
	 */
	private void gotoNextActivity(){
		SPUtil.getInstance().setValue("HAS_LOGIN", true);
		SPUtil.getInstance().setValue("USER_TOKEN", CommonData.mUserInfo.token);
		if (TextUtils.isEmpty(CommonData.mUserInfo.name)){
			// 补充资料
			IntentActivityUtil.toActivity(this, RegProfileActivity.class);
		}
		else{
			// A null or empty student list sends the parent to add a child instead of to the main
			// screen.
			if (CommonData.mUserInfo.student != null && CommonData.mUserInfo.student.size() > 0){
				IntentActivityUtil.toActivity(this, MainActivity.class);
			}
			else{
				// 绑定/注册宝贝
				IntentActivityUtil.toActivity(this, AddBabyActivity.class);
			}

		}
		// Every route closes the login screen, so it is not left behind the next screen.
		finish();
	}

	@Subscribe
	public void onRegSucEvent(BaseEvents.RegSucEvent event) {
		finish();
	}

}
