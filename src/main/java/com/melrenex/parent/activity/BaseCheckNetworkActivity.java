/*
 * Decides whether a video may be fetched at once or needs the user's confirmation first, then asks
 * the server for a playable address and hands it to the subclass. checkNetwork stores the play
 * mode. When the "SETTING_WIFI" preference (default true) is on and the device is on a mobile
 * network, it shows a prompt whose continue button calls loadVideo; otherwise it calls loadVideo
 * directly. loadVideo sends the address from getVideourl with the user's token and passes the
 * returned address to playVideo, first opening the full-screen player when the stored mode asks
 * for it.
 */
package com.melrenex.parent.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melrenex.common.activity.BaseActivity;
import com.melrenex.common.activity.BaseVideoPlayActivity;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.NetworkUtils;
import com.melrenex.common.utils.SPUtil;
import com.melrenex.parent.R;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;

import retrofit.Call;

public abstract class BaseCheckNetworkActivity extends BaseActivity {

    // 播放模式，是否全屏，默认为false
    private boolean fullScreenPlay = false;


    /**
     * The mode is stored before anything else because it is only read later, inside the
     * asynchronous success callback of loadVideo.
     */
    public void checkNetwork(boolean isFullScreen) {
        // 检测网络
        this.fullScreenPlay = isFullScreen;

        // Both conditions must hold for the prompt to appear: with the preference off, or on a
        // non-mobile network, the video loads without asking.
        if (SPUtil.getInstance().getValue("SETTING_WIFI", true) && NetworkUtils.isMobileNetwork(this)) {
            // 当前连接的是移动网络
            showMobileNetworkDlg();
        } else {
            loadVideo();
        }
    }

    /**
     * 显示移动网络提示对话框
     */
    private void showMobileNetworkDlg() {
        // 显示提示对话框，给出提示，是否继续播放
        View view = getLayoutInflater().inflate(R.layout.dlg_phone_network_hint, null);
        final Dialog dlg = CommonUtil.createCustomDlg(this, view);

        TextView tv_keepon = (TextView) view.findViewById(R.id.tv_keepon);
        tv_keepon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // Continuing closes the dialog and then loads with the play mode stored by
                // checkNetwork.
                loadVideo();

            }
        });

        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog; nothing is loaded, and the stored mode stays
                // as set.
                dlg.dismiss();

            }
        });

        dlg.setCancelable(true);
        dlg.show();
        // The width is taken from a dimension resource and applied to the dialog's window after
        // show(); the height is not changed.
        WindowManager.LayoutParams m = dlg.getWindow().getAttributes();
        m.width = this.getResources().getDimensionPixelSize(R.dimen.hgt_dlg_mobile_network_hint);
        dlg.getWindow().setAttributes(m);
    }

    public void loadVideo() {
        // A loading message is shown while the address request is in flight.
        mProgressDialog.setMessage(getString(R.string.list_footer_loading));
        setProgressVisibility(true);

        // Reads the token from CommonData.mUserInfo, so a user must be loaded before this runs.
        Call<RspData<String>> videoUrlCall = RetrofitConfig.createService().getVideoUrl(CommonData.mUserInfo.token, getVideourl());
        videoUrlCall.enqueue(new APICallback<RspData<String>>(this) {
            @Override
            public void onSuccess(RspData<String> responseData) {
                CommonUtil.trackLogDebug("DECODE URL = " + responseData.data);

                // In full-screen mode the player activity is started with the returned address as
                // its string parameter; playVideo is still called afterwards in both modes.
                if (fullScreenPlay) {
                    // 进入全屏模式，跳转到全屏播放页面
                    Bundle bundle =new Bundle();
                    bundle.putString("title","");

                    IntentActivityUtil.toActivityStrParam(BaseCheckNetworkActivity.this, BaseVideoPlayActivity.class, responseData.data);
                }
                playVideo(responseData.data);
            }

            @Override
            public void onError(String error) {
                // On failure only the error text is shown, and playVideo is not called.
                CommonUtil.showToast(error);
            }
        });

    }

    /**
     * 获取当前播放的视频的url地址
     */
    public abstract String getVideourl();


    /**
     * 播放视频
     */
    public abstract void playVideo(String decodeUrl);
}
