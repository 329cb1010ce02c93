/*
 * Handles the result of a Ping++ payment screen and routes it to overridable hooks.
 * onActivityResult reads the pay_result extra and calls paySuccessed, payFail, payCanceled or
 * payInvalide. Any other request code, or a result code other than RESULT_OK, goes to the
 * superclass. paySuccessed writes the paid VIP type onto the matching student in the shared user
 * info, saves it, and posts an event.
 */
package com.melrenex.parent.activity;

import android.app.Activity;
import android.content.Intent;

import com.melrenex.common.activity.BaseActivity;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.FileUtils;
import com.melrenex.parent.R;
import com.melrenex.parent.pojo.UserStudentInfo;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.Events;
import com.pingplusplus.android.Pingpp;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePayActivity extends BaseActivity {

	/**
	 * pingxx 支付
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (resultCode == Activity.RESULT_OK && requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			String result = data.getExtras().getString("pay_result");
			String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
			String extraMsg = data.getExtras().getString("extra_msg");
			
			// Matching ignores case; a value outside the four handled ones leads to no action.
			if (result.equalsIgnoreCase("success")) {
				paySuccessed();
			} else if (result.equalsIgnoreCase("fail")) {
				payFail();
			} else if (result.equalsIgnoreCase("cancel")) {
				payCanceled();
			} else if (result.equalsIgnoreCase("invalid")) {
				// For an invalid result, the error message chooses the toast: a missing WeChat app
				// gets its own hint, anything else the general failure hint, and payInvalide runs
				// after either.
				if (errorMsg.equalsIgnoreCase("wx_app_not_installed")) {
					CommonUtil.showToast(R.string.str_payment_not_install_wx);
				} else {
					CommonUtil.showToast(R.string.str_pay_result_fail_hint);
				}
				payInvalide();
			}
			
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}
	
	
	/**
	 * The VIP event is posted even when no student in the list matches payStudentId.
	 */
	public void paySuccessed() {
		CommonUtil.trackLogDebug("paySuccessed");
		// 更新内存中的VIP状态并保存到文件
		for (UserStudentInfo userStudentInfo : CommonData.mUserInfo.student) {
			// Ids are compared with payStudentId; the first match gets payVipType, the whole user
			// info is written to file, and the loop stops, so at most one student changes.
			if (userStudentInfo.getStudent_id() == CommonData.payStudentId) {
				// 找到会员
				userStudentInfo.setIs_vip(CommonData.payVipType);
				FileUtils.saveParentDataToFile(BasePayActivity.this, CommonData.mUserInfo);
				
				break;
			}
		}
		// 发送VIP支付成功的事件
		EventBus.getDefault().post(new Events.BabyVIPPayedEvent());
	}
	
	public void payFail() {
		CommonUtil.showToast(R.string.str_pay_result_fail_hint);
	}
	
	public void payCanceled() {
		CommonUtil.showToast(R.string.str_pay_result_cancel_hint);
	}
	
	public void payInvalide() {
		
	}


}
