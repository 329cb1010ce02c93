/*
 * Tells a GridLayoutManager how many columns each position fills: header and footer positions get
 * the span passed to the constructor so they stretch across the row, and other items get one
 * column.
 */
package com.melrenex.parent.widget.endlessrecyclerview;

import android.support.v7.widget.GridLayoutManager;

import com.melrenex.common.widget.endlessrecyclerview.HeaderAndFooterRecyclerViewAdapter;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

	private HeaderAndFooterRecyclerViewAdapter adapter;
	private int mSpanSize = 1;

	public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int spanSize) {
		this.adapter = adapter;
		mSpanSize = spanSize;
	}

	@Override
	public int getSpanSize(int position) {
		boolean isHeaderOrFooter = adapter.isHeader(position) || adapter.isFooter(position);
		// Example: with spanSize 3, a header at position 0 returns 3, while a normal item returns
		// 1.
		return isHeaderOrFooter ? mSpanSize : 1;
	}
}
