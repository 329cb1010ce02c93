/*
 * Shows a numbered list of stories in two alternating layouts. The delegates choose the left or
 * right layout from the position, and both bind through convertView. convertView sets the index,
 * title, category tag image and update label, rebuilds the row's StoryDashLineView for its
 * position, and chooses between the number, lock and play icon from the privilege flag and
 * storyUpdateIdx. A click on a row passes its position and the item's video link to the subclass's
 * playSelectVideo.
 */
package com.melrenex.parent.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.melrenex.common.utils.StringUtil;
import com.melrenex.parent.R;
import com.melrenex.parent.pojo.StoryPojo;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.widget.StoryDashLineView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class StoryAdapter extends MultiItemTypeAdapter<StoryPojo> {
    /**
     * Tag images are indexed by category_id. Only ids 0 to 4 have an entry; any other value throws
     * ArrayIndexOutOfBoundsException in convertView.
     */
    private int storyTagId[] = {
        R.drawable.img_story_1001, 
        R.drawable.img_story_1001, 
        R.drawable.img_story_yisuo, 
        R.drawable.img_story_antusheng, 
        R.drawable.img_story_green
    };
    
    /**
     * This is the first position still locked for privileged users, and it shows the play icon
     * rather than the lock.
     */
    private int storyUpdateIdx;
    protected Activity mContext;
    protected LayoutInflater mInflater;
    /**
     * Holds the caller's list by reference, so the last-item test in convertView uses its current
     * size.
     */
    protected List<StoryPojo> mDatas;
    
    public StoryAdapter(Activity context, List<StoryPojo> datas, int updateIdx) {
        super(context, datas);
        mContext = context;
        storyUpdateIdx = updateIdx;
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        
        addItemViewDelegate(new LeftDataDelegate());
        addItemViewDelegate(new RightDataDelegate());

    }

    public class LeftDataDelegate implements ItemViewDelegate<StoryPojo> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.layout_story_item;
        }

        @Override
        public boolean isForViewType(StoryPojo item, int position) {
            // (position + 1) / 4 puts positions 0-2 in row 0, 3-6 in row 1 and 7-10 in row 2. Even
            // rows are left, so 0-2 are left, 3-6 are right, 7-10 are left, and so on.
            int row = (position + 1) / 4;
            return row % 2 == 0;
        }

        @Override
        public void convert(ViewHolder holder, StoryPojo item, int position) {
            convertView(holder,item,position, true);
        }

    }
    
    public class RightDataDelegate implements ItemViewDelegate<StoryPojo> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.layout_story_right_item;
        }

        @Override
        public boolean isForViewType(StoryPojo item, int position) {
            int row = (position + 1) / 4;
            // This is the opposite of the left test, so every position matches exactly one
            // delegate.
            return row % 2 == 1;
        }

        @Override
        public void convert(ViewHolder holder, StoryPojo item, int position) {
            convertView(holder,item,position, false);
        }

    }
    
    protected void convertView(final ViewHolder holder, final StoryPojo storyItem, final int position, boolean left) {
        holder.setText(R.id.tv_story_idx, "" + (position + 1));
        holder.setText(R.id.tv_story_title, storyItem.getTitle());
        holder.setImageResource(R.id.img_story_tag, storyTagId[storyItem.getCategory_id()]);
        
        // Positions 0 and 1 are marked as free content. Later rows show notice_time if it is
        // non-empty and otherwise hide the label so a recycled view doesn't keep old text.
        if (position < 2) {
            holder.getView(R.id.tv_story_update).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_story_update, StringUtil.CpStrGet(R.string.str_free_content));
        } else {
            if (!TextUtils.isEmpty(storyItem.getNotice_time())) {
                //显示更新时间
                holder.getView(R.id.tv_story_update).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_story_update, storyItem.getNotice_time());
            } else {
                holder.getView(R.id.tv_story_update).setVisibility(View.GONE);
            }
        }
        
        RelativeLayout layoutDashBg = holder.getView(R.id.layout_dash_bg);
        // Drops the line view added on this holder's previous binding so a row never ends up with
        // two lines.
        if (layoutDashBg.getChildCount() > 0) {
            if (layoutDashBg.getChildAt(0) instanceof StoryDashLineView) {
                layoutDashBg.removeViewAt(0);
            }
        }
        // For example, with 8 items, position 0 gets 1 and left position 2 gets 3. Last position 7
        // is left and 7 % 4 == 3, so it gets 5 rather than 4. Right positions 3-6 that are neither
        // first nor last get 0.
        int type = 0;
        if (position == 0) {
            type = 1;
        } else if (position == mDatas.size() - 1) {
            if (left && position % 4 == 3) {//特殊处理
                type = 5;
            } else {
                type = 2;
            }
        } else {
            if (left) {
                if (position % 4 == 2) {
                    type = 3;
                } else if (position % 4 == 3) {
                    type = 4;
                }
            }
        }
        StoryDashLineView lineView = new StoryDashLineView(mContext, type);
        layoutDashBg.addView(lineView, 0);
        
        // With storyUpdateIdx 3, positions 0-2 show their number, position 3 shows play, and 4
        // onward show the lock.
        if (CommonData.userHasPrivilege()) {
            holder.getView(R.id.tv_story_idx).setVisibility(position < storyUpdateIdx ? View.VISIBLE : View.GONE);
            holder.getView(R.id.tv_story_lock).setVisibility(position >= storyUpdateIdx ? View.VISIBLE : View.GONE);
            holder.setImageResource(R.id.tv_story_lock, position == storyUpdateIdx ? R.drawable.icon_story_play : R.drawable.icon_story_lock);
        } else {
            // The play icon appears here only at position 1 when storyUpdateIdx is 1. Otherwise
            // positions 0-1 are numbered and the rest are locked.
            boolean showPlayIcon = (position == 1 && storyUpdateIdx == 1);
            if (showPlayIcon) {
                holder.getView(R.id.tv_story_idx).setVisibility(View.GONE);
                holder.getView(R.id.tv_story_lock).setVisibility(View.VISIBLE);
                holder.setImageResource(R.id.tv_story_lock, R.drawable.icon_story_play);
            } else {
                holder.getView(R.id.tv_story_idx).setVisibility(position < 2 ? View.VISIBLE : View.GONE);
                holder.getView(R.id.tv_story_lock).setVisibility(position >= 2 ? View.VISIBLE : View.GONE);
                // a recycled holder may still show the play icon of position 1
                holder.setImageResource(R.id.tv_story_lock, R.drawable.icon_story_lock);
            }
        }
        
        // The final position and storyItem captured here are the ones sent to playSelectVideo when
        // the row is tapped.
        holder.getView(R.id.layout_container).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                playSelectVideo(position,storyItem.getVideo_link());
            }});
    }

    protected abstract void playSelectVideo(final int idx, final String videoLink);
}
