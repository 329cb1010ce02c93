/*
 * Fills in the parent-side hooks of a shared homework screen. It loads the current student's
 * submissions for the day's homework, deletes a chosen submission, and opens an upload screen
 * whose successful return triggers a reload. The inherited isSpecialHW flag picks between the
 * special-class and regular endpoints in each of these calls. Every request carries the token from
 * CommonData.mUserInfo, so a logged-in user must be set before any of them runs. onResume sizes
 * the media area and shows the play button only when the homework has a video URL.
 */
package com.melrenex.parent.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.melrenex.common.pojo.RspData;
import com.melrenex.common.pojo.UserWorkPojo;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.APICommonCallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.BaseAction;
import com.melrenex.parent.utils.CommonData;

import java.util.ArrayList;

import retrofit.Call;

public class HomeWorkActivity extends BaseNetworkHWActivity {

	@Override
	protected void setUILayout() {
	}

	@Override
	protected Class<?> browserPicsActivityName() {
		return BrowserPicsActivity.class;
	}

	@Override
	protected Class<?> workHistoryActivityName() {
		return null;
	}

	@Override
	public void onAwardPopDismiss() {
	}

	@Override
	protected void callSpecialClassHWAPI(String workId) {
	}

	@Override
	protected void callDelHomeworkAPI() {
		// The special and regular delete endpoints take the class work id and the item id in
		// opposite argument positions. tryDelHomeworkItem is dereferenced on both branches, so it
		// must be set before this runs.
		Call<RspData> deleteHomeworkCall;
		if (isSpecialHW){
			deleteHomeworkCall = RetrofitConfig.createService().deleteSpecialHomework(CommonData.mUserInfo.token, tryDelHomeworkItem.getClass_work_id(), tryDelHomeworkItem.getId());
		}else{
			deleteHomeworkCall = RetrofitConfig.createService().deleteHomework(CommonData.mUserInfo.token, tryDelHomeworkItem.getId(), tryDelHomeworkItem.getClass_work_id());
		}
		deleteHomeworkCall.enqueue(new APICallback<RspData>(this) {
			@Override
			public void onSuccess(RspData responseData) {
				// The server message is shown for every reply, but only code 200 removes the item
				// locally. Any other code just hides the progress indicator.
				CommonUtil.showToast(responseData.msg);
				setProgressVisibility(false);
				if (responseData.code == 200){
					deleteHomeworkSuc();
				}
			}

			@Override
			public void onError(String error) {
				setProgressVisibility(false);
				CommonUtil.showToast(error);
			}
		});
	}

	@Override
	protected void callStudentWorkAPI() {
		// 班级作业
		if (isSpecialHW){
			callSpecialStudentWorkList();
		}else{
			callStudentWorkList();
		}
	}

	@Override
	protected void callSendHWAPI() {
		String homeWorkId = dayWorkPojo.getId();
		// Whether the upload is marked special comes from the current student, not from
		// isSpecialHW; 1 means special and 0 means regular.
		int isSpecial = BaseAction.isSpecialStudent() ? 1 : 0;
		// Request code 100 must match the check in onActivityResult, which reloads the list after
		// a successful upload.
		IntentActivityUtil.toActivityStrIntParamForResult(this, UploadHomeWorkActivity.class, homeWorkId, isSpecial, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100 &&
				resultCode == RESULT_OK) {
			if (isSpecialHW) {
				callSpecialStudentWorkList();
			} else {
				callStudentWorkList();
			}
		}else{
			// Any other request code, or a result other than RESULT_OK, falls through to the base
			// class.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	private void callStudentWorkList(){
		Call<RspData<ArrayList<UserWorkPojo>>> workCall = RetrofitConfig.createService().getStudentWorkList(CommonData.mUserInfo.token,dayWorkPojo.getId(), CommonData.mCurStudent.getStudent_class_id());
		workCall.enqueue(new APICommonCallback<RspData<ArrayList<UserWorkPojo>>>(this) {
			@Override
			public void onSuccess(RspData<ArrayList<UserWorkPojo>> responseData) {
				fetchStudentHomeWorkSuc(responseData.data);
			}

			@Override
			public void onError(String error) {
				fetchStudentHomeWorkFail(error);
			}
		});
	}

	// 专属班级 家长请求的作业列表是完成情况列表
	private void callSpecialStudentWorkList(){
		// Special classes look the list up by the homework's work id, whereas the regular list
		// uses its own id.
		Call<RspData<ArrayList<UserWorkPojo>>> workCall = RetrofitConfig.createService().getStudentSpecialWorkList(CommonData.mUserInfo.token,dayWorkPojo.getWork_id(), CommonData.mCurStudent.getStudent_class_id());
		workCall.enqueue(new APICommonCallback<RspData<ArrayList<UserWorkPojo>>>(this) {

			@Override
			public void onSuccess(RspData<ArrayList<UserWorkPojo>> responseData) {
				fetchStudentHomeWorkSuc(responseData.data);
			}

			@Override
			public void onError(String error) {
				fetchStudentHomeWorkFail(error);
			}
		});
	}

	@Override
	public void playVideo(String videoPath) {
	}

	@Override
	protected void onResume() {
		super.onResume();

		LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) layoutWorkMedia.getLayoutParams();
		// 宽高比 1333:755
		imgParams.height = BaseData.SCREENWDH * 755 / 1333;
		layoutWorkMedia.setLayoutParams(imgParams);

		vvWork.setVisibility(View.GONE);

		// An empty or missing video URL hides the play button, and no click handler is attached.
		if (TextUtils.isEmpty(dayWorkPojo.getHomeworkcontent().getVideourl())){
			imgPlay.setVisibility(View.GONE);
		}
		else{
			imgPlay.setVisibility(View.VISIBLE);
			imgPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					checkNetwork(true);
				}
			});
		}
	}
}
