/*
 * Adds load-more paging to a subclass's RecyclerView. When the scroll listener reports a next
 * page, it waits if the footer already shows Loading. Otherwise it loads only when the list is
 * scrolled past its first item and the adapter holds at least one page of items. It then shows the
 * loading footer and calls doLoadMoreAction, and the subclass reports the outcome through the
 * normal, end or error footer methods.
 */
package com.melrenex.common.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.widget.endlessrecyclerview.EndlessRecyclerOnScrollListener;
import com.melrenex.common.widget.endlessrecyclerview.utils.RecyclerViewStateUtils;
import com.melrenex.common.widget.endlessrecyclerview.weight.LoadingFooter;

public abstract class ZHBasePullMoreFragment extends ZHBaseFragment {
    /**
     * Paging runs only once a subclass adds this listener to its RecyclerView.
     */
    public EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            // 设置正在加载更多
            RecyclerView mRecyclerView = getRecyclerView();
            LoadingFooter.State state = RecyclerViewStateUtils
                    .getFooterViewState(mRecyclerView);
            // A Loading footer means a request is in flight, so a second scroll event does not
            // start a duplicate request.
            if (state == LoadingFooter.State.Loading) {
                CommonUtil.trackLogDebug("the state is Loading, just wait..");
                return;
            }

            // Both checks must pass: the list is scrolled off its first item and it holds at least
            // one full page.
            if (moreThanOnePage() && DataMoreThanPageCnt()) {
                showLoadFooterView();
                doLoadMoreAction();
            }
        }
    };

    public abstract void doLoadMoreAction();

    public abstract RecyclerView getRecyclerView();

    /**
     * The page size, which subclasses can override; it is both the footer argument and the
     * threshold in DataMoreThanPageCnt.
     */
    public int getMaxPageCnt(){
        return BaseData.PAGE_SERVER_DATA_CNT;
    }

    private void showLoadFooterView() {
        RecyclerViewStateUtils.setFooterViewState(getActivity(), getRecyclerView(), getMaxPageCnt(),
                LoadingFooter.State.Loading, null);
    }

    /**
     * 数据加载成功 隐藏loading footer部分
     */
    public void hideFooterView(){
        RecyclerViewStateUtils.setFooterViewState(getRecyclerView(), LoadingFooter.State.Normal);
    }

    /**
     * 告诉已经没有更多数据了
     */
    public void showEndFooterView(){
        RecyclerViewStateUtils.setFooterViewState(getRecyclerView(), LoadingFooter.State.TheEnd);
    }

    /**
     * 告诉网路错误。
     */
    public void showErrorFooterView(){
        RecyclerViewStateUtils.setFooterViewState(getRecyclerView(), LoadingFooter.State.NetWorkError);
    }

    /**
     * 数据量够一页 提供执行加载更多数据接口的判断依据
     */
    public boolean DataMoreThanPageCnt(){
        // Fewer than getMaxPageCnt() items means the first page was not full, so there is nothing
        // more to load. For example, 19 items stops paging at the default 20.
        return getRecyclerView().getAdapter().getItemCount() >= getMaxPageCnt();
    }

    /**
     * 数据超过一页 才有加载更多数据接口
     */
    private boolean moreThanOnePage(){
        // True only when a LinearLayoutManager, or a subclass such as GridLayoutManager, reports a
        // first visible position other than 0. Any other layout manager always yields false, which
        // turns load-more off.
        boolean isMoreThanOnePage = false;  // 数据量是否足够一页

        RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager tlLayoutManager = (LinearLayoutManager)layoutManager;
            isMoreThanOnePage = tlLayoutManager.findFirstVisibleItemPosition() != 0 ;
        }

        return isMoreThanOnePage;
    }
}
