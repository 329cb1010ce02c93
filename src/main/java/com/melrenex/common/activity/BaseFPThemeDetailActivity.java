/*
 * Shows the pictures of one finger-paint theme, or, when the theme passed in the intent has id
 * "0", the user's own paintings loaded page by page. initViews reads the theme, creates the local
 * folder for the current user type, and then picks one of two paths. For a normal theme,
 * renderView shows the theme's photos and prefers local files. For id "0", the subclass's
 * fetchMyPaintView runs, and renderSelfView then appends userPaintData to mSelfData. Scrolling to
 * the end raises pageIndex and fetches again. EventBus events remove deleted works from the list,
 * or mark theme photos to be redrawn on the next resume.
 */
package com.melrenex.common.activity;

import android.graphics.BitmapFactory;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melrenex.common.R;
import com.melrenex.common.pojo.FPMyPaintPojo;
import com.melrenex.common.pojo.FPPhotoPojo;
import com.melrenex.common.pojo.FPThemePojo;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.BaseEvents;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.FileUtils;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.widget.CommonTitleLayout;
import com.melrenex.common.widget.endlessrecyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手指画活动主题详情页
 */

public abstract class BaseFPThemeDetailActivity extends BasePullMoreActivity {
    private CommonTitleLayout layoutTitle;
    private SwipeRefreshLayout swipeRefreshWidget;
    public RecyclerView recyclerTheme;
    private CommonAdapter<FPPhotoPojo> mAdapter;
    private CommonAdapter<FPMyPaintPojo.SingleWorkBean> mSelfAdapter;
    private FPThemePojo mData;
    public FPMyPaintPojo userPaintData;
    /**
     * Holds own works from every page loaded so far; the browser activity receives this same list
     * when an item is tapped.
     */
    private ArrayList<FPMyPaintPojo.SingleWorkBean> mSelfData = new ArrayList<FPMyPaintPojo.SingleWorkBean>();
    /**
     * Set by PhotoChangedEvent and cleared in onResume, so theme photos are redrawn once when the
     * user comes back.
     */
    private boolean hasChanged = false;

    /**
     * One-based page of own works; doLoadMoreAction raises it before each further fetch.
     */
    public int pageIndex = 1;

    /**
     * Wraps whichever adapter is active, so the pull-more footer can be shown under either list.
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fp_theme_list;
    }

    @Override
    public void initViews() {
        layoutTitle = (CommonTitleLayout) findViewById(R.id.layout_title);
        CommonUtil.setLayoutTitleParams(layoutTitle, true);

        swipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        swipeRefreshWidget.setEnabled(false);

        recyclerTheme = (RecyclerView) findViewById(R.id.recycler_theme);

        //activity页面
        mData = (FPThemePojo) getIntent().getSerializableExtra(IntentActivityUtil.OBJECT_PARAME);
        // The intent must carry an FPThemePojo under OBJECT_PARAME; both title and id are read
        // with no null check.
        layoutTitle.setTitle(mData.title);

        //创建文件夹
        FileUtils.checkFolderExistOrCreate((BaseData.isTeacherType ? FileUtils.BASE_TEACHER_FP_PATH : FileUtils.BASE_PARENT_FP_PATH));

        recyclerTheme.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The id "0" selects own-works mode, in which mData.origin_url is never shown.
        if (mData.id.equalsIgnoreCase("0")) {
            fetchMyPaintView();
        } else {
            renderView();
        }
    }

    public void renderView() {
        mAdapter = new CommonAdapter<FPPhotoPojo>(this, R.layout.layout_fp_theme_photo, mData.origin_url) {
            @Override
            protected void convert(ViewHolder holder, final FPPhotoPojo fpPhoto, int position) {
                // Picks an image source in this order: the local file for flag true, decoded at
                // once on the main thread; then the local file for flag false, loaded through
                // Glide; then the remote pic_url.
                if (FileUtils.fingerPaintExist(fpPhoto.pic_url, true)) {
                    holder.setImageBitmap(R.id.img_photo, BitmapFactory.decodeFile(FileUtils.fingerImagePath(fpPhoto.pic_url, true)));
                } else {
                    if (FileUtils.fingerPaintExist(fpPhoto.pic_url, false)) {
                        decodeFileBmp(holder, FileUtils.fingerImagePath(fpPhoto.pic_url, false));
                    } else {
                        Glide.with(BaseFPThemeDetailActivity.this).load(fpPhoto.pic_url).into(((ImageView) holder.getView(R.id.img_photo)));
                    }
                }

                //去看监听
                holder.getView(R.id.img_photo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The paint activity gets the photo's remote URL and id, not a local path.
                        IntentActivityUtil.toActivityStr2Param(BaseFPThemeDetailActivity.this, getPaintActivity(), fpPhoto.pic_url, fpPhoto.id);
                    }
                });
            }
        };

        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        recyclerTheme.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        recyclerTheme.addOnScrollListener(mOnScrollListener);
    }

    //渲染自定义的图
    public void renderSelfView() {
        // Page 1 replaces the list and later pages append to it, so a fresh fetch of page 1 does
        // not duplicate items.
        if (pageIndex == 1)
            mSelfData.clear();
        mSelfData.addAll(userPaintData.getList());

        // The adapter and the scroll listener are attached only on the first call; later pages
        // only notify the wrapper, because the adapter holds mSelfData by reference.
        if (mSelfAdapter == null) {
            mSelfAdapter = new CommonAdapter<FPMyPaintPojo.SingleWorkBean>(this, R.layout.layout_fp_theme_photo, mSelfData) {
                @Override
                protected void convert(ViewHolder holder, final FPMyPaintPojo.SingleWorkBean fpPhoto, final int position) {
                    Glide.with(BaseFPThemeDetailActivity.this).load(fpPhoto.getUrl()).into(((ImageView) holder.getView(R.id.img_photo)));

                    //去看监听
                    holder.getView(R.id.img_photo).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the whole loaded list plus the tapped index, so the browser
                            // can page through all loaded works.
                            IntentActivityUtil.toActivitySerializableArrayIntParam(BaseFPThemeDetailActivity.this, getBrowserPaintActivity(), mSelfData, position);
                        }
                    });
                }
            };

            mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mSelfAdapter);
            recyclerTheme.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

            recyclerTheme.addOnScrollListener(mOnScrollListener);
        } else {
            mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
        }

        // Shows the end footer once the last page is in; for example, with getPagecount() of 3
        // this happens after the third fetch.
        if (pageIndex == userPaintData.getPagecount())
            showEndFooterView();
    }

    /**
     * Loads a local file through Glide instead of decoding it on the main thread.
     */
    private void decodeFileBmp(ViewHolder holder, String path) {
        File chgedFile = new File(path);
        Glide.with(this).load(chgedFile).into(((ImageView) holder.getView(R.id.img_photo)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoDelEvent(BaseEvents.DelFPEvent event) {
        String delId = event.getDelFpId();
        // When one item remains, the screen closes whatever id was deleted, instead of showing an
        // empty list.
        if (mSelfData.size() == 1) { //如果是只剩下自己的一个
            finish();
        } else {
            for (FPMyPaintPojo.SingleWorkBean bean : mSelfData) {
                if (bean.getId().equalsIgnoreCase(delId)) {
                    // The loop breaks right after removing, so the for-each iterator is never
                    // advanced over the changed list.
                    mSelfData.remove(bean);
                    mSelfAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoChangedEvent(BaseEvents.PhotoChangedEvent event) {
        hasChanged = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The own works mode (theme id "0") has no mAdapter: its list shows no local files.
        if (hasChanged && mAdapter != null) {
            hasChanged = false;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Activity opened when a theme photo is tapped.
     */
    protected abstract Class<?> getPaintActivity();

    /**
     * Activity opened when one of the user's own works is tapped.
     */
    protected abstract Class<?> getBrowserPaintActivity();

    /**
     * Fetches page pageIndex of own works; renderSelfView reads userPaintData, so it must be set
     * before that call.
     */
    protected abstract void fetchMyPaintView();

    @Override
    public void doLoadMoreAction() {
        // Nothing here lowers pageIndex if the fetch fails.
        pageIndex++;

        fetchMyPaintView();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerTheme;
    }
}
