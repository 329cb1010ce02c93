/*
 * A scroll listener that asks for the next page when scrolling stops with the last item on screen.
 * It works only with LinearLayoutManager or its subclasses. It reads the footer state through
 * RecyclerViewStateUtils so that no load starts once the footer is TheEnd. onLoadNextPage is empty
 * here, so loading happens only where a subclass overrides it.
 */
package com.melrenex.common.widget.endlessrecyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrenex.common.widget.endlessrecyclerview.utils.RecyclerViewStateUtils;
import com.melrenex.common.widget.endlessrecyclerview.weight.LoadingFooter;

/**
 * 列表停止滚动且最后一项可见时调用 onLoadNextPage；footer 已是 TheEnd 时不再调用
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener implements OnListLoadNextPageListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The check runs only when scrolling settles, so a fling causes one check when it stops,
        // not one per frame.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int totalItemCount = layoutManager.getItemCount();
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // The item count includes the footer when one is set. Example: 20 items plus a footer
        // gives 21, and a last visible position of 20 meets 20 >= 20. An empty list never triggers
        // a load.
        if (totalItemCount > 0 && lastVisible >= totalItemCount - 1
                && RecyclerViewStateUtils.getFooterViewState(recyclerView) != LoadingFooter.State.TheEnd) {
            onLoadNextPage(recyclerView);
        }
    }

    @Override
    public void onLoadNextPage(View view) {
    }
}
