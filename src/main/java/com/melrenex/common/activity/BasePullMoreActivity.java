/*
 * Adds load-more paging to an activity whose subclass supplies the RecyclerView and the load
 * action. The subclass attaches mOnScrollListener to its list. When the listener reports the end
 * of the list, the handler returns if the footer already shows Loading. Otherwise it needs the
 * list scrolled past its first item and holding at least a page of items, then shows the Loading
 * footer and calls doLoadMoreAction. The footer stays Loading, which blocks further loads, until
 * hideFooterView, showEndFooterView or showErrorFooterView sets another state.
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

public abstract class BasePullMoreActivity extends BaseActivity{
	public abstract RecyclerView getRecyclerView();
	public abstract void doLoadMoreAction();
	/**
	 * Page size handed to the footer helper when the Loading footer is shown; subclasses may
	 * override it.
	 */
	public int getMaxPageCnt(){
		return BaseData.PAGE_SERVER_DATA_CNT;
	}
	
	// 默认每页接口返回的是20条数据，下拉刷新则会重新返回20条数据，所以只有大于20条数据情况下才需要上拉更多
	public boolean itemCntMoreThanPageCnt() {
		// The threshold is PAGE_SERVER_DATA_CNT, not getMaxPageCnt(), so overriding that method does not
		// change it; exactly 20 items already counts.
		return getRecyclerView().getAdapter().getItemCount() >= BaseData.PAGE_SERVER_DATA_CNT;
	}
	
	private boolean moreThanOnePage() {
		
		boolean result = false;

		RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();
		// Only a LinearLayoutManager (or a subclass of it) can yield true; with any other layout
		// manager load-more never fires.
		if (layoutManager instanceof LinearLayoutManager) {

			LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

			int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
			
			// 当前页面第一个item为第一个时，当前页面为第一页
			if(firstVisibleItemPosition != 0){
				result = true;
			}
		}

		return result;
	}
	
	private void showLoadFooterView(){
		RecyclerViewStateUtils.setFooterViewState(this, getRecyclerView(), getMaxPageCnt(), LoadingFooter.State.Loading, null);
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
	
	public EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
		@Override
		public void onLoadNextPage(View view) {
			super.onLoadNextPage(view);
			
			// The footer state doubles as an in-flight guard, so repeated scroll-to-end callbacks
			// during one load call doLoadMoreAction only once.
			LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(getRecyclerView());
			if(state == LoadingFooter.State.Loading) {
				CommonUtil.trackLogDebug("the state is Loading, just wait..");
				return;
			}
			
			// Example: with 20 items and row 0 scrolled off, both checks pass; with 15 items, or
			// with row 0 still visible, nothing happens.
			if(moreThanOnePage() && itemCntMoreThanPageCnt()){	// 不是第一页，同时也比默认获取条数要多，则上拉获取更多
				// The footer is set to Loading before the action runs, so the guard above already
				// holds if the action leads to another end-of-list callback.
				showLoadFooterView();
				doLoadMoreAction();
			}
		}
	};
}
