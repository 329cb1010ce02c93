/*
 * Contract for a paged list screen: setup, refresh, fetching and loading further pages.
 */
package com.melrenex.common.widget.endlessrecyclerview;

public interface IEndlessRecyclerView {
    void initRecyclerView();

    void updateList();

    void pullToRefreshData();

    void requestMoreData();

    void loadMoreData(String errorInfo);

}
