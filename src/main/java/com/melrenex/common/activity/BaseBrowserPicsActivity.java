/*
 * Full-screen pager over a list of image URLs from the intent, with a page indicator and a title
 * that shows the current position. initViews reads the list and the starting index, attaches the
 * listener that keeps idx, title and indicator in step, installs the adapter and finally calls the
 * subclass hook initialViewBG. Download and the three share targets all act on datas.get(idx)
 * through DownloadImageUtil. The String-based DlshareListener callbacks forward a saved image path
 * to WechatShareUtils or QQShareUtils.
 */
package com.melrenex.common.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melrenex.common.R;
import com.melrenex.common.listener.DlshareListener;
import com.melrenex.common.photo.HackyViewPager;
import com.melrenex.common.photo.ImageViewPagerAdapter;
import com.melrenex.common.popwin.ShareSelectMenuPopwindow;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.DownloadImageUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.common.widget.CirclePageIndicatorView;
import com.melrenex.common.widget.CommonTitleLayout;
import com.melrenex.common.wx.QQShareUtils;
import com.melrenex.common.wx.WechatShareUtils;

import java.util.ArrayList;

public abstract class BaseBrowserPicsActivity extends BaseShareActivity
        implements View.OnClickListener, DlshareListener {

    public RelativeLayout layoutContainer;
    public CommonTitleLayout layoutTitle;
    public HackyViewPager picvp;
    public CirclePageIndicatorView vpindicatior;
    public ImageView imgDl;
    public ImageView imgShare;

    /**
     * Set once from datas and never changed, since this screen has no deletion.
     */
    private int size;
    private ArrayList<String> datas;
    private int idx;

    @Override
    public int getLayoutId() {
        return R.layout.activity_browser_pics;
    }

    @Override
    public void initViews() {
        layoutContainer = (RelativeLayout) findViewById(R.id.layout_container);
        layoutTitle = (CommonTitleLayout) findViewById(R.id.layout_title);
        CommonUtil.setLayoutTitleParams(layoutTitle, false);
        picvp = (HackyViewPager) findViewById(R.id.picvp);
        vpindicatior = (CirclePageIndicatorView) findViewById(R.id.vpindicatior);
        imgDl = (ImageView) findViewById(R.id.img_dl);
        imgDl.setOnClickListener(this);
        imgShare = (ImageView) findViewById(R.id.img_share);
        imgShare.setOnClickListener(this);

        datas = getIntent().getStringArrayListExtra(IntentActivityUtil.STRINGARRAY_PARAM);
        size = datas.size();
        // idx defaults to 0 when the intent carries no index.
        idx = getIntent().getIntExtra(IntentActivityUtil.INT_PARAME, 0);
        layoutTitle.setTitle(StringUtil.CpStrInt2Para(R.string.str_browser_class_idx, idx + 1, size));
        vpindicatior.setTotalPage(size);

        picvp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                idx = position;
                // For example, position 2 of 4 images shows 3 and 4 in the title and moves the
                // indicator to page 2.
                layoutTitle.setTitle(StringUtil.CpStrInt2Para(R.string.str_browser_class_idx, position + 1, size));
                vpindicatior.setCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ImageViewPagerAdapter adapter = new ImageViewPagerAdapter(getSupportFragmentManager(),
                getIntent().getStringArrayListExtra(IntentActivityUtil.STRINGARRAY_PARAM));
        picvp.setAdapter(adapter);
        picvp.setCurrentItem(idx);
        // The indicator and the title are set directly, because onPageSelected does not fire when
        // idx is already the pager's current item, as with the default 0.
        vpindicatior.setCurrentPage(idx);

        initialViewBG();
    }

    protected abstract void initialViewBG();

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.img_dl) {
            DownloadImageUtil.getInstance().downloadImage(this, datas.get(idx));
        } else if (viewId == R.id.img_share) {
            // Opens the share menu anchored on layoutContainer.
            ShareSelectMenuPopwindow sharePop = new ShareSelectMenuPopwindow(this, 0, true);
            sharePop.doShow(this, layoutContainer);
        }
    }

    @Override
    public void shareToWX(int type) {
        // The type argument is ignored; the three share methods differ only in the 0, 1 or 2 they
        // pass to shareImage.
        DownloadImageUtil.getInstance().shareImage(this, datas.get(idx), 0);
    }

    @Override
    public void shareToWXTimeline(int type) {
        DownloadImageUtil.getInstance().shareImage(this, datas.get(idx), 1);
    }

    @Override
    public void shareToQQ(int type) {
        DownloadImageUtil.getInstance().shareImage(this, datas.get(idx), 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to mTencent only when it exists, so QQ share outcomes reach
        // qqShareListener.
        if (mTencent != null) {
            mTencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
    }

    @Override
    public void shareToWx(String imagePath) {
        // These String overloads send an image path already on disk; the two Wechat variants
        // differ only in the 0 or 1 passed to sendPhotoToWeiXin.
        WechatShareUtils.getInstance().sendPhotoToWeiXin(this, userWXAPPId(), 0, imagePath);
    }

    @Override
    public void shareToWxTimeline(String imagePath) {
        WechatShareUtils.getInstance().sendPhotoToWeiXin(this, userWXAPPId(), 1, imagePath);
    }

    @Override
    public void shareToQQ(String imagePath) {
        QQShareUtils.sharePic(this, mTencent, qqShareListener, imagePath);
    }
}
