/*
 * A full-screen pager over picture URLs passed in the intent, opening at the index given there.
 * The title shows the picture's place within the total through a string resource, and a circle
 * indicator marks the page. Both are set from the start index in initViews and are updated in
 * onPageSelected as the pager moves.
 */
package com.melrenex.parent.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.melrenex.parent.R;
import com.melrenex.common.photo.HackyViewPager;
import com.melrenex.common.photo.ImageViewPagerAdapter;
import com.melrenex.parent.utils.IntentActivityUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.parent.widget.CirclePageIndicatorView;
import com.melrenex.common.activity.BaseActivity;
import com.melrenex.common.widget.CommonTitleLayout;

import java.util.ArrayList;

public class BrowserClassTimelinePicsActivity extends BaseActivity {

    @BindView(R.id.picvp)
    HackyViewPager picvp;
    @BindView(R.id.layout_title)
    CommonTitleLayout layoutTitle;
    @BindView(R.id.vpindicatior)
    CirclePageIndicatorView vpindicatior;

    /**
     * One-based number of the starting picture, as shown in the title.
     */
    private int idx;
    private int size;

    private ArrayList<String> datas;

    @Override
    public int getLayoutId() {
        return R.layout.activity_browser_class_pics;
    }

    @Override
    public void initViews() {
        datas=getIntent().getStringArrayListExtra(IntentActivityUtil.STRINGARRAY_PARAM);
        // The list extra is required; if it is missing, this line throws NullPointerException.
        size = datas.size();

        // The extra is 0-based and defaults to 0. For example, an extra of 2 gives idx 3, so the
        // title reads 3 of size and the pager starts at item 2.
        idx = getIntent().getIntExtra(IntentActivityUtil.INT_PARAME,0) + 1;

        layoutTitle.setTitle(StringUtil.CpStrInt2Para(R.string.str_browser_class_idx, idx, size));
        vpindicatior.setTotalPage(size);

        picvp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // position is 0-based, so 1 is added to match the title numbering used for idx.
                layoutTitle.setTitle(StringUtil.CpStrInt2Para(R.string.str_browser_class_idx, position+1, size));
                vpindicatior.setCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter reads the same list extra again instead of reusing datas.
        ImageViewPagerAdapter adapter = new ImageViewPagerAdapter(getSupportFragmentManager(),getIntent().getStringArrayListExtra(IntentActivityUtil.STRINGARRAY_PARAM));
        picvp.setAdapter(adapter);
        picvp.setCurrentItem(idx-1);
        // The indicator is also set directly here, matching the pager's start page.
        vpindicatior.setCurrentPage(idx-1);
    }

    /**
     * Nothing beyond super runs, so a new intent does not change the shown pictures.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

}
