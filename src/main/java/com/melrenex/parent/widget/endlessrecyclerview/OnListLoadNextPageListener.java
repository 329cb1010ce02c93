package com.melrenex.parent.widget.endlessrecyclerview;

import android.view.View;

/**
 * 上拉列表加载下一页接口.
 * 
 */
public interface OnListLoadNextPageListener {
	/**
	 * 加载下一页中.
	 * 
	 * @param view
	 *            触发加载的视图.
	 */
	public void onLoadNextPage(final View view);
}
