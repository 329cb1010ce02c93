/*
 * Pager over paintings passed through the intent as FPMyPaintPojo.SingleWorkBean objects, starting
 * at the intent's index. renderView builds the adapter from each bean's URL, and a page listener
 * keeps idx and the position title in step with the visible page. Delete, save, post to the class
 * timeline and the Wechat shares all act on datas.get(idx). Deletion is confirmed in a dialog and
 * handed to the subclass through delUserFPWork. renderDelPaint posts a DelFPEvent, removes the
 * current item, and either finishes or rebuilds the pager.
 */
package com.melrenex.common.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melrenex.common.R;
import com.melrenex.common.listener.DlgActionListener;
import com.melrenex.common.listener.DlshareListener;
import com.melrenex.common.photo.HackyViewPager;
import com.melrenex.common.photo.ImageViewPagerAdapter;
import com.melrenex.common.pojo.FPMyPaintPojo;
import com.melrenex.common.popwin.FingerPaintMorePopwindow;
import com.melrenex.common.utils.BaseEvents;
import com.melrenex.common.utils.CommonDlgUtil;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.DownloadImageUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.common.widget.CommonTitleLayout;
import com.melrenex.common.wx.QQShareUtils;
import com.melrenex.common.wx.WechatShareUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseBrowserPaintPicsActivity extends BaseShareActivity
        implements View.OnClickListener, DlshareListener {

    public RelativeLayout layoutContainer;
    public CommonTitleLayout layoutTitle;
    public HackyViewPager picvp;
    public ImageView imgDel;
    public ImageView imgShare;

    /**
     * Count of datas, refreshed by refreshPageIdx; renderDelPaint reads it before removing, so
     * there it still holds the count from before the deletion.
     */
    public int size;
    public ArrayList<FPMyPaintPojo.SingleWorkBean> datas;
    private ArrayList<String> browserPics = new ArrayList<>();
    /**
     * Index into datas of the shown page; it starts at the intent's INT_PARAME (default 0) and is
     * changed by the page listener and renderDelPaint.
     */
    public int idx;

    @Override
    public int getLayoutId() {
        return R.layout.activity_browser_paint_pics;
    }

    @Override
    public void initViews() {
        layoutContainer = (RelativeLayout) findViewById(R.id.layout_container);
        layoutTitle = (CommonTitleLayout) findViewById(R.id.layout_title);
        CommonUtil.setLayoutTitleParams(layoutTitle, false);
        picvp = (HackyViewPager) findViewById(R.id.picvp);
        imgDel = (ImageView) findViewById(R.id.img_del);
        imgDel.setOnClickListener(this);
        imgShare = (ImageView) findViewById(R.id.img_share);
        imgShare.setOnClickListener(this);

        // The extra must hold an ArrayList of SingleWorkBean for this unchecked cast to hold.
        datas = (ArrayList<FPMyPaintPojo.SingleWorkBean>) getIntent().getSerializableExtra(IntentActivityUtil.OBJECT_PARAME_ARRAY);
        idx = getIntent().getIntExtra(IntentActivityUtil.INT_PARAME, 0);
        renderView();
    }

    private void renderView() {
        refreshPageIdx();
        // Every renderView call adds one more listener; each writes the same idx and title for a
        // page, so the extra copies repeat the same update.
        picvp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                idx = position;
                // The title is 1-based: page 0 of 5 is shown as 1 and 5 in str_browser_class_idx.
                layoutTitle.setTitle(StringUtil.CpStrInt2Para(R.string.str_browser_class_idx, position + 1, size));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The URL list is cleared and refilled so that it mirrors datas after a removal; then a
        // new adapter is installed and the pager moves to idx.
        browserPics.clear();
        for(FPMyPaintPojo.SingleWorkBean pic: datas) {
            browserPics.add(pic.getUrl());
        }
        ImageViewPagerAdapter adapter = new ImageViewPagerAdapter(getSupportFragmentManager(), browserPics);
        picvp.setAdapter(adapter);
        picvp.setCurrentItem(idx);
    }

    private void refreshPageIdx() {
        size = datas.size();
        layoutTitle.setTitle(StringUtil.CpStrInt2Para(R.string.str_browser_class_idx, idx + 1, size));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.img_del) {
            CommonDlgUtil.showMsgCancelConfirmDlg(this, R.string.str_del_fp, new DlgActionListener() {
                @Override
                public void confirmBtnClick() {
                    // Only the id is passed on; the list itself changes only in renderDelPaint.
                    delUserFPWork(datas.get(idx).getId());
                }

                @Override
                public void cancelBtnClick() {

                }

            });
        } else if (viewId == R.id.img_share) {
            showMorePopWindow();
        }
    }

    private void showMorePopWindow() {
        FingerPaintMorePopwindow picPopWin = new FingerPaintMorePopwindow(this, new FingerPaintMorePopwindow.IFPMoreActionListener() {
            @Override
            public void shareClassTimeline() {
                PostPaintToClassTimeline(datas.get(idx).getUrl());
            }

            @Override
            public void saveFPToLocal() {
                DownloadImageUtil.getInstance().downloadImage(BaseBrowserPaintPicsActivity.this, datas.get(idx).getUrl());
            }

            @Override
            public void shareFPToTimeline() {
                shareToWXTimeline(0);
            }

            @Override
            public void shareFPToWx() {
                shareToWX(0);
            }
        });
        picPopWin.doShow(this, layoutContainer);
    }

    public abstract void PostPaintToClassTimeline(String picUrl);

    public abstract void callUploadPicsAPI(Object obj);

    public abstract void delUserFPWork(String workId);

    public abstract int getCurrentClassId();

    @Override
    public void shareToWX(int type) {
        // The type argument is ignored; shareImage gets 0 here and 1 in shareToWXTimeline, the
        // same values the String overloads pass to sendPhotoToWeiXin.
        DownloadImageUtil.getInstance().shareImage(this, datas.get(idx).getUrl(), 0);
    }

    @Override
    public void shareToWXTimeline(int type) {
        DownloadImageUtil.getInstance().shareImage(this, datas.get(idx).getUrl(), 1);
    }

    @Override
    public void shareToQQ(int type) {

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
        // These String overloads receive an image path already on disk and send it with the app id
        // returned by userWXAPPId.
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


    /**
     * For example, with 3 items and idx 2, the removal leaves size 2, idx equals it and steps back
     * to 1; with idx 0 it stays 0 and the next item moves into place. With a single item the
     * screen simply finishes.
     */
    public void renderDelPaint() {
        // The event is posted before the removal, while datas.get(idx) still refers to the deleted
        // item.
        EventBus.getDefault().post(new BaseEvents.DelFPEvent(datas.get(idx).getId()));
        if(size == 1){
            finish();
        } else {
            datas.remove(idx);
            // the last picture was removed, step back to the new last one
            if(idx == datas.size()){
                idx --;
            }
            renderView();
        }
    }

}
