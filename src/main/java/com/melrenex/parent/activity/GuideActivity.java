/*
 * First-run guide in which a ViewPager shows four fixed images with a page indicator. Leaving
 * through either the skip text or the start button stores that the guide was seen and opens login.
 */
package com.melrenex.parent.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrenex.common.activity.BaseActivity;
import com.melrenex.common.guide.VPGuideAdapter;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.SPUtil;
import com.melrenex.parent.R;
import com.melrenex.parent.widget.GuidePageIndicatorView;

public class GuideActivity extends BaseActivity {
    @BindView(R.id.vp_guide)
    ViewPager vpGuide;
    @BindView(R.id.vp_ind)
    GuidePageIndicatorView vpInd;
    @BindView(R.id.tv_pass)
    TextView tvPass;
    @BindView(R.id.btn_start_app)
    ImageView btnStartApp;

    private VPGuideAdapter mAdapter;

    /**
     * Drawable ids shown in order; their count sets the indicator's page total and decides which
     * page is the last one.
     */
    private int[] mItems = new int[]{
            R.drawable.bg_guide_1,
            R.drawable.bg_guide_2,
            R.drawable.bg_guide_3,
            R.drawable.bg_guide_4
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    /**
     * The listener keeps the indicator in step with swipes. On the last page (index 3 with four
     * images) the indicator hides and the start button appears; on any other page the button is
     * INVISIBLE, so it keeps its layout space.
     */
    @Override
    public void initViews() {
        vpInd.setTotalPage(mItems.length);
        mAdapter = new VPGuideAdapter(this, mItems);
        vpGuide.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        vpGuide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                vpInd.setCurrentPage(position);
                vpInd.setVisibility(position == mItems.length - 1 ? View.GONE : View.VISIBLE);
                btnStartApp.setVisibility(position != mItems.length - 1 ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Marks the first page explicitly so the indicator is correct before any swipe.
        vpInd.setCurrentPage(0);
    }

    /**
     * Skip and start behave the same way: SHOW_GUIDE is stored as false, LoginActivity opens and
     * the guide finishes so that back does not return to it.
     */
    @OnClick({R.id.btn_start_app, R.id.tv_pass})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pass:
            case R.id.btn_start_app:
                SPUtil.getInstance().setValue("SHOW_GUIDE", false);
                //跳转到login页
                IntentActivityUtil.toActivity(this, LoginActivity.class);
                finish();
                break;
            default:
                break;
        }
    }
}
