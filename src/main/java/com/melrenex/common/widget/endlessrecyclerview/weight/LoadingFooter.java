/*
 * A horizontal row with a small spinner and a message, whose contents follow the State given to
 * setState. The constructor builds both children and starts in Normal, so a new footer takes no
 * height until it is set to Loading or NetWorkError.
 */
package com.melrenex.common.widget.endlessrecyclerview.weight;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrenex.common.R;

/**
 * 列表末尾的加载状态条：Normal 和 TheEnd 不显示内容，Loading 显示进度，NetWorkError 显示网络错误
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    private State mState = State.Normal;
    private ProgressBar mProgressBar;
    private TextView mTextView;
    private int mPadding;

    public LoadingFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Converts 10 dp to pixels: a density of 3 gives 30 px. The value is used as the vertical
        // padding and as the gap between the spinner and the text.
        mPadding = (int) (10 * context.getResources().getDisplayMetrics().density);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgressBar);
        mTextView = new TextView(context);
        mTextView.setPadding(mPadding, 0, 0, 0);
        addView(mTextView);
        setState(State.Normal);
    }

    public State getState() {
        return mState;
    }

    /**
     * 不显示内容时子 View 全部 GONE 且去掉内边距，这样 footer 在列表里高度为 0
     */
    public void setState(State state) {
        mState = state;
        boolean show = state == State.Loading || state == State.NetWorkError;
        // Only the shown states get top and bottom padding.
        setPadding(0, show ? mPadding : 0, 0, show ? mPadding : 0);
        mProgressBar.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
        mTextView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // NetWorkError hides the spinner and shows only the text. Loading shows both.
            mTextView.setText(state == State.Loading ? R.string.list_footer_loading : R.string.str_error_network);
        }
    }
}
