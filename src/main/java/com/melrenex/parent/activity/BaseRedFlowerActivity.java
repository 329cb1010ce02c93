/*
 * Shows a red-flower popup for three seconds on request, driven by messages on jfHandler. Message
 * 0 creates the popup, shows it in the container from getParentViewContainer, and queues message
 * 1, which dismisses it 3000 ms later. isJFPopNotShowing lets callers test for a visible popup,
 * closing it if there is one. onDestroy removes pending messages and closes the popup and progress
 * dialog.
 */
package com.melrenex.parent.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.melrenex.common.activity.BaseActivity;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.parent.popwin.RedFlowerPopwindow;

public abstract class BaseRedFlowerActivity extends BaseActivity {

    /**
     * Replaced on each message 0; only the latest popup is tracked.
     */
    private RedFlowerPopwindow jfPop;

    public Handler jfHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    jfPop = new RedFlowerPopwindow(BaseRedFlowerActivity.this);
                    jfPop.doShow(BaseRedFlowerActivity.this, getParentViewContainer());
                    jfHandler.sendEmptyMessageDelayed(1, 3000);
                    break;
                case 1:
                    dismissJFPop();
                    break;
            }

        };
    };



    protected abstract ViewGroup getParentViewContainer();

    /**
     * Returns true when nothing is showing. Otherwise it dismisses the popup, removes the pending
     * timed dismissal and returns false, so a second call then returns true.
     */
    public boolean isJFPopNotShowing(){
        // 判断当前是否有popwin正在展示
        if (jfPop == null || !jfPop.isShowing()) {
            return true;
        }else {
            jfPop.dismiss();
            jfHandler.removeMessages(1);
            return false;
        }
    }

    public void dismissJFPop(){
        CommonUtil.dismissPopWin(jfPop);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both message kinds are removed and the handler is nulled, so no queued show or hide runs
        // after destroy.
        if (jfHandler != null) {
            jfHandler.removeMessages(0);
            jfHandler.removeMessages(1);
            jfHandler = null;
        }

        CommonUtil.dismissProgressDlg(mProgressDialog);
        CommonUtil.dismissPopWin(jfPop);
    }

    /**
     * RESULT_OK is set before finishing so the calling screen receives a success result.
     */
    public void finishActivity() {
        this.setResult(Activity.RESULT_OK);
        this.finish();
    }

}
