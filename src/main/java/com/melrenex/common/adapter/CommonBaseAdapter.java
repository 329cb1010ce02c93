/*
 * Subclasses write only convert for one item; the base adapter binds each row from mDatas, and
 * resetData swaps that list out in one step.
 */
package com.melrenex.common.adapter;

import android.content.Context;

import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.List;

/**
 * 单一布局的列表适配器，子类实现 convert；resetData 换成新的数据并刷新
 */
public abstract class CommonBaseAdapter<T> extends CommonAdapter<T> {

    public CommonBaseAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }

    public void resetData(List<T> datas) {
        // Keeps the caller's list reference rather than a copy, so later edits to that list show
        // after the next notify.
        mDatas = datas;
        notifyDataSetChanged();
    }
}
