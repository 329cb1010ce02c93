/*
 * Renders a class timeline in a RecyclerView by registering two item delegates on a
 * MultiItemTypeAdapter. A header row (position 0 with id 0) shows an avatar and a new-comments
 * count, and a click on it calls the subclass's gotoNewComments. Every item with a nonzero id is
 * passed to the subclass's convertView. Subclasses supply the row binding and the navigation,
 * while this class only decides which layout each item gets.
 */
package com.melrenex.common.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melrenex.common.R;
import com.melrenex.common.glide.GlideCircleTransform;
import com.melrenex.common.pojo.ClassTimelinePojo;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.StringUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public abstract class ClassTimelineAdapter extends MultiItemTypeAdapter<ClassTimelinePojo> {

    protected Activity mContext;
    protected LayoutInflater mInflater;
    protected ArrayList<ClassTimelinePojo> mDatas;

    public ClassTimelineAdapter(Activity context, ArrayList<ClassTimelinePojo> datas) {
        super(context, datas);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = datas;

        // Both delegates are registered here. An item with id 0 at any position other than 0
        // matches neither of them.
        addItemViewDelegate(new NewCommentDataDelegate());
        addItemViewDelegate(new CommentsDataDelegate());
    }

    public void resetData(ArrayList<ClassTimelinePojo> newDdata) {
        notifyDataSetChanged();
    }

    protected abstract void convertView(ViewHolder holder, ClassTimelinePojo item, final int position);

    protected abstract void gotoNewComments();

    public class NewCommentDataDelegate implements ItemViewDelegate<ClassTimelinePojo> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.layout_timeline_newcomment;
        }

        @Override
        public boolean isForViewType(ClassTimelinePojo item, int position) {
            // Both conditions must hold, so the header has to be an item with id 0 that sits first
            // in the list.
            return (position == 0) && (item.getId() == 0);
        }

        @Override
        public void convert(ViewHolder holder, ClassTimelinePojo item, int position) {
            // The placeholder avatar depends on getIs_laud() compared with
            // BaseData.TIMELINE_TYPE_PARENT: if they are equal it is the small parent avatar,
            // otherwise the teacher avatar.
            Glide.with(mContext).load(CommonUtil.getPhotoUrl(item.getUser_photo()))
                    .placeholder(item.getIs_laud() == BaseData.TIMELINE_TYPE_PARENT ? R.drawable.icon_default_parent_avatar_small : R.drawable.icon_defautl_teacher_avatar)
                    .transform(new GlideCircleTransform(mContext))
                    .into((ImageView) holder.getView(R.id.img_avatar));
            holder.getView(R.id.layout_new_comments).setActivated(BaseData.isTeacherType);
            // The header item's laud count fills in the number in the new-comments format string.
            holder.setText(R.id.tv_num_newcomments,
                    StringUtil.CpStrIntPara(R.string.str_new_comments_num, item.getLaud_count()));
            holder.getView(R.id.layout_new_comments).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoNewComments();
                }
            });

        }
    }

    public class CommentsDataDelegate implements ItemViewDelegate<ClassTimelinePojo> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.layout_class_timeline_item;
        }

        @Override
        public boolean isForViewType(ClassTimelinePojo item, int position) {
            return item.getId() != 0;
        }

        @Override
        public void convert(ViewHolder holder, ClassTimelinePojo item, int position) {
            // All binding of ordinary timeline rows is left to the subclass.
            convertView(holder, item, position);
        }
    }
}
