/*
 * Shows one poem passed in through the intent, with its title, release date, cover image and
 * lines, and plays its video on demand. initViews reads the PoetPojo once and fills every view
 * from it. The play button only goes through the base class network check, and getVideourl and
 * playVideo are the overrides that supply the link and start playback. onPause saves the playback
 * position and onResume seeks back to it, but only for a video that has been prepared.
 */
package com.melrenex.parent.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.melrenex.common.adapter.CommonBaseAdapter;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.widget.CommonTitleLayout;
import com.melrenex.parent.R;
import com.melrenex.parent.pojo.PoetPojo;
import com.melrenex.parent.utils.UMengEventAnalyticsUtils;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.Arrays;
import java.util.List;

public class PoetDetailActivity extends BaseCheckNetworkActivity {
    @BindView(R.id.layout_title)
    CommonTitleLayout layoutTitle;
    @BindView(R.id.img_course_bg)
    ImageView imgCourseBg;
    @BindView(R.id.img_play)
    ImageView imgPlay;
    @BindView(R.id.layout_video)
    RelativeLayout layoutVideo;
    @BindView(R.id.video_poet)
    VideoView videoPoet;
    @BindView(R.id.tv_poet_title)
    TextView tvPoetTitle;
    @BindView(R.id.tv_poet_date)
    TextView tvPoetDate;
    @BindView(R.id.recycle_data)
    RecyclerView recycleData;
    List<String> poetSentence = null;
    private CommonBaseAdapter<String> mAdapter;
    private PoetPojo poetDetail;
    @BindView(R.id.pb_video)
    ProgressBar pbVideo;
    /**
     * Set to true in onPrepared; nothing in this class sets it back to false, not even onError.
     */
    private boolean isPlaying = false;
    /**
     * Playback position in milliseconds, saved in onPause; it stays 0 until the first pause.
     */
    private int videoPlayLast = 0;


    @Override
    public int getLayoutId() {
        return R.layout.activity_poet_detail;
    }

    @Override
    public void initViews() {
        poetDetail = (PoetPojo) getIntent().getSerializableExtra(IntentActivityUtil.OBJECT_PARAME);
        layoutTitle.setTitle(poetDetail.getTitle());
        Glide.with(this).load(poetDetail.getThumbnail_url()).into(imgCourseBg);
        tvPoetTitle.setText(poetDetail.getTitle());
        tvPoetDate.setText(poetDetail.getRelease_time().replaceAll("-", "."));
        // Each full-width full stop ends a line and full-width commas are dropped: content
        // A，B。C，D。 becomes "AB ", newline, "CD ", newline, and split gives the two lines "AB " and
        // "CD ". String.split removes the trailing empty piece. Arrays.asList makes the result a
        // fixed-size list.
        poetSentence = Arrays.asList(poetDetail.getContent().replaceAll("。", " \n").replaceAll("，", "").split("\n"));
        renderPoetSentence();
        //播放古诗统计
        UMengEventAnalyticsUtils.PlayPoetEvent(this, poetDetail.getTitle());
    }

    private void renderPoetSentence() {
        recycleData.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new CommonBaseAdapter<String>(this, R.layout.layout_poet_sentence_item, poetSentence) {
            @Override
            public void convert(ViewHolder holder, String sentence, int position) {
                holder.setText(R.id.tv_poet_sentence, sentence);
            }
        };
        recycleData.setAdapter(mAdapter);
    }

    @OnClick(R.id.img_play)
    public void onClick() {
        checkNetwork(false);
    }

    @Override
    public String getVideourl() {
        return poetDetail.getVideo_link();
    }

    @Override
    public void playVideo(String decodeUrl) {
        // The play button is hidden and the spinner shown until onPrepared hides the spinner and
        // the cover.
        imgPlay.setVisibility(View.GONE);
        pbVideo.setVisibility(View.VISIBLE);
        videoPoet.setMediaController(new MediaController(this));
        videoPoet.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                pbVideo.setVisibility(View.GONE);
                imgCourseBg.setVisibility(View.GONE);
                isPlaying = true;
            }
        });
        videoPoet.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
                CommonUtil.showToast(R.string.str_err_play_video);
                imgPlay.setVisibility(View.VISIBLE);
                imgCourseBg.setVisibility(View.VISIBLE);
                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog. The cover and play button come back so the user can tap play
                // again.
                return true;
            }
        });
        videoPoet.setVideoURI(Uri.parse(decodeUrl));
        videoPoet.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A saved position of 0 means nothing played before the pause, so there is nothing to seek
        // back to.
        if (isPlaying && videoPlayLast > 0) {
            videoPoet.seekTo(videoPlayLast);
            videoPoet.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is read before pausing so that onResume can seek back to the same point.
        videoPlayLast = videoPoet.getCurrentPosition();
        videoPoet.pause();
    }
}
