/*
 * Runs a splash screen that shows a saved ad image or a default image, deletes any leftover
 * install package, and then either opens a guide screen or asks the subclass to check for updates.
 * A FinishUpdateEvent with a true state leads to a login check. That check either hands the stored
 * token to the subclass's doLogin or posts a delayed message 0 to the shared Handler. The Handler
 * routes messages 0, 1 and 2 to login, home or profile registration, then nulls itself and
 * finishes. Skip and image taps cancel its pending messages first, so only one navigation happens.
 */
package com.melrenex.common.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.melrenex.common.R;
import com.melrenex.common.update.UpdateHelperUtil;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.BaseEvents;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.FileUtils;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.NetworkUtils;
import com.melrenex.common.utils.SPUtil;
import com.melrenex.common.widget.AdPassView;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseSplashActivity extends BaseActivity {
    /**
     * Values for showBgType: with BASE an image tap does nothing, COMMEND opens the saved
     * BG_SPLASH_URL, and ACTION opens the user info's actionUrl.
     */
    public final static int SPLASH_TYPE_BASE = 0;
    public final static int SPLASH_TYPE_COMMEND = 1;
    public final static int SPLASH_TYPE_ACTION = 2;

    /**
     * Static and mutable: CheckLoginState lowers it to 1000 in two branches, and the no-network
     * branch then reuses whatever value is current, 2000 unless an earlier call lowered it.
     */
    public static int DELAY_TIME = 2000;
    public static int DELAY_TIME_TEMP_SPLASH = 4000;
    public static boolean isTeacher = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    public ImageView imgSplash;
    public RelativeLayout layoutPass;
    public AdPassView viewPass;
    /**
     * Changes only inside Glide's ready callbacks, so a tap before the image has finished loading
     * opens nothing.
     */
    public int showBgType = SPLASH_TYPE_BASE;//默认不显示

    @Override
    public void initViews() {
        imgSplash = (ImageView) findViewById(R.id.img_splash);
        imgSplash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showBgType == SPLASH_TYPE_COMMEND) {
                    String spUrl = SPUtil.getInstance().getValue("BG_SPLASH_URL", "");
                    gotoBrowserWebpage(spUrl);
                } else if (showBgType == SPLASH_TYPE_ACTION) {
                    gotoBrowserWebpage(BaseData.mUserInfo.bg_splash.actionUrl);
                }
            }
        });

        layoutPass = (RelativeLayout) findViewById(R.id.layout_pass);
        layoutPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null handler has already led on (or the guide path has), so skip has nothing left to do.
                if (mHandler == null) {
                    return;
                }
                //点击跳过后需要确保不再进入handleMessage
                mHandler.removeCallbacksAndMessages(null);

                // Skipping always passes SPLASH_TYPE_BASE, so the subclass sees no ad choice
                // whether or not an ad was on screen.
                doActionAfterLoginSuc(SPLASH_TYPE_BASE);
            }
        });
        viewPass = (AdPassView) findViewById(R.id.view_adpass);

        // A splash that is not the root of its task finishes at once, without loading images or
        // starting the update or guide flow.
        if (!isTaskRoot()) {
            finish();
        } else {
            //显示默认背景图片
            if (FileUtils.checkFileExist(FileUtils.bgSplashPath())) {
                File fileBg = new File(FileUtils.bgSplashPath());
                // An empty saved file is deleted and both stored keys are cleared, so the file is
                // not reused and COMMEND is never set from it; no image is loaded on this branch.
                if (fileBg.length() == 0) {
                    fileBg.delete();
                    SPUtil.getInstance().remove("BG_SPLASH");
                    SPUtil.getInstance().remove("BG_SPLASH_URL");
                } else {
                    // 显示开屏广告图
                    Glide.with(this)
                            .load(fileBg)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)//不缓存
                            .skipMemoryCache(true)//不需要将它们保存在内存中
                            .into(new GlideDrawableImageViewTarget(imgSplash) {
                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                    super.onResourceReady(resource, animation);
                                    showBgType = SPLASH_TYPE_COMMEND;
                                }
                            });
                }
            } else {
                SPUtil.getInstance().remove("BG_SPLASH");
                SPUtil.getInstance().remove("BG_SPLASH_URL");

                // 显示默认开屏图片
                Glide.with(this)
                        .load(R.drawable.bg_base_splash)
                        .into(imgSplash);
            }

            //判断是否存在安装包，若存在则先删除
            UpdateHelperUtil.getInstance().deleteAPKFile();

            // SHOW_GUIDE defaults to true, so a first run goes to the guide. The handler is
            // cleared and nulled first, so the skip click returns early and no delayed navigation
            // fires after finish.
            if (SPUtil.getInstance().getValue("SHOW_GUIDE", true)) {
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler = null;
                }

                gotoGuideActivity();
                finish();
            } else {
                CheckUpdate();
            }
        }
    }

    /**
     * An empty URL is ignored and the handler keeps its pending navigation; otherwise its messages
     * are removed so the splash does not leave while the in-app browser is open.
     */
    private void gotoBrowserWebpage(String url) {
        // 先关闭mHandler，不让mHandler有任何操作！
        if (!TextUtils.isEmpty(url)) {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            IntentActivityUtil.toBrowserInAPPForResultActivity(BaseSplashActivity.this, getBrowserActivity(), url);
        }
    }

    //判断是否登录
    public void CheckLoginState() {
        // Not logged in, or logged in without a token, posts message 0 (login screen) after 1000
        // ms. A token with network goes to doLogin; without network a toast is shown and message 0
        // waits DELAY_TIME.
        boolean hasLogin = SPUtil.getInstance().getValue("HAS_LOGIN", false);
        if (hasLogin) {
            String userToken = SPUtil.getInstance().getValue("USER_TOKEN", null);
            if (userToken == null) {
                DELAY_TIME = 1000;
                mHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
            } else {
                if (NetworkUtils.bHasNetwork()) {
                    doLogin(userToken);
                } else {
                    CommonUtil.showToast(R.string.str_error_no_network);
                    mHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
                }
            }
        } else {
            DELAY_TIME = 1000;
            mHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishUpdateEvent(BaseEvents.FinishUpdateEvent event) {
        // A false update state finishes the splash without any navigation; onFinishUpdateEvent is
        // the only caller of CheckLoginState in this class.
        if (event.getUpdateState()) {
            CheckLoginState();
        } else {
            finish();
        }
    }

    //更换为活动类型的广告背景
    public void changeActionBg() {
        if (shouldShowActionBg()) {
            Glide.with(this)
                    .load(BaseData.mUserInfo.bg_splash.actionImg)
                    .into(new GlideDrawableImageViewTarget(imgSplash) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            super.onResourceReady(resource, animation);
                            showBgType = SPLASH_TYPE_ACTION;
                        }
                    });
        }
    }

    public void setLayoutPassParam(int recLen) {
        // The skip button appears only when an ad can be shown, either an action image or a saved
        // splash file, and recLen is handed to AdPassView as its remaining time.
        if (shouldShowActionBg() || FileUtils.checkFileExist(FileUtils.bgSplashPath())) {
            layoutPass.setVisibility(View.VISIBLE);
            viewPass.setLastTime(recLen);
        }
    }

    public boolean shouldShowActionBg() {
        if (BaseData.mUserInfo.bg_splash != null) {
            // Only actionImg is checked; actionUrl may still be empty, in which case a tap on the
            // action image opens nothing.
            if (!TextUtils.isEmpty(BaseData.mUserInfo.bg_splash.actionImg)) {
                return true;
            }
        }

        return false;
    }

    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 0 opens login, 1 opens home and 2 opens profile registration; any other code still
            // falls through to the cleanup below and finishes.
            switch (msg.what) {
                case 0:
                    //不自动登录，跳到登录界面
                    gotoLoginActivity();
                    break;

                case 1:
                    //自动登录成功，跳到主界面一，进入首页
                    gotoHomeActivity();
                    break;

                case 2:
                    //自动登录成功，跳到主界面二，进入注册页面
                    gotoRegProfileActivity();
                    break;

                default:
                    break;
            }

            // After the first handled message the handler is nulled, so later taps hit the null
            // check in the skip listener. Any new code that touches mHandler must check it for
            // null.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
            finish();

            return true;
        }
    });

    /**
     * Called from initViews only when the guide is not shown; the login check starts later, when a
     * FinishUpdateEvent reaches onFinishUpdateEvent.
     */
    protected abstract void CheckUpdate();

    protected abstract void doLogin(String userToken);

    protected abstract void gotoLoginActivity();

    protected abstract void doActionAfterLoginSuc(int type);

    protected abstract void gotoHomeActivity();

    protected abstract void gotoRegProfileActivity();

    protected abstract void gotoGuideActivity();

    protected abstract Class<?> getBrowserActivity();
}
