/*
 * Everything is set up in initViews: the image view in the shared layout is hidden, completion and
 * error callbacks are wired so that both close the activity, and then the path is set and playback
 * starts.
 */
package com.melrenex.common.activity;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.melrenex.common.R;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;

/**
 * 播放 STRING_PARAM 给出的视频（网络地址或本地路径），播完关闭；出错提示后关闭
 */
public class BaseVideoPlayActivity extends BaseActivity {
    private VideoView vvWork;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hw_video;
    }

    @Override
    public void initViews() {
        findViewById(R.id.img_work).setVisibility(View.GONE);
        vvWork = (VideoView) findViewById(R.id.vv_work);
        vvWork.setMediaController(new MediaController(this));
        vvWork.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        vvWork.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                CommonUtil.showToast(R.string.str_err_play_video);
                finish();
                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog.
                return true;
            }
        });
        // The listeners are registered before the path is set, so a failure while opening already
        // goes to the toast-and-close handler.
        vvWork.setVideoPath(getIntent().getStringExtra(IntentActivityUtil.STRING_PARAM));
        // start may run before preparation finishes; VideoView keeps it as the target state and
        // starts playing once prepared.
        vvWork.start();
    }
}
