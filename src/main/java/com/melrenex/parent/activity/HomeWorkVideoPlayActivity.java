/*
 * Shows one homework attachment full screen, either playing a video with standard media controls
 * or loading an image with Glide. Which one depends on a boolean passed in the launching intent
 * along with the URL.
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
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.parent.R;

public class HomeWorkVideoPlayActivity extends BaseActivity{
	@BindView(R.id.vv_work)
	VideoView vvWork;
	@BindView(R.id.img_work)
	ImageView imgWork;

	private boolean fullscreen = false;
	private String url;
	private boolean isVideo = false;

	@Override
	public int getLayoutId() {
		return R.layout.activity_hw_video;
	}

	@Override
	public void initViews() {
		url = getIntent().getStringExtra(IntentActivityUtil.STRING_PARAM);
		// A missing flag defaults to false, so the URL is treated as an image.
		isVideo = getIntent().getBooleanExtra(IntentActivityUtil.BOOLEAN_PARAME, false);

		if (isVideo){
			imgWork.setVisibility(View.GONE);

			setProgressVisibility(true);
			playVideo();
		}
		else{
			vvWork.setVisibility(View.GONE);
			Glide.with(this).load(url).into(imgWork);
		}
	}

	private void playVideo(){
		vvWork.setVideoPath(url);
		vvWork.setMediaController(new MediaController(this));
		vvWork.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The progress indicator turned on before playback stays up until the player has
				// prepared the video.
				setProgressVisibility(false);
			}
		});
		vvWork.start();
	}
}
