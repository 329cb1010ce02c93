/*
 * Tells a GridLayoutManager how many columns each adapter position takes: header and footer rows
 * get the configured span size, every other position gets one column.
 */
package com.melrenex.common.widget.endlessrecyclerview;

import android.support.v7.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private HeaderAndFooterRecyclerViewAdapter adapter;
    private int mSpanSize=1;

    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter,int spanSize) {
        this.adapter = adapter;
        this.mSpanSize=spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        boolean isHeaderOrFooter = adapter.isHeader(position) || adapter.isFooter(position);
        // For example, with spanSize 3 a header at position 0 returns 3 and an ordinary item
        // returns 1.
        return isHeaderOrFooter ? mSpanSize : 1;
    }
}
