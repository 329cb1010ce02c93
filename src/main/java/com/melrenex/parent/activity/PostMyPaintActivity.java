/*
 * Lets a parent post one painting, given by URL in the intent, to the current student's class
 * timeline with an optional caption. initViews loads the image. The post button builds a request
 * with a single picture and sends it, while the cancel button asks for confirmation before
 * closing. The request reads CommonData.mCurStudent, CommonData.mUserInfo and BaseData.mUserInfo,
 * so all three must be set before this screen is used.
 */
package com.melrenex.parent.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.melrenex.common.BaseApplication;
import com.melrenex.common.activity.BaseActivity;
import com.melrenex.common.listener.DlgActionListener;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.pojo.SendClassPicsPojo;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.BaseEvents;
import com.melrenex.common.utils.CommonDlgUtil;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.parent.R;
import com.melrenex.parent.retrofit.APICommonCallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.UMengEventAnalyticsUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import retrofit.Call;

public class PostMyPaintActivity extends BaseActivity {
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.et_post_content)
    EditText etPostContent;
    @BindView(R.id.tv_post)
    TextView tvPost;
    @BindView(R.id.img_paint)
    ImageView imgPaint;
    @BindView(R.id.layout_container)
    LinearLayout layoutContainer;
    /**
     * URL from the intent; it is both shown in imgPaint and sent as the only picture in the post.
     */
    private String paintUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_post_paint;
    }

    @Override
    public void initViews() {
        paintUrl = getIntent().getStringExtra(IntentActivityUtil.STRING_PARAM);
        Glide.with(this).load(paintUrl).into(imgPaint);
    }

    @OnClick({R.id.tv_cancel, R.id.tv_post})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                CommonDlgUtil.showMsgConfirmDlg(PostMyPaintActivity.this, PostMyPaintActivity.this.getString(R.string.str_post_pics_cancel), false, new DlgActionListener() {
                    @Override
                    public void confirmBtnClick() {
                        // Only confirming closes the screen; the cancel callback is empty, so the
                        // activity stays open.
                        PostMyPaintActivity.this.finish();
                    }

                    @Override
                    public void cancelBtnClick() {

                    }
                });
                break;
            case R.id.tv_post:
                sendToClassTimeline();
                break;
        }
    }

    public void sendToClassTimeline() {
        SendClassPicsPojo postItem = new SendClassPicsPojo();
        // The class id comes from the selected student, while the user id is read from BaseData
        // and the token below from CommonData.
        postItem.setClassid(CommonData.mCurStudent.getStudent_class_id());
        postItem.setUserid(BaseData.mUserInfo.id);
        // The caption is not checked, so empty text is posted as it is.
        postItem.setDesc(CommonUtil.getEditTextStr(etPostContent));
        ArrayList<String> uploadUrl = new ArrayList<>();
        uploadUrl.add(paintUrl);
        postItem.setPics(uploadUrl);
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", CommonData.mUserInfo.token);
        // The whole post goes as one Gson-serialized JSON string under the json key, next to the
        // token.
        params.put("json", BaseApplication.getGson().toJson(postItem));
        Call<RspData> postPicsCall = RetrofitConfig.createService().postClassPics(params);
        postPicsCall.enqueue(new APICommonCallback<RspData>(this) {
            @Override
            public void onSuccess(RspData responseData) {
                CommonUtil.showToast(responseData.msg);
                // The event is posted on the default EventBus before finishing, and any subscriber
                // to PostPicsEvents receives it.
                EventBus.getDefault().post(new BaseEvents.PostPicsEvents());
                UMengEventAnalyticsUtils.SendPhotoEvent(PostMyPaintActivity.this);
                finish();
            }

            @Override
            public void onError(String error) {
                // On error only a toast is shown and the screen stays, so the user can tap post
                // again.
                CommonUtil.showToast(error);
            }
        });
    }
}
