/*
 * Shows a student's course list. The student id comes from the launching intent and the student
 * record is looked up locally. A Retrofit call then fetches the courses for that student and grade
 * into a RecyclerView. The first two courses can be played by anyone; later ones need
 * CommonData.userHasPrivilege(), and tapping a locked one opens the VIP dialog instead. A tap on a
 * playable course stores its index and video link and calls checkNetwork(true) from the base
 * activity, and getVideourl hands that link back. A VIP payment event sets refreshData, and the
 * next onResume reruns showVipLayout, which refetches the list once the user has the privilege.
 */
package com.melrenex.parent.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.melrenex.common.adapter.CommonBaseAdapter;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.widget.CommonTitleLayout;
import com.melrenex.parent.R;
import com.melrenex.parent.pojo.ParentCoursePojo;
import com.melrenex.parent.pojo.UserStudentInfo;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.BaseAction;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.Events;
import com.melrenex.parent.utils.UMengEventAnalyticsUtils;
import com.melrenex.parent.widget.PhoneVipDlg;
import com.melrenex.parent.widget.TriangleLabelView;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Call;

public class ParentCourseActivity extends BasePushCheckNetworkActivity {

    @BindView(R.id.layout_title)
    CommonTitleLayout layoutTitle;
    @BindView(R.id.recycle_data)
    RecyclerView recycleData;

    private CommonBaseAdapter<ParentCoursePojo> mAdapter;

    ArrayList<ParentCoursePojo> mDatas = new ArrayList<>();
    /**
     * Only renderView changes this: it adds the number of entries before the first notice entry,
     * then subtracts one.
     */
    private int courseUpdateIdx = 0;
    private UserStudentInfo curStudent;
    private boolean refreshData = false;
    private int maxPos = 0;
    /**
     * Position of the last tapped playable course. It stays -1 until a tap, and playVideo reads
     * the course at this index.
     */
    private int playCourseIdx = -1;
    /**
     * Tag backgrounds indexed by a course's category_id. Ids 0 and 1 share one drawable and 2 has
     * another; any id outside 0 to 2 would throw ArrayIndexOutOfBoundsException in convert.
     */
    private int[] courseBg = {R.drawable.bg_parent_course_yebd, R.drawable.bg_parent_course_yebd, R.drawable.bg_parent_course_lmkt};

    @BindView(R.id.layout_open_vip)
    RelativeLayout layoutOpenVip;
    @BindView(R.id.tv_open_vip)
    TextView tvOpenVip;
    @BindView(R.id.tv_vip_hint_title)
    TextView tvVipHintTitle;
    private int studentId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_parent_course;
    }

    @Override
    public void initViews() {
        fromPush = getIntent().getBooleanExtra(IntentActivityUtil.PUSH_PARAME, false);
        studentId = getIntent().getIntExtra(IntentActivityUtil.INT_PARAME, 0);
        if (fromPush) {//push启动，隐藏vip状态栏，检测用户信息
            layoutOpenVip.setVisibility(View.GONE);
            //判断用户是否为空
            if (checkUserNull()) return;
        }
        // Reached for every non-push launch, and for a push launch only when checkUserNull
        // returned false.
        showContentData();
    }

    @Override
    public void showContentData() {
        // The lookup must run before fetchCourseData, which reads curStudent and does nothing when
        // it is null.
        findBabyInfo();

        showVipLayout();

        fetchCourseData();
    }

    private void findBabyInfo() {
        curStudent = BaseAction.getStudentFromStudentId(studentId);
        // finish() does not end the calling method, so the callers keep running with curStudent
        // null.
        if (curStudent == null) {
            CommonUtil.showToast(R.string.str_err_no_match_baby);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance gets the new student id here; if the intent carries none, student 0 is
        // looked up.
        studentId = intent.getIntExtra(IntentActivityUtil.INT_PARAME, 0);
        findBabyInfo();
        showVipLayout();
        // This hides the banner even right after showVipLayout has shown it to a user without the
        // privilege.
        layoutOpenVip.setVisibility(View.GONE);
        fetchCourseData();
    }

    private void fetchCourseData() {
        // 未找到对应宝宝时页面已关闭，不再请求
        if (curStudent == null) {
            return;
        }
        setProgressVisibility(true);
        // The request carries the logged-in user's token plus the student id and goods grade id,
        // so CommonData.mUserInfo must already be set.
        Call<RspData<ArrayList<ParentCoursePojo>>> fetchCourseListCall = RetrofitConfig.createService().fetchParentCourseList(CommonData.mUserInfo.token, curStudent.getStudent_id(), curStudent.getGoods_grade_id());
        fetchCourseListCall.enqueue(new APICallback<RspData<ArrayList<ParentCoursePojo>>>(this) {
            @Override
            public void onSuccess(RspData<ArrayList<ParentCoursePojo>> responseData) {
                // The response list replaces mDatas wholesale and may be null; renderView swaps
                // null for an empty list.
                mDatas = responseData.data;
                if (mDatas != null && mDatas.size() <= 2) {
                    maxPos = mDatas.size() - 2;
                } else {
                    maxPos = 0;
                }
                renderView();
            }

            @Override
            public void onError(String error) {
                CommonUtil.showToast(error);
            }
        });
    }

    private void renderView() {
        // a success without a list shows no courses
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        // Adds the number of entries before the first one with is_notice 1, and the decrement then
        // takes one off. Starting from 0, flags [0,0,1,0] give 1, and a list with no notice entry
        // gives its size minus one.
        for (ParentCoursePojo item : mDatas) {
            if (item.getIs_notice() == 1) {
                break;
            }
            courseUpdateIdx++;
        }
        courseUpdateIdx--;

        // A new layout manager and a new adapter are built on every render, bound to the current
        // mDatas list.
        recycleData.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new CommonBaseAdapter<ParentCoursePojo>(this, R.layout.layout_parent_course_item, mDatas) {
            @Override
            public void convert(ViewHolder holder, final ParentCoursePojo courseItem, final int position) {
                holder.setText(R.id.tv_course_date, courseItem.getRelease_time());
                holder.setText(R.id.tv_course_tag, courseItem.getCategory_name());
                holder.getView(R.id.tv_course_tag).setBackgroundResource(courseBg[courseItem.getCategory_id()]);
                holder.setText(R.id.tv_course_title, courseItem.getTitle());
                // The play icon is made invisible rather than gone on locked rows, so those rows
                // keep their layout.
                holder.getView(R.id.img_play).setVisibility(userCanPlayVideo(position) ? View.VISIBLE : View.INVISIBLE);

                holder.getView(R.id.layout_video).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same check runs again at tap time, so a privilege gained after
                        // binding takes effect without a rebind.
                        if (userCanPlayVideo(position)) {
                            playCourseIdx = position;
                            playVideoUrl = courseItem.getVideo_link();
                            checkNetwork(true);
                        } else {
                            // Locked rows show the VIP dialog with the VIP flag of
                            // CommonData.mCurStudent, not that of curStudent.
                            PhoneVipDlg.showUserVipDlg(ParentCourseActivity.this, CommonData.mCurStudent.getIs_vip());
                        }
                    }
                });

                // Rows with an empty or null notice time hide the update label.
                if (TextUtils.isEmpty(courseItem.getNotice_time())) {
                    holder.getView(R.id.tv_course_update).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.tv_course_update).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_course_update, courseItem.getNotice_time());
                }
                Glide.with(ParentCourseActivity.this).load(courseItem.getThumbnail_url()).into((ImageView) holder.getView(R.id.img_course_bg));

                // VIP students get class type 1 on all but the last two rows; other students get
                // it from row 2 on. With 5 rows, VIP gives 1,1,1,0,0 and non-VIP gives 0,0,1,1,1.
                if (curStudent.getIs_vip() > 0) {
                    ((TriangleLabelView) holder.getView(R.id.tri_label)).setClassType(position < mDatas.size() - 2 ? 1 : 0);
                } else {
                    ((TriangleLabelView) holder.getView(R.id.tri_label)).setClassType(position >= 2 ? 1 : 0);
                }
            }
        };
        recycleData.setAdapter(mAdapter);
    }

    private boolean userCanPlayVideo(int position) {
        // Positions 0 and 1 are always playable. Later ones need the user privilege, which is
        // checked anew on each call.
        return position < 2 || CommonData.userHasPrivilege();
    }

    private String playVideoUrl;
    @Override
    public String getVideourl() {
        return playVideoUrl;
    }

    @Override
    public void playVideo(final String decodeUrl) {
        // Logs the played course as title#category. playCourseIdx must already have been set by a
        // tap, since -1 would throw here.
        UMengEventAnalyticsUtils.PlayCourseEvent(this, mDatas.get(playCourseIdx).getTitle()
                + "#" + mDatas.get(playCourseIdx).getCategory_name());
    }

    @OnClick(R.id.tv_open_vip)
    public void onClick() {
        IntentActivityUtil.toActivity(ParentCourseActivity.this, BabyVIPActivity.class);
    }

    /**
     * Runs on the main thread and only sets the flag; the refresh itself waits for onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBabyVIPedEvent(Events.BabyVIPPayedEvent eEvent) {
    //刷新列表
        refreshData = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before use, so one payment event triggers one refresh.
        if (refreshData) {
            refreshData = false;
            showVipLayout();
        }
    }

    private void showVipLayout() {
        // With the privilege, the banner hides and the course list is fetched again so rows
        // unlock. Without it, the banner shows the open-VIP text.
        if (CommonData.userHasPrivilege()) {
            layoutOpenVip.setVisibility(View.GONE);
            fetchCourseData();
        } else {
            layoutOpenVip.setVisibility(View.VISIBLE);
            tvVipHintTitle.setText(R.string.str_poet_no_vip_hint);
            tvOpenVip.setText(R.string.str_open_vip);
        }
    }
}
