/*
 * Shows one day's homework from a ClassWorkPojo passed in the launching Intent, and opens
 * WorkDetailInfoActivity for a larger picture or a video. initViews fills the date, the title, the
 * tag chips and two description sections once. onResume sizes the media area, shows the play icon
 * only when a video URL exists and reloads the picture. Tapping the picture passes its URL
 * straight on, while tapping play first asks the server for a playable URL and then passes that
 * on.
 */
package com.melrenex.parent.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.melrenex.parent.R;
import com.melrenex.common.activity.BaseActivity;
import com.melrenex.common.pojo.ClassWorkPojo;
import com.melrenex.common.pojo.RspData;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.parent.utils.IntentActivityUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.parent.utils.TimeUtils;
import com.melrenex.common.widget.FlowLayout;

import retrofit.Call;

public class WorkDetailActivity extends BaseActivity {
    @BindView(R.id.tv_work_title)
    TextView tvWorkTitle;
    @BindView(R.id.layout_tags)
    FlowLayout layoutTags;
    @BindView(R.id.tv_class_detail_title)
    TextView tvClassDetailTitle;
    @BindView(R.id.tv_class_detail)
    TextView tvClassDetail;
    @BindView(R.id.tv_class_guide_title)
    TextView tvClassGuideTitle;
    @BindView(R.id.tv_guide_detail)
    TextView tvGuideDetail;
    @BindView(R.id.vv_work)
    VideoView vvWork;
    @BindView(R.id.img_play)
    ImageView imgPlay;
    @BindView(R.id.layout_work_detail_content)
    LinearLayout layoutWorkDetailContent;
    @BindView(R.id.layout_work_media)
    RelativeLayout layoutWorkMedia;
    /**
     * Set from the Intent in initViews and read by onResume, onClick and loadVideo, so it must be
     * present before the screen resumes.
     */
    private ClassWorkPojo dayWorkPojo;
    /**
     * Weekday names indexed by TimeUtils.getWeekDayIdx, loaded before the title is built.
     */
    private String [] weekArrays;
    @BindView(R.id.tv_work_date)
    TextView tvWorkDate;
    @BindView(R.id.img_work)
    ImageView imgWork;

    @Override
    public int getLayoutId() {
        return R.layout.activity_work_detail;
    }

    @Override
    public void initViews() {
        weekArrays=getResources().getStringArray(R.array.arrays_week_day);
        // The extra must be a ClassWorkPojo whose homework description list has at least four
        // entries, since indices 0 to 3 are read below.
        dayWorkPojo= (ClassWorkPojo) getIntent().getSerializableExtra(IntentActivityUtil.OBJECT_PARAME);
        tvWorkDate.setText(TimeUtils.workDateDesc(dayWorkPojo.getDate()));
        // The title combines the weekday name with the content of description entry 0.
        tvWorkTitle.setText(StringUtil.CpStrStr2Para(R.string.str_work_title,
                weekArrays[TimeUtils.getWeekDayIdx(dayWorkPojo.getDate())],
                dayWorkPojo.getHomeworkdescription().get(0).getContent()));
        // Entry 1 holds the tags as comma-separated text with spaces stripped first, so "art,
        // music" becomes "art,music" and splits into two tags; a blank value leaves the tag layout
        // untouched.
        String tags=dayWorkPojo.getHomeworkdescription().get(1).getContent().replaceAll(" ","");
        if (!TextUtils.isEmpty(tags)) {
            String[] tagsStr=tags.split(",");
            // Cleared first so any views already in the layout are replaced rather than added to.
            layoutTags.removeAllViews();
            // idx counts tags, so the seventh tag gets 6 % 6 = 0 and reuses the first of the six
            // backgrounds.
            int idx=0;
            for (String stag:tagsStr){
                // Inflated against the FlowLayout without attaching, so it gets that layout's
                // params before addView adds it.
                TextView shotView=(TextView)getLayoutInflater().inflate(R.layout.view_show_post_tag,layoutTags,false);
                // cycle through the tag backgrounds
                shotView.setBackgroundResource(tagBackground[idx++ % tagBackground.length]);
                shotView.setText(StringUtil.CpStrStrPara(R.string.str_pics_tag,stag));
                layoutTags.addView(shotView);
            }
        }
        // Entries 2 and 3 supply the class detail and guide sections, each with its own title and
        // text.
        tvClassDetailTitle.setText(dayWorkPojo.getHomeworkdescription().get(2).getTitle());
        tvClassDetail.setText(dayWorkPojo.getHomeworkdescription().get(2).getContent());
        tvClassGuideTitle.setText(dayWorkPojo.getHomeworkdescription().get(3).getTitle());
        tvGuideDetail.setText(dayWorkPojo.getHomeworkdescription().get(3).getContent());
    }

    /**
     * Six tag chip backgrounds; field initializers run when the activity is constructed, so this
     * is filled before initViews reads it even though it is declared later.
     */
    private int [] tagBackground={R.drawable.drawable_bg_tag_0,R.drawable.drawable_bg_tag_1,
    R.drawable.drawable_bg_tag_2,R.drawable.drawable_bg_tag_3,R.drawable.drawable_bg_tag_4,
    R.drawable.drawable_bg_tag_5};

    @Override
    protected void onResume() {
        super.onResume();
        // The media area height follows the screen width, multiplying before the integer division
        // to keep precision: with SCREENWDH 1080, 755 * 1080 / 1333 gives 611.
        LinearLayout.LayoutParams imgParams= (LinearLayout.LayoutParams)
                layoutWorkMedia.getLayoutParams();
        imgParams.height=755*CommonData.SCREENWDH/1333;
        layoutWorkMedia.setLayoutParams(imgParams);
        // The inline video view is always hidden, because playback happens in
        // WorkDetailInfoActivity.
        vvWork.setVisibility(View.GONE);
        if (TextUtils.isEmpty(dayWorkPojo.getHomeworkcontent().getVideourl())){
            imgPlay.setVisibility(View.GONE);
        }
        else {
            imgPlay.setVisibility(View.VISIBLE);
        }
        // The picture URL is reloaded into imgWork on each resume.
        Glide.with(this)
                .load(dayWorkPojo.getHomeworkcontent().getPicurl())
                .into(imgWork);
    }

    @OnClick({R.id.img_work, R.id.img_play})
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.img_play:
            {
                loadVideo();
            }
            break;
            case R.id.img_work:
            {
                // false tells WorkDetailInfoActivity to show the URL as an image rather than play
                // it.
                IntentActivityUtil.toActivityStrBoolParam(WorkDetailActivity.this,
                        WorkDetailInfoActivity.class,
                        dayWorkPojo.getHomeworkcontent().getPicurl(),false);
            }
            break;
        }
    }

    /**
     * Shows the progress dialog, then asks the server, with the user's token and the stored video
     * URL, for a URL to play; on success it opens WorkDetailInfoActivity in video mode, otherwise
     * it toasts the server message or the error text.
     */
    private void loadVideo() {
        mProgressDialog.setMessage(getString(R.string.list_footer_loading));
        setProgressVisibility(true);
        Call<RspData<String>> videoUrlCall= RetrofitConfig.createService()
                .getVideoUrl(CommonData.mUserInfo.token,
                        dayWorkPojo.getHomeworkcontent().getVideourl());
        videoUrlCall.enqueue(new APICallback<RspData<String>>(this) {
            @Override
            public void onSuccess(RspData<String> responseData) {
                // true makes WorkDetailInfoActivity treat responseData.data as a video path.
                IntentActivityUtil.toActivityStrBoolParam(WorkDetailActivity.this,
                        WorkDetailInfoActivity.class,responseData.data,true);
            }

            @Override
            public void onFailAction(RspData<String> responseData) {
                CommonUtil.showToast(responseData.msg);
            }

            @Override
            public void onError(String error) {
                CommonUtil.showToast(error);
            }
        });
    }
}
