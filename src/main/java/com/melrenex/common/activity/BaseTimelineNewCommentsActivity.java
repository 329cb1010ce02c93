/*
 * Shows a list of new comment notices in a vertical RecyclerView. initViews sets up the divider
 * and layout manager, shows the progress indicator and asks the subclass to fetch data through
 * callNewCommentsAPI. The subclass reports back through fetchNewCommentsSuc, which stores the list
 * and binds the adapter, or through fetchNewCommentsFail, which shows a toast and closes the
 * screen. Tapping a row opens the detail activity class returned by baseTimelineDetailName,
 * passing the notice's photo id.
 */
package com.melrenex.common.activity;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrenex.common.R;
import com.melrenex.common.adapter.CommonBaseAdapter;
import com.melrenex.common.adapter.DividerLine;
import com.melrenex.common.glide.GlideCircleTransform;
import com.melrenex.common.pojo.NewCommentDescPojo;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.common.utils.TimeUtils;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public abstract class BaseTimelineNewCommentsActivity extends BaseActivity {
    RecyclerView layoutRecycleNews;
    private ArrayList<NewCommentDescPojo> mDatas;
    private CommonBaseAdapter<NewCommentDescPojo> mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_timeline_news;
    }

    @Override
    public void initViews() {
        layoutRecycleNews = (RecyclerView) findViewById(R.id.layoutRecycleNews);
        setDivideLine();
        setProgressVisibility(true);
        // The RecyclerView is configured before the fetch starts, so a result that arrives right
        // away can attach its adapter at once.
        callNewCommentsAPI();
    }
    /**
     * Implementations are expected to end by calling fetchNewCommentsSuc or fetchNewCommentsFail;
     * until then the list stays empty.
     */
    protected abstract void callNewCommentsAPI();
    public void fetchNewCommentsSuc(ArrayList<NewCommentDescPojo> datas){
        // The list is kept by reference and handed to the adapter as its data source.
        mDatas = datas;
        createDataAdapter();
    }
    public void fetchNewCommentsFail(String message){
        CommonUtil.showToast(message);
        finish();
    }
    private void setDivideLine() {
        DividerLine dividerLine = new DividerLine(RecyclerView.VERTICAL);
        dividerLine.setSize(1);
        // The value is a literal ARGB color; the decoration is added once, from initViews.
        dividerLine.setColor(0xffD2D2D2);

        layoutRecycleNews.addItemDecoration(dividerLine);
        layoutRecycleNews.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
    }
    private void createDataAdapter(){
        // The adapter is built only on the first call; later calls reattach the same instance.
        if (mAdapter == null) {
            mAdapter = new CommonBaseAdapter<NewCommentDescPojo>(
                    this, R.layout.layout_timeline_news, mDatas) {
                @Override
                public void convert(ViewHolder holder, final NewCommentDescPojo newsItem, int position) {
                    // Teacher names are wrapped in a string resource format, while other user
                    // types show the raw name.
                    if (newsItem.getUser_type() == BaseData.TIMELINE_TYPE_TEACHER) {
                        holder.setText(R.id.tv_user_name, StringUtil.CpStrStrPara(R.string.str_pics_from_teacher, newsItem.getUser_name()));
                    } else {
                        holder.setText(R.id.tv_user_name, newsItem.getUser_name());
                    }
                    // Notices with type 0 show only the favourite icon span instead of text
                    // content.
                    if (newsItem.getNotice_type() == 0) {
                        ((TextView) holder.getView(R.id.tv_new_content)).setText(userFavSpanned());
                    } else {
                        holder.setText(R.id.tv_new_content, newsItem.getContent());
                    }
                    // Multiplying by 1000L widens to long first, so a value such as 1,500,000,000
                    // becomes 1,500,000,000,000 instead of overflowing int.
                    holder.setText(R.id.tv_news_time, TimeUtils.getTimeElapse(newsItem.getAdd_time() * 1000L));
                    // The photo loads as is, while the avatar is cropped to a circle and shows a
                    // placeholder chosen by user type until it loads.
                    Glide.with(BaseTimelineNewCommentsActivity.this)
                            .load(newsItem.getPhoto_url())
                            .into((ImageView) holder.getView(R.id.news_photo));
                    //头像
                    Glide.with(BaseTimelineNewCommentsActivity.this)
                            .load(CommonUtil.getPhotoUrl(newsItem.getUser_photo()))
                            .transform(new GlideCircleTransform(BaseTimelineNewCommentsActivity.this))
                            .placeholder(CommonUtil.defaultAvatarInComment(newsItem.getUser_type()))
                            .into((ImageView) holder.getView(R.id.news_avatar_user));
                    // The listener captures the final newsItem, so each row opens the photo id it
                    // was bound with.
                    holder.getView(R.id.layout_news_content).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            IntentActivityUtil.toActivityIntParam(BaseTimelineNewCommentsActivity.this,
                                    baseTimelineDetailName(),
                                    newsItem.getPhoto_id());
                        }
                    });
                }
            };
        }
        layoutRecycleNews.setAdapter(mAdapter);
    }

    private SpannableString userFavSpanned() {
        // The string holds two spaces: the icon replaces the first one and the second leaves a gap
        // after it.
        SpannableString favSpan = new SpannableString("  ");
        Drawable d = getResources().getDrawable(R.drawable.icon_fav_news);
        // Bounds must be set because ImageSpan draws the drawable at its bounds; without them the
        // icon would have zero size.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
        // " ".length() is 1, so the span covers only index 0.
        favSpan.setSpan(span, 0, " ".length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return favSpan;
    }
    protected abstract Class<?> baseTimelineDetailName();
}
