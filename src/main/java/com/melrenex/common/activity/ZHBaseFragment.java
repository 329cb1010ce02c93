package com.melrenex.common.activity;

import android.support.v4.app.Fragment;

/**
 * 列表类 Fragment 的基类
 */
public abstract class ZHBaseFragment extends Fragment {
}
