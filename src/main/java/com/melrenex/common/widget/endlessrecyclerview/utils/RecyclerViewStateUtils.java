/*
 * Reads and sets the LoadingFooter state of a list whose adapter is a
 * HeaderAndFooterRecyclerViewAdapter. Only the five-argument setter creates the footer on first
 * use. The two-argument setter changes an existing footer and otherwise does nothing. The getter
 * reports Normal when there is no footer.
 */
package com.melrenex.common.widget.endlessrecyclerview.utils;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrenex.common.widget.endlessrecyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.melrenex.common.widget.endlessrecyclerview.weight.LoadingFooter;

/**
 * 设置/读取列表末尾 footer 的状态。列表的适配器须是 HeaderAndFooterRecyclerViewAdapter，否则什么都不做。
 */
public class RecyclerViewStateUtils {

    /**
     * 第一次设置时创建 footer；列表不足一页（pageSize）时说明没有下一页，不显示。
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        // A finishing activity gets no new footer views.
        if (instance == null || instance.isFinishing() || recyclerView == null) {
            return;
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter footerAdapter = (HeaderAndFooterRecyclerViewAdapter) adapter;
        // The count includes the footer once one exists. Example with pageSize 10: 7 items and no
        // footer returns here, so no footer is created.
        if (footerAdapter.getItemCount() < pageSize) {
            return;
        }
        // The cast assumes any footer set on this adapter is a LoadingFooter.
        LoadingFooter footerView = (LoadingFooter) footerAdapter.getFooterView();
        if (footerView == null) {
            footerView = new LoadingFooter(instance);
            footerView.setState(state);
            footerAdapter.setFooterView(footerView);
            // After the footer is added, the list scrolls to the last position so the new footer
            // comes into view.
            recyclerView.scrollToPosition(footerAdapter.getItemCount() - 1);
        } else {
            footerView.setState(state);
        }
        // The listener is set for every state, not only errors. Passing null removes any earlier
        // listener.
        footerView.setOnClickListener(errorListener);
    }

    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        LoadingFooter footerView = getFooter(recyclerView);
        if (footerView != null) {
            footerView.setState(state);
        }
    }

    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        LoadingFooter footerView = getFooter(recyclerView);
        // With no footer the state is Normal, so EndlessRecyclerOnScrollListener still loads the
        // next page.
        return footerView == null ? LoadingFooter.State.Normal : footerView.getState();
    }

    private static LoadingFooter getFooter(RecyclerView recyclerView) {
        if (recyclerView == null || !(recyclerView.getAdapter() instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return null;
        }
        return (LoadingFooter) ((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter()).getFooterView();
    }
}
