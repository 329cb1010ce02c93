/*
 * Shows the current child's flower count and a ranked list of the class's students by flowers
 * received. initViews fills the header from CommonData.mCurStudent and then calls
 * fetchClassFlowerRank. That method requests the list for the student's class id, assigns each
 * entry a rank and passes the list to renderView, which builds the RecyclerView adapter. A failed
 * request shows the error and closes the screen.
 */
package com.melrenex.parent.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.melrenex.common.activity.BaseActivity;
import com.melrenex.common.glide.GlideCircleTransform;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.parent.R;
import com.melrenex.parent.pojo.ClassStudentFlowerPopjo;
import com.melrenex.parent.retrofit.APICommonCallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

import retrofit.Call;

/**
 * 小花榜，显示小孩在班级的小红花排名
 */

public class BabyFlowerRankActivity extends BaseActivity {

    @BindView(R.id.img_baby_avatar)
    ImageView imgBabyAvatar;
    @BindView(R.id.tv_baby_name)
    TextView tvBabyName;
    @BindView(R.id.tv_flower_name)
    TextView tvFlowerName;
    @BindView(R.id.recycler_rank)
    RecyclerView recyclerRank;

    /**
     * The list from the server, with the rank that fetchClassFlowerRank stored on each entry.
     */
    private ArrayList<ClassStudentFlowerPopjo> mData;
    private CommonAdapter<ClassStudentFlowerPopjo> mAdapter;

    /**
     * Indexed by rank. Slots 0 and 1 both hold the first-place icon because the top entry gets
     * rank 0, while entries tied with it get rank 1.
     */
    private int[] rankIcons = {
            R.drawable.flower_1st,
            R.drawable.flower_1st,
            R.drawable.flower_2nd,
            R.drawable.flower_3rd
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_flower_rank;
    }

    @Override
    public void initViews() {
        Glide.with(this)
                .load(CommonUtil.getPhotoUrl(CommonData.mCurStudent.getStudent_photo()))
                .placeholder(R.drawable.icon_default_baby_avatar)
                .transform(new GlideCircleTransform(this))
                .into(imgBabyAvatar);
        tvBabyName.setText(CommonData.mCurStudent.getStudent_name());
        tvFlowerName.setText(
                StringUtil.CpStrHtmlColor(
                        StringUtil.CpStrIntPara(R.string.str_baby_flower_number_rank,
                                CommonData.mCurStudent.getAward())));

        fetchClassFlowerRank();
    }

    private void fetchClassFlowerRank() {

        setProgressVisibility(true);
        Call<RspData<ArrayList<ClassStudentFlowerPopjo>>> flowerRankCall
                = RetrofitConfig.createService().getStudentFlowerRank(
                CommonData.mUserInfo.token,
                CommonData.mCurStudent.getStudent_class_id());

        flowerRankCall.enqueue(new APICommonCallback<RspData<ArrayList<ClassStudentFlowerPopjo>>>(this) {

            @Override
            public void onSuccess(RspData<ArrayList<ClassStudentFlowerPopjo>> responseData) {
                mData = responseData.data;
                // Ranks skip after ties. Awards 10, 10, 8, 8, 5 give ranks 0, 1, 3, 3, 5, so the
                // first two show the first-place icon, both 8s show the third-place icon and the 5
                // shows the number 5.
                int posIdx = 1;
                // An empty class (no flowers given yet) has no first entry.
                if (mData.size() > 0) {
                    mData.get(0).setIdx(0);
                }
                for (int i = 1; i < mData.size(); i++) {
                    // Only neighbours are compared, so equal awards share a rank only when they
                    // are adjacent in the returned order.
                    if (mData.get(i).getAward() != mData.get(i - 1).getAward()) {
                        // A new award value takes its 1-based position in the list.
                        posIdx = i+1;
                    }
                    mData.get(i).setIdx(posIdx);
                }
                renderView();
            }

            @Override
            public void onError(String error) {
                CommonUtil.showToast(error);
                finish();
            }
        });
    }

    private void renderView() {
        recyclerRank.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mAdapter = new CommonAdapter<ClassStudentFlowerPopjo>(this, R.layout.layout_class_student_flower, mData) {
            @Override
            protected void convert(ViewHolder holder, ClassStudentFlowerPopjo classStudentFlowerPopjo, int position) {
                int rankIdx = classStudentFlowerPopjo.getIdx();
                // Ranks 0 to 3 show an icon from rankIcons, and higher ranks show the number as
                // text instead.
                if (rankIdx < 4) {
                    holder.getView(R.id.img_rank).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_rank).setVisibility(View.GONE);
                    holder.setImageResource(R.id.img_rank, rankIcons[rankIdx]);
                } else {
                    holder.getView(R.id.img_rank).setVisibility(View.GONE);
                    holder.getView(R.id.tv_rank).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_rank, "" + rankIdx);
                }
                holder.setText(R.id.tv_student_name, classStudentFlowerPopjo.getName());
                Glide.with(BabyFlowerRankActivity.this)
                        .load(CommonUtil.getPhotoUrl(classStudentFlowerPopjo.getPhoto()))
                        .placeholder(R.drawable.icon_default_baby_avatar)
                        .transform(new GlideCircleTransform(BabyFlowerRankActivity.this))
                        .into((ImageView) holder.getView(R.id.img_avatar));
                holder.setText(R.id.tv_student_fl_num,
                        "" + classStudentFlowerPopjo.getAward());
            }
        };
        // Each successful load builds a new adapter over mData.
        recyclerRank.setAdapter(mAdapter);
    }
}
