/*
 * Lists finger-paint themes in a two-column grid. initViews shows the progress indicator and calls
 * the subclass's fetchFPThemeList. The subclass fills mData and then calls renderView, which binds
 * each theme's title and cover. Tapping a theme opens the subclass's detail activity with the
 * whole theme object passed as a serializable extra.
 */
package com.melrenex.common.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melrenex.common.R;
import com.melrenex.common.pojo.FPThemePojo;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.widget.CommonTitleLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

/**
 * 手指画活动列表
 */

public abstract class BaseFPThemeListActivity extends BaseActivity {
    private CommonTitleLayout layoutTitle;
    public RecyclerView recyclerTheme;
    private CommonAdapter<FPThemePojo> mAdapter;

    /**
     * Must be filled before renderView runs; the adapter keeps this list reference.
     */
    public ArrayList<FPThemePojo> mData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fp_theme_list;
    }

    @Override
    public void initViews() {
        SwipeRefreshLayout swipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        // Pull-to-refresh is turned off because the theme list is fetched only once.
        swipeRefreshWidget.setEnabled(false);

        layoutTitle = (CommonTitleLayout) findViewById(R.id.layout_title);
        CommonUtil.setLayoutTitleParams(layoutTitle, true);

        recyclerTheme = (RecyclerView) findViewById(R.id.recycler_theme);

        //请求数据
        setProgressVisibility(true);
        fetchFPThemeList();
    }

    public void renderView() {
        // The grid layout manager is set here and not in initViews, so nothing is laid out until
        // data arrives.
        recyclerTheme.setLayoutManager(new GridLayoutManager(this, 2));

        mAdapter = new CommonAdapter<FPThemePojo>(this, R.layout.layout_fp_theme, mData) {
            @Override
            protected void convert(ViewHolder holder, final FPThemePojo fpThemePojo, int position) {
                holder.setText(R.id.tv_title, fpThemePojo.title);
                Glide.with(BaseFPThemeListActivity.this).load(fpThemePojo.theme_cover).into(((ImageView) holder.getView(R.id.img_cover)));

                //去看监听
                holder.getView(R.id.layout_theme).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentActivityUtil.toActivitySerializableParam(BaseFPThemeListActivity.this, getFPThemeDetailActivity(), fpThemePojo);
                    }
                });
            }
        };

        recyclerTheme.setAdapter(mAdapter);
    }

    protected abstract void fetchFPThemeList();

    /**
     * Detail screen that receives the tapped FPThemePojo.
     */
    protected abstract Class<?> getFPThemeDetailActivity();
}
