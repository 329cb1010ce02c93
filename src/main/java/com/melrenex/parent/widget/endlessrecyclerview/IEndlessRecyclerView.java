/*
 * Declares the calls a paging list screen implements for setup, loading more, pull-to-refresh and
 * redrawing.
 */
package com.melrenex.parent.widget.endlessrecyclerview;

public interface IEndlessRecyclerView
{
	public void requestMoreData();
	public void loadMoreData(String moreData);
	public void updateList();
	public void pullToRefreshData();
	public void initRecyclerView();
}
