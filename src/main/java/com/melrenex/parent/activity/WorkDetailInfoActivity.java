/*
 * Full-screen viewer for one homework URL taken from the Intent. When the boolean extra is true it
 * hides the picture and plays the URL in a VideoView; otherwise it hides the video and loads the
 * URL as an image with Glide. In video mode the progress indicator stays up until the player
 * reports it is prepared.
 */
package com.melrenex.parent.activity;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.melrenex.common.activity.BaseActivity;
import com.melrenex.parent.R;
import com.melrenex.parent.utils.IntentActivityUtil;

public class WorkDetailInfoActivity extends BaseActivity {
    @BindView(R.id.vv_work)
    VideoView vvWork;
    @BindView(R.id.img_work)
    ImageView imgWork;
    private boolean fullscreen=false;
    private String url;
    private boolean isVideo=false;//判断是否是视频的变量

    @Override
    public int getLayoutId() {
        return R.layout.activity_work_info;
    }

    @Override
    public void initViews() {
        url= getIntent().getStringExtra(IntentActivityUtil.STRING_PARAM);
        // The flag defaults to false, so a missing extra gives image mode.
        isVideo=getIntent().getBooleanExtra(IntentActivityUtil.BOOLEAN_PARAME,false);
        if (isVideo){
            imgWork.setVisibility(View.GONE);
            setProgressVisibility(true);
            playVideo();
        }
        else {
            vvWork.setVisibility(View.GONE);
            Glide.with(this)
                    .load(url)
                    .into(imgWork);
        }
    }

    /**
     * The path and media controller are set before start; start is requested at once, and the
     * prepared listener hides the progress shown in initViews.
     */
    private void playVideo() {
        vvWork.setVideoPath(url);
        vvWork.setMediaController(new MediaController(this));
        vvWork.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setProgressVisibility(false);
            }
        });
        vvWork.start();
    }
}
