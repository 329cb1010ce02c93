/*
 * Main screen for a parent account: shows one swipeable card per linked child, badge counts for
 * that child, a side drawer, and entries into the child's timeline, homework, notices and paid
 * features. It renders from the cached user in CommonData and refreshes from the server when
 * opened with parameter 10, on new intents, on pull-to-refresh, and on the resume after a bind or
 * unbind event. Each refresh rebuilds the pager, re-selects the remembered child index and redraws
 * the badges. Selecting a page stores that child in the shared CommonData.mCurStudent, which every
 * click handler then reads. Drawing a page also syncs the JPush alias and tags, and the back key
 * needs two presses within two seconds to exit.
 */
package com.melrenex.parent.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.melrenex.common.activity.BaseActivity;
import com.melrenex.common.ads.AdManager;
import com.melrenex.common.ads.AdsUtil;
import com.melrenex.common.glide.GlideCircleTransform;
import com.melrenex.common.pojo.AdsPromotion;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.BaseEvents;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.DownloadMangerUtil;
import com.melrenex.common.utils.FileUtils;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.SPUtil;
import com.melrenex.common.widget.VpSwipeRefreshLayout;
import com.melrenex.parent.R;
import com.melrenex.parent.pojo.ParentUserInfo;
import com.melrenex.parent.pojo.UserStudentInfo;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.BaseAction;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.Events;
import com.melrenex.parent.utils.ParentSP;
import com.melrenex.parent.vpchild.CustPagerTransformer;
import com.melrenex.parent.vpchild.VPChildAdapter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Call;

public class MainActivity extends BaseActivity {

    @BindView(R.id.img_menu)
    ImageView imgMenu;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.navigation_view)
    LinearLayout navigationView;
    @BindView(R.id.drawer)
    DrawerLayout drawer;
    @BindView(R.id.layout_special_student_photo)
    RelativeLayout layoutSpecialStudentPhoto;
    @BindView(R.id.layout_special_student_work)
    RelativeLayout layoutSpecialStudentWork;
    @BindView(R.id.layout_special_student_notice)
    RelativeLayout layoutSpecialStudentNotice;
    @BindView(R.id.layout_class_special)
    LinearLayout layoutClassSpecial;
    @BindView(R.id.layout_student_photo)
    RelativeLayout layoutStudentPhoto;
    @BindView(R.id.layout_student_work)
    RelativeLayout layoutStudentWork;
    @BindView(R.id.layout_student_notice)
    RelativeLayout layoutStudentNotice;
    @BindView(R.id.layout_student_add)
    RelativeLayout layoutStudentAdd;
    @BindView(R.id.layout_student_pay)
    RelativeLayout layoutStudentPay;
    @BindView(R.id.layout_student_setting)
    RelativeLayout layoutStudentSetting;
    @BindView(R.id.layout_student_poet)
    RelativeLayout layoutStudentPoet;
    @BindView(R.id.layout_student_parent_train)
    RelativeLayout layoutStudentParentTrain;
    @BindView(R.id.layout_class_normal)
    LinearLayout layoutClassNormal;
    @BindView(R.id.vp_childs)
    ViewPager vpChilds;
    @BindView(R.id.swipe_layout)
    VpSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_student_name)
    TextView tvStudentName;
    @BindView(R.id.tv_new_photo_num)
    TextView tvNewPhotoNum;
    @BindView(R.id.tv_new_work_num)
    TextView tvNewWorkNum;
    @BindView(R.id.tv_new_notice_num)
    TextView tvNewNoticeNum;
    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.tv_special_new_photo_num)
    TextView tvSpecialNewPhotoNum;
    @BindView(R.id.tv_special_new_work_num)
    TextView tvSpecialNewWorkNum;
    @BindView(R.id.tv_special_new_notice_num)
    TextView tvSpecialNewNoticeNum;
    @BindView(R.id.layout_content)
    LinearLayout layoutContent;
    @BindView(R.id.layout_student_new)
    RelativeLayout layoutStudentNew;
    @BindView(R.id.layout_student_story)
    RelativeLayout layoutStudentStory;
    @BindView(R.id.layout_student_recipe)
    RelativeLayout layoutStudentRecipe;
    @BindView(R.id.tv_new_poet_num)
    TextView tvNewPoetNum;
    @BindView(R.id.tv_new_train_num)
    TextView tvNewTrainNum;
    @BindView(R.id.tv_new_story_num)
    TextView tvNewStoryNum;
    @BindView(R.id.tv_new_recipe_num)
    TextView tvNewRecipeNum;

    /**
     * Recreated by initVP on every render, so it always wraps the current student list.
     */
    VPChildAdapter mAdapter;
    /**
     * Points at CommonData.mUserInfo.student and is reassigned after each successful refresh, so
     * it tracks whatever list the server last returned.
     */
    private ArrayList<UserStudentInfo> parentStudentInfo;
    /**
     * Index of the selected child, kept across refreshes so the same card stays selected;
     * renderBabyInfo resets it to 0 when the list has shrunk below it.
     */
    private int babyIdx = 0;
    /**
     * Set by the bind and unbind events and consumed once in onResume, so the server reload
     * happens after returning to this screen instead of inside the event.
     */
    private boolean shouldRefresh = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Extra value 10 loads fresh user data from the server with a progress indicator before
     * anything is drawn; any other value draws from the cached user straight away.
     */
    @Override
    public void initViews() {
        BaseData.getScreenSize(this);
        parentStudentInfo = CommonData.mUserInfo.student;
        //参数为10时先从服务器刷新用户信息
        if (getIntent().getIntExtra(IntentActivityUtil.INT_PARAME, 0) == 10) {
            refreshUserInfo(true);
        } else {
            renderBabyInfo();
        }
        swipeRefreshLayout.setColorSchemeResources(R.color.color_80c4c1);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // No progress dialog here, because the swipe layout already shows its own spinner;
                // both callbacks stop that spinner.
                refreshUserInfo(false);
            }
        });

        showPromotionAds();
    }

    /**
     * Kept so the back key can dismiss a showing ad dialog before any exit handling.
     */
    private AdManager adManager;

    private void showPromotionAds() {
        adManager = AdsUtil.checkShowAds(this);
        DownloadMangerUtil.DownloadSplashImage(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every intent delivered to the running activity triggers a full reload with progress
        // shown.
        refreshUserInfo(true);
    }

    private void refreshUserInfo(boolean showProgress) {
        setProgressVisibility(showProgress);
        Call<RspData<ParentUserInfo>> refreshUserInfoCall = RetrofitConfig.createService().refreshUserInfo(CommonData.mUserInfo.token);
        refreshUserInfoCall.enqueue(new APICallback<RspData<ParentUserInfo>>(this) {
            @Override
            public void onSuccess(RspData<ParentUserInfo> responseData) {
                // is_vip_free and promotion are read from the old user object before it is
                // replaced, then copied onto the new one, so those two values survive the refresh
                // while every other field comes from the response.
                int vip_free = CommonData.mUserInfo.is_vip_free;
                ArrayList<AdsPromotion> promotions = CommonData.mUserInfo.promotion;
                // Both shared holders are pointed at the same new object, and it is saved to file
                // so the cache matches what is shown.
                BaseData.mUserInfo = CommonData.mUserInfo = responseData.data;
                CommonData.mUserInfo.is_vip_free = vip_free;
                CommonData.mUserInfo.promotion = promotions;
                FileUtils.saveParentDataToFile(MainActivity.this, responseData.data);
                parentStudentInfo = CommonData.mUserInfo.student;
                renderBabyInfo();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(String error) {
                // On failure the cached user and the current cards stay as they were; only the
                // message is shown.
                CommonUtil.showToast(error);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initVP() {
        mAdapter = new VPChildAdapter(this, parentStudentInfo);
        // Up to three pages on each side stay built, so the neighbouring cards are ready for the
        // custom transformer and the 20dp page margin.
        vpChilds.setOffscreenPageLimit(3);
        vpChilds.setPageTransformer(true, new CustPagerTransformer());
        vpChilds.setPageMargin(CommonUtil.dip2px(this, 20.0f));
        vpChilds.setAdapter(mAdapter);
        // initVP runs on every refresh: the previous refresh's listener is dropped first.
        vpChilds.clearOnPageChangeListeners();
        vpChilds.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping is the only way babyIdx changes besides the reset in renderBabyInfo.
                babyIdx = position;
                renderMainPageView(babyIdx);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // renderBabyInfo calls renderMainPageView itself after this, so the page is drawn even
        // when selecting babyIdx raises no page-change event.
        vpChilds.setCurrentItem(babyIdx);
    }

    private void renderMainPageView(int position) {
        //获取当前宝宝状态，改变提示消息数量
        UserStudentInfo studentInfo = parentStudentInfo.get(position);
        tvStudentName.setText(studentInfo.getStudent_name());
        // Every click handler reads CommonData.mCurStudent, so it is updated here each time the
        // visible card changes.
        CommonData.mCurStudent = studentInfo;
        // Exactly one of the two badge panels is visible. Special classes also hide the pay entry,
        // while normal classes show the pay entry and the normal panel.
        if (BaseAction.isSpecialStudent()) {//特殊班级
            layoutStudentPay.setVisibility(View.GONE);
            layoutClassNormal.setVisibility(View.GONE);
            layoutClassSpecial.setVisibility(View.VISIBLE);
            setHintNum(tvSpecialNewPhotoNum, studentInfo.getStudent_photo_num());
            setHintNum(tvSpecialNewWorkNum, studentInfo.getStudent_work_num());
            setHintNum(tvSpecialNewNoticeNum, studentInfo.getStudent_dyn_num());
        } else {
            layoutStudentPay.setVisibility(View.VISIBLE);
            layoutClassNormal.setVisibility(View.VISIBLE);
            layoutClassSpecial.setVisibility(View.GONE);
            setHintNum(tvNewPhotoNum, studentInfo.getStudent_photo_num());
            setHintNum(tvNewWorkNum, studentInfo.getStudent_work_num());
            setHintNum(tvNewNoticeNum, studentInfo.getStudent_dyn_num());
        }
        // The alias sync runs on every page render, but setJpushAlias only calls JPush when the
        // tag set differs from the saved one.
        setJpushAlias();
    }

    private void setHintNum(TextView view, int hintNum) {
        // INVISIBLE rather than GONE keeps the badge's space in the layout. A count of 3 shows
        // "3", and a count of 0 hides the badge.
        if (hintNum == 0) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText("" + hintNum);
        }
    }

    @OnClick({R.id.img_avatar, R.id.img_menu, R.id.layout_special_student_work, R.id.layout_special_student_photo,
            R.id.layout_special_student_notice, R.id.layout_student_photo, R.id.layout_student_work, R.id.layout_student_notice,
            R.id.layout_student_add, R.id.layout_student_pay, R.id.layout_student_setting, R.id.layout_student_poet,
            R.id.layout_student_parent_train, R.id.layout_student_story, R.id.layout_student_recipe, R.id.layout_student_fp,
            R.id.layout_student_new})
    public void onClick(View view) {
        // The photo, work and notice cases each serve both the normal and the special tile, and
        // they clear both badge views because only one panel is visible at a time.
        switch (view.getId()) {
            case R.id.img_menu:
                drawer.openDrawer(Gravity.LEFT);
                break;
            case R.id.img_avatar:
                IntentActivityUtil.toActivity(MainActivity.this, ProfileActivity.class);
                break;

            case R.id.layout_special_student_photo:
            case R.id.layout_student_photo:
                // studentNotInClass shows its own toast when the child has no class, so the
                // failing branches here just do nothing.
                if (!studentNotInClass()) {
                    IntentActivityUtil.toActivityStrIntBooleanParam(MainActivity.this, ClassTimelineActivity.class,
                            CommonData.mCurStudent.getStudent_name(), CommonData.mCurStudent.getStudent_class_id(), true);
                    // Clearing the photo count on the shared student means the badge stays hidden
                    // until the next server refresh brings a new count.
                    CommonData.mCurStudent.setStudent_photo_num(0);
                    setHintNum(tvNewPhotoNum, 0);
                    setHintNum(tvSpecialNewPhotoNum, 0);
                }
                break;
            case R.id.layout_special_student_work:
            case R.id.layout_student_work:
                if (!studentNotInClass()) {
                    // The work badge is cleared only after the server check succeeds, inside
                    // checkCanReadHomeWork.
                    checkCanReadHomeWork();
                }

                break;
            case R.id.layout_student_setting:
                IntentActivityUtil.toActivity(MainActivity.this, SettingActivity.class);
                break;
            case R.id.layout_student_notice:
            case R.id.layout_special_student_notice:
                if (!studentNotInClass()) {
                    IntentActivityUtil.toActivityStrIntParam(MainActivity.this, ClassNoticeActivity.class,
                            CommonData.mCurStudent.getStudent_name(), CommonData.mCurStudent.getStudent_class_id());
                    CommonData.mCurStudent.setStudent_dyn_num(0);
                    setHintNum(tvNewNoticeNum, 0);
                    setHintNum(tvSpecialNewNoticeNum, 0);
                }
                break;
            case R.id.layout_student_add:
                IntentActivityUtil.toActivity(MainActivity.this, AddBabyActivity.class);
                break;
            case R.id.layout_student_pay:
                if (!studentNotInClass()) {
                    IntentActivityUtil.toActivityBooleanParam(MainActivity.this, BabyVIPActivity.class, true);
                }
                break;
            case R.id.layout_student_poet:
                // These three entries are blocked only when the child has no class and is not VIP,
                // so a VIP child without a class can still open them.
                if (!studentNotInClassAndVIP()) {
                    IntentActivityUtil.toActivityIntParam(this, PoetActivity.class, CommonData.mCurStudent.getStudent_id());
                }
                break;
            case R.id.layout_student_parent_train:
                if (!studentNotInClassAndVIP()) {
                    IntentActivityUtil.toActivityIntParam(this, ParentCourseActivity.class, CommonData.mCurStudent.getStudent_id());
                }
                break;
            case R.id.layout_student_story:
                if (!studentNotInClassAndVIP()) {
                    IntentActivityUtil.toActivityIntParam(this, StoryActivity.class, CommonData.mCurStudent.getStudent_id());
                }
                break;
            case R.id.layout_student_recipe:
                // The && short-circuits, so a child without a class gets only the class toast and
                // the school check is skipped.
                if (!studentNotInClass() && !studentNotInSchool()) {
                    IntentActivityUtil.toActivity(this, SchoolRecipeActivity.class);
                }
                break;
            case R.id.layout_student_fp:
                IntentActivityUtil.toActivity(this, FPThemeListActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * This is the single place where an empty student list is handled: the user is sent to add a
     * child and this screen closes.
     */
    private void renderBabyInfo() {
        if (parentStudentInfo != null && parentStudentInfo.size() > 0) {
            // Example: with three children and babyIdx 2, unbinding one leaves size 2, so babyIdx
            // falls back to 0.
            if (babyIdx >= parentStudentInfo.size()) {
                babyIdx = 0;
            }
            initVP();
            renderMainPageView(babyIdx);
            refreshUserProfile();
        } else {
            // With no students the tag set is empty, so this only changes JPush when saved tags
            // exist.
            setJpushAlias();
            IntentActivityUtil.toActivity(this, AddBabyActivity.class);
            finish();
        }
    }

    /**
     * 检查当前宝宝是否不在班级
     */
    private boolean studentNotInClass() {
        // A class id of 0 means the child has no class; the toast is shown as a side effect before
        // returning true.
        if (CommonData.mCurStudent.getStudent_class_id() == 0) {
            CommonUtil.showToast(R.string.str_baby_not_in_class);
            return true;
        }
        return false;
    }

    /**
     * 检查当前宝宝是否不在班级且不是VIP
     */
    private boolean studentNotInClassAndVIP() {
        // Returns true only when both values are 0, that is, the child has no class and is not
        // VIP.
        if (CommonData.mCurStudent.getStudent_class_id() == 0 && CommonData.mCurStudent.getIs_vip() == 0) {
            CommonUtil.showToast(R.string.str_baby_not_in_class);
            return true;
        }
        return false;
    }

    /**
     * 检查当前宝宝是否不在学校
     */
    private boolean studentNotInSchool() {
        // A school id of 0 blocks the school recipe entry with its own toast.
        if (CommonData.mCurStudent.getSchool_id() == 0) {
            CommonUtil.showToast(R.string.str_baby_not_in_school);
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The name and avatar are redrawn from the cached user on every resume, even when no
        // server refresh happens.
        refreshUserProfile();
        if (shouldRefresh) {
            // The flag is cleared before the request, so a single bind or unbind event causes at
            // most one reload.
            shouldRefresh = false;
            refreshUserInfo(true);
        }
    }

    private void refreshUserProfile() {
        tvName.setText(CommonData.mUserInfo.name);
        // An empty photo path uses the bundled default avatar; otherwise Glide loads the full URL
        // and crops it to a circle.
        if (TextUtils.isEmpty(CommonData.mUserInfo.photo)) {
            imgAvatar.setImageResource(R.drawable.icon_default_parent_avatar);
        } else {
            Glide.with(this).load(CommonUtil.getPhotoUrl(CommonData.mUserInfo.photo)).
                    transform(new GlideCircleTransform(this)).into(imgAvatar);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The drawer is closed when the screen is no longer visible, so it is shut when the user
        // comes back.
        if (drawer.isDrawerOpen(Gravity.LEFT)) {
            drawer.closeDrawer(navigationView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(BaseEvents.FinishEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnbindBabyEvent(Events.UnbindStudentEvent event) {
        // Only flags a reload; the actual refresh happens in onResume.
        shouldRefresh = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindStudentEvent(Events.BindStudentEvent event) {
        shouldRefresh = true;
    }

    //退出账号时退出应用
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutSucEvent(BaseEvents.LogoutSucEvent event) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here (returns true). A showing ad is dismissed first, then the
        // exit handler takes over, or the activity finishes directly once the handler has been
        // nulled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adManager != null && adManager.isShowing()) {
                adManager.dismissAdDialog();
                adManager = null;
            } else {
                if (exitHandler == null) {
                    finish();
                } else {
                    exitHandler.sendEmptyMessage(0);
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * True during the two-second window after the first back press.
     */
    private boolean bShowExit = false;

    /**
     * Message 0 is a back press and message 1 is the timeout. First press: the flag becomes true,
     * a toast appears and 1 is queued for 2000 ms. A second press within the window flips the flag
     * back to false, cancels the timeout and finishes. If the timeout arrives first, the flag is
     * reset and the next press starts over.
     */
    private Handler exitHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    bShowExit = !bShowExit;
                    if (bShowExit) {
                        CommonUtil.showToast(R.string.str_exit_again);
                        exitHandler.sendEmptyMessageDelayed(1, 2000);
                    } else {
                        exitHandler.removeMessages(1);
                        // Nulled before finish, so any later back press goes straight to finish in
                        // onKeyDown.
                        exitHandler = null;
                        finish();
                    }
                    break;
                case 1:
                    bShowExit = false;
                    break;
            }
            return true;
        }
    });

    // 设置别名超时后延时重试
    private final Handler mJPushHandler = new Handler() {
        // Message 1001 is the delayed alias retry queued by mAliasCallback on a timeout; it
        // re-runs the full comparison instead of resending the old alias.
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    setJpushAlias();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Result code 0 saves the tags that were sent, so later calls can skip unchanged sets. Code
     * 6002 retries after 60 seconds through mJPushHandler. Any other code is only logged.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    CommonUtil.trackLogDebug("Set tag and alias success");
                    saveUserJPushTag();
                    break;
                case 6002:
                    CommonUtil.trackLogDebug("Failed to set alias and tags due to timeout. Try again after 60s.");
                    // This retry is pending for a minute, which is why onDestroy clears
                    // mJPushHandler.
                    mJPushHandler.sendMessageDelayed(mJPushHandler.obtainMessage(1001, alias), 1000 * 60);
                    break;
                default:
                    for (String tag : tags) {
                        CommonUtil.trackLogDebug(tag);
                    }
                    CommonUtil.trackLogDebug("Failed with errorCode = " + code);
            }
        }

    };

    /**
     * 设置极光推送别名和标签，标签与已保存的不一致时才重新设置
     */
    private void setJpushAlias() {
        // Each child adds its class id and a student_ id tag. Example: children (class 12, id 5)
        // and (class 12, id 7) give {"12", "student_5", "student_7"}, because the set drops the
        // repeated class id.
        Set<String> tagSet = new LinkedHashSet<>();
        if (CommonData.mUserInfo.student != null) {
            for (UserStudentInfo student : CommonData.mUserInfo.student) {
                tagSet.add("" + student.getStudent_class_id());
                // 给学生ID打上唯一标签
                tagSet.add("student_" + student.getStudent_id());
            }
        }
        // 如果当前的标签和之前标签不一致，则认为是需要更新标签
        String tagStr = SPUtil.getInstance().getValue(ParentSP.USER_JPUSH_TAG, null);
        // A change is needed when nothing is saved and there are tags, when the counts differ, or
        // when any saved tag is missing from the new set. Since the counts are equal in the last
        // case, a missing tag means the contents differ.
        boolean shouldChange = false;
        if (TextUtils.isEmpty(tagStr)) {//非空检验
            if (tagSet.size() > 0) {
                shouldChange = true;
            }
        } else {
            String[] tagArr = tagStr.split(ParentSP.TAG_SPLIT);
            if (tagSet.size() == tagArr.length) {//集合长度是不是一样，tags是字符串数组
                for (String tag : tagArr) {
                    if (!tagSet.contains(tag)) {
                        shouldChange = true;
                        break;
                    }
                }
            } else {
                shouldChange = true;
            }
        }

        if (shouldChange) {
            // The alias is the fixed prefix parent plus the account id, and it is always sent
            // together with the full tag set.
            String parentAlias = "parent" + CommonData.mUserInfo.id;
            JPushInterface.setAliasAndTags(getApplicationContext(), parentAlias, tagSet, mAliasCallback);
        }
    }

    /**
     * 保存极光推送标签，方便比对是否需要变更
     */
    private void saveUserJPushTag() {
        // The tags are read again from the current user object, not from the set that was sent,
        // and the separator is placed before every piece.
        StringBuilder builder = new StringBuilder();
        if (CommonData.mUserInfo.student != null) {
            for (UserStudentInfo student : CommonData.mUserInfo.student) {
                builder
                        .append(ParentSP.TAG_SPLIT)
                        .append(student.getStudent_class_id())
                        .append(ParentSP.TAG_SPLIT)
                        .append("student_")
                        .append(student.getStudent_id());
            }
        }
        // Removes the leading separator. With separator S, one child (class 12, id 5) builds
        // "S12Sstudent_5", which becomes "12Sstudent_5". With no children the builder is empty and
        // nothing is removed.
        builder.delete(0, ParentSP.TAG_SPLIT.length());
        SPUtil.getInstance().setValue(ParentSP.USER_JPUSH_TAG, builder.toString());
    }

    private void checkCanReadHomeWork() {
        // The server has to allow reading homework for this class and student before the history
        // screen opens; an error shows only the message and leaves the badges as they are.
        Call<RspData> homeworkCall = RetrofitConfig.createService()
                .checkHomeworkReadable(CommonData.mUserInfo.token, CommonData.mCurStudent.getStudent_class_id(), CommonData.mCurStudent.getStudent_id());
        homeworkCall.enqueue(new APICallback<RspData>(this) {
            @Override
            public void onSuccess(RspData responseData) {
                // The special-class flag is passed along so the history screen knows which kind of
                // class it is showing.
                IntentActivityUtil.toActivityStrIntBooleanParam(MainActivity.this, HWHistoryActivity.class,
                        CommonData.mCurStudent.getStudent_name(), CommonData.mCurStudent.getStudent_class_id(), BaseAction.isSpecialStudent());
                CommonData.mCurStudent.setStudent_work_num(0);
                setHintNum(tvNewWorkNum, 0);
                setHintNum(tvSpecialNewWorkNum, 0);
            }

            @Override
            public void onError(String error) {
                CommonUtil.showToast(error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending 60-second alias retry, so setJpushAlias does not run after the
        // activity is gone.
        mJPushHandler.removeCallbacksAndMessages(null);
    }
}
