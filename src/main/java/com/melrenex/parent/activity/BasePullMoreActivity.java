/*
 * Adds load-more paging to a RecyclerView screen. Subclasses supply the layout, view setup, the
 * list, a page count and the load action, and nothing in this class attaches mOnScrollListener to
 * the list. When the listener reports the end of the list, it starts a load only if the footer
 * isn't already Loading, the list is scrolled past its first item, and the adapter holds more than
 * 10 items. It then shows the Loading footer and calls doLoadMoreAction, and the subclass ends the
 * load with hideFooterView, showEndFooterView or showErrorFooterView.
 */
package com.melrenex.parent.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrenex.common.activity.BaseActivity;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.widget.endlessrecyclerview.EndlessRecyclerOnScrollListener;
import com.melrenex.common.widget.endlessrecyclerview.utils.RecyclerViewStateUtils;
import com.melrenex.common.widget.endlessrecyclerview.weight.LoadingFooter;

public abstract class BasePullMoreActivity extends BaseActivity {

    /**
     * Routes the base class's layout and init hooks to the abstract methods declared here.
     */
    @Override
    public int getLayoutId() {
        return getActivityLayoutId();
    }

    @Override
    public void initViews() {
        initAllViews();
    }

    public abstract int getActivityLayoutId();

    public abstract void initAllViews();

    public abstract RecyclerView getRecyclerView();

    public abstract int getMaxPageCnt();

    public abstract void doLoadMoreAction();

    private void showLoadFooterView() {
        // Unlike the other footer setters, this one also passes the activity and getMaxPageCnt.
        RecyclerViewStateUtils.setFooterViewState(BasePullMoreActivity.this, getRecyclerView(), getMaxPageCnt(), LoadingFooter.State.Loading, null);
    }

    public void hideFooterView(){
        RecyclerViewStateUtils.setFooterViewState(getRecyclerView(), LoadingFooter.State.Normal);
    }

    public void showEndFooterView(){
        RecyclerViewStateUtils.setFooterViewState(getRecyclerView(), LoadingFooter.State.TheEnd);
    }

    public void showErrorFooterView(){
        RecyclerViewStateUtils.setFooterViewState(getRecyclerView(), LoadingFooter.State.NetWorkError);
    }

    /**
     * True only for a LinearLayoutManager whose first visible position isn't 0, and false for any
     * other layout manager. An empty list reports NO_POSITION (-1), which counts as true here, but
     * the item-count check below still blocks the load.
     */
    private boolean moreThanOnePage(){
        boolean moreThanOnePage = false;

        RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
            int firstVisibleItemPos = linearManager.findFirstVisibleItemPosition();
            if(firstVisibleItemPos!=0){
                moreThanOnePage = true;
            }
        }

        return moreThanOnePage;
    }

    public EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(getRecyclerView());
            // A pending load leaves the footer at Loading, so repeated end-of-list events don't
            // start duplicate loads.
            if (state == LoadingFooter.State.Loading) {
                CommonUtil.trackLogDebug("the state is Loading, just wait..");
                return;
            }
            //加载更多
            if(moreThanOnePage()) {
                // For example, 10 items never trigger a load; 11 items with the first row scrolled
                // off show Loading and call doLoadMoreAction.
                if(getRecyclerView().getAdapter().getItemCount()>10) {
                    showLoadFooterView();
                    doLoadMoreAction();
                }
            }
        }
    };

}
