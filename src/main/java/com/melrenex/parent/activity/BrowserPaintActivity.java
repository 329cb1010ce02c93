/*
 * Supplies the parent app's server calls to the shared paint-picture browser. Deleting a work
 * calls the delete API with the user's token; on success the base class updates through
 * renderDelPaint, and on error it toasts and closes the screen. Uploading pictures posts the token
 * and paths, then posts an event so the class page refreshes, and records a statistics event.
 * Posting to the class timeline opens PostMyPaintActivity with the image address.
 */
package com.melrenex.parent.activity;

import com.melrenex.common.activity.BaseBrowserPaintPicsActivity;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.BaseEvents;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.APICommonCallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.UMengEventAnalyticsUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import retrofit.Call;

/**
 * 画作图片浏览界面
 */
public class BrowserPaintActivity extends BaseBrowserPaintPicsActivity {

	@Override
	protected String userWXAPPId() {
		return "YOUR_WX_APP_ID";
	}
	@Override
	protected String userQQAPPId() {
		return "YOUR_QQ_APP_ID";
	}
	//调方法，删除作品
	@Override
	public void delUserFPWork(String id) {
		Call<RspData> fingerPaintCall = RetrofitConfig.createService().delFingerPaintInQiniu(CommonData.mUserInfo.token, id);
		fingerPaintCall.enqueue(new APICallback<RspData>(this) {
			@Override
			public void onSuccess(RspData responseData) {
				CommonUtil.showToast(responseData.msg);
				// The server's message is shown first, then the base class removes the deleted
				// work from view.
				renderDelPaint();
			}

			@Override
			public void onError(String errorMsg) {
				CommonUtil.showToast(errorMsg);
				// A failed delete closes the browser rather than leaving it on the work.
				finish();
			}
		});
	}
	@Override
	public int getCurrentClassId() {
		// The class comes from the student currently selected in CommonData.
		return CommonData.mCurStudent.getStudent_class_id();
	}

	@Override
	public void callUploadPicsAPI(Object filesPath) {
		// 提交班级图片
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", CommonData.mUserInfo.token);
		// filesPath is stored unchanged under the json key, so its form is set by the caller.
		params.put("json", filesPath);
		Call<RspData> postPicsCall = RetrofitConfig.createService().postClassPics(params);

		postPicsCall.enqueue(new APICommonCallback<RspData>(this) {
			@Override
			public void onSuccess(RspData responseData) {
				CommonUtil.showToast(responseData.msg);
				
				// 发送通知，通知刷新班级页面
				EventBus.getDefault().post(new BaseEvents.PostPicsEvents());
				
				// 友盟统计逻辑
				UMengEventAnalyticsUtils.SendPhotoEvent(BrowserPaintActivity.this);
			}

			@Override
			public void onError(String errorMsg) {
				// On upload failure only the error is shown; no refresh event or statistics event
				// is sent.
				CommonUtil.showToast(errorMsg);
			}
		});		
	}

	@Override
	public void PostPaintToClassTimeline(String imageUrl) {
		IntentActivityUtil.toActivityStrParam(this, PostMyPaintActivity.class, imageUrl);
	}

}
