/*
 * Pager adapter that builds one ImageView per child in the list it was given, loads the child's
 * photo as a circle with Glide, and opens BabyDetailActivity with that child's id on tap. The view
 * itself is the page key returned by instantiateItem, which isViewFromObject and destroyItem rely
 * on.
 */
package com.melrenex.parent.vpchild;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melrenex.common.glide.GlideCircleTransform;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.parent.R;
import com.melrenex.parent.activity.BabyDetailActivity;
import com.melrenex.parent.pojo.UserStudentInfo;

import java.util.List;

/**
 * One page per child on the home screen: the child's round avatar, which opens the child's detail.
 */
public class VPChildAdapter extends PagerAdapter {
    private Activity mContext;
    /**
     * The list is held by reference, not copied; a null list shows no pages.
     */
    private List<UserStudentInfo> mDatas;

    public VPChildAdapter(Activity context, List<UserStudentInfo> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // student is final, so the click listener opens the child of this page, not of a later
        // position.
        final UserStudentInfo student = mDatas.get(position);
        ImageView imgAvatar = new ImageView(mContext);
        imgAvatar.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The default avatar shows while the photo loads.
        Glide.with(mContext).load(CommonUtil.getPhotoUrl(student.getStudent_photo()))
                .placeholder(R.drawable.icon_default_baby_avatar)
                .transform(new GlideCircleTransform(mContext)).into(imgAvatar);
        imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentActivityUtil.toActivityIntParam(mContext, BabyDetailActivity.class, student.getStudent_id());
            }
        });
        container.addView(imgAvatar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imgAvatar;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view added in instantiateItem, which is the object passed back here.
        container.removeView((View) object);
    }
}
