/*
 * In onCreate, sets the content view from getLayoutId and then calls initViews, so subclasses can
 * look up their views inside initViews. The title-bar callbacks do nothing unless a subclass
 * overrides them.
 */
package com.melrenex.common.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melrenex.common.listener.TitleViewListener;

/**
 * 包含标题栏的Fragment
 */

public abstract class BaseFragmentActivity extends FragmentActivity implements TitleViewListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        initViews();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    public void onBackIconPress() {
        //返回按钮

    }

    @Override
    public void onRightActionPress() {
        //无事件
    }

    @Override
    public void onRightMenuPress() {
        //无事件
    }
}
