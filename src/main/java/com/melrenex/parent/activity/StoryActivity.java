/*
 * Shows the story list for one student, picked by an id from the intent, and marks how far that
 * student may play. Opening the screen or receiving a new intent looks up the student, sets the
 * VIP banner and fetches the list for the student's grade. The response replaces mDatas,
 * renderView computes storyUpdateIdx from the first notice item, and a fresh StoryAdapter is
 * bound. A tap on a story records its index and url and starts the inherited network check, after
 * which playVideo logs the chosen story. A VIP payment event only sets a flag, and the banner and
 * list are redrawn on the next resume.
 */
package com.melrenex.parent.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.widget.CommonTitleLayout;
import com.melrenex.parent.R;
import com.melrenex.parent.adapter.StoryAdapter;
import com.melrenex.parent.pojo.StoryPojo;
import com.melrenex.parent.pojo.UserStudentInfo;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.BaseAction;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.Events;
import com.melrenex.parent.utils.UMengEventAnalyticsUtils;
import com.melrenex.parent.widget.PhoneVipDlg;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Call;

public class StoryActivity extends BasePushCheckNetworkActivity {
    @BindView(R.id.layout_title)
    CommonTitleLayout layoutTitle;
    @BindView(R.id.tv_open_vip)
    TextView tvOpenVip;
    @BindView(R.id.tv_vip_hint_title)
    TextView tvVipHintTitle;
    @BindView(R.id.layout_open_vip)
    RelativeLayout layoutOpenVip;
    @BindView(R.id.recycle_data)
    RecyclerView recycleData;

    private UserStudentInfo curStudent;
    private int storyUpdateIdx; // 更新位置(index从0开始)
    private StoryAdapter mAdapter;

    /**
     * Set by a VIP payment event and cleared on the next onResume, so any number of events before
     * a resume cause one redraw.
     */
    private boolean refreshData = false;
    /**
     * Replaced as a whole by each successful fetch; renderView turns a null response into an empty
     * list.
     */
    ArrayList<StoryPojo> mDatas = new ArrayList<>();
    private int studentId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_story;
    }

    @Override
    public void initViews() {
        // fromPush is inherited; a launch from a push hides the banner and stops here when
        // checkUserNull reports no user, so no lookup or fetch runs.
        fromPush = getIntent().getBooleanExtra(IntentActivityUtil.PUSH_PARAME, false);
        // Defaults to 0 when the extra is absent.
        studentId = getIntent().getIntExtra(IntentActivityUtil.INT_PARAME, 0);

        if (fromPush) {
            layoutOpenVip.setVisibility(View.GONE);

            if (checkUserNull()) {
                return;
            }
        }
        showContentData();
    }

    @Override
    public void showContentData() {
        findBabyInfo();

        showVipLayout();

        fetchStoryData();
    }

    /**
     * Leaves curStudent null and finishes the activity when no student matches studentId; callers
     * carry on afterwards, so later steps must check for null themselves.
     */
    private void findBabyInfo() {
        curStudent = BaseAction.getStudentFromStudentId(studentId);
        if (curStudent == null) {
            CommonUtil.showToast(R.string.str_err_no_match_baby);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        studentId = intent.getIntExtra(IntentActivityUtil.INT_PARAME, 0);

        findBabyInfo();
        showVipLayout();
        // Runs after showVipLayout, so on a new intent the banner stays hidden whatever the user's
        // privilege.
        layoutOpenVip.setVisibility(View.GONE);

        fetchStoryData();
    }

    private void fetchStoryData() {
        // the activity is already finishing when no matching student was found
        if (curStudent == null) {
            return;
        }
        setProgressVisibility(true);

        Call<RspData<ArrayList<StoryPojo>>> fetchStoryListCall = RetrofitConfig.createService()
                .fetchStoryList(CommonData.mUserInfo.token, curStudent.getGoods_grade_id());
        fetchStoryListCall.enqueue(new APICallback<RspData<ArrayList<StoryPojo>>>(this) {
            @Override
            public void onSuccess(RspData<ArrayList<StoryPojo>>
                                          responseData) {
                mDatas = responseData.data;
                // a refetch gets an adapter on the new list
                mAdapter = null;
                renderView();
            }

            @Override
            public void onError(String error) {
                CommonUtil.showToast(error);
            }
        });
    }

    private void renderView() {
        // last index before the first item marked as notice
        storyUpdateIdx = 0;
        // a success without a list shows no entries
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        for (StoryPojo item : mDatas) {
            if (item.getIs_notice() == 1) {
                break;
            }

            storyUpdateIdx++;
        }
        // Example: is_notice flags 0,0,1,0 count 2 before the break, giving 1; with no notice item
        // the result is the last index, and an empty list gives -1.
        storyUpdateIdx--;

        recycleData.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));

        createDataAdapter();
    }

    private void createDataAdapter() {
        // Each fetch gets a new adapter, built on that fetch's list and storyUpdateIdx.
        if (mAdapter == null) {
            mAdapter = new StoryAdapter(this, mDatas, storyUpdateIdx) {
                @Override
                protected void playSelectVideo(int position, String videoUrl) {
                    // Taps on items after storyUpdateIdx, including the first notice item, do
                    // nothing: no playback and no VIP dialog.
                    if (position <= storyUpdateIdx) {
                        if (userCanPlayVideo(position)) {
                            playStoryIdx = position;
                            checkPlayVideo(videoUrl);
                        } else if (curStudent.getIs_vip() < 1) {
                            PhoneVipDlg.showUserVipDlg(StoryActivity.this, curStudent.getIs_vip());
                        }
                    }
                }
            };
        }

        recycleData.setAdapter(mAdapter);

        // Only privileged users are scrolled; since storyUpdateIdx is at most size - 1, both
        // branches land on the last item before the first notice, or on the last item when there
        // is no notice.
        if (CommonData.userHasPrivilege()) {
            if (storyUpdateIdx < mDatas.size() - 1) {
                recycleData.scrollToPosition(storyUpdateIdx);
            } else {
                recycleData.scrollToPosition(mDatas.size() - 1);
            }
        }
    }

    /**
     * Positions 0 and 1 are always allowed; later ones need privilege and must not pass
     * storyUpdateIdx. Example: with storyUpdateIdx 5, a tap at 3 is refused without privilege and
     * allowed with it.
     */
    private boolean userCanPlayVideo(int position) {
        return position < 2 || (CommonData.userHasPrivilege() && position <= storyUpdateIdx);
    }

    /**
     * Stores the url where getVideourl hands it back, then starts the inherited network check with
     * true.
     */
    private void checkPlayVideo(String url) {
        playVideoUrl = url;
        checkNetwork(true);
    }

    private int playStoryIdx;
    private String playVideoUrl;

    @OnClick(R.id.tv_open_vip)
    public void onClick() {
        IntentActivityUtil.toActivity(this, BabyVIPActivity.class);
    }

    @Override
    public String getVideourl() {
        return playVideoUrl;
    }

    @Override
    public void playVideo(String decodeUrl) {
        // Reads the item at playStoryIdx, so the event label is the title and the category name
        // joined by '#', for example "A#B".
        UMengEventAnalyticsUtils.PlayStoryEvent(this, mDatas.get(playStoryIdx).getTitle() + "#" + mDatas.get(playStoryIdx).getCategory_name());
    }

    /**
     * EventBus delivers this on the main thread; it only sets a flag, and the redraw waits for
     * onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBabyVIPedEvent(Events.BabyVIPPayedEvent event) {
        refreshData = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (refreshData) {
            // The flag is cleared before redrawing, so one payment leads to one redraw.
            refreshData = false;
            renderData();
        }
    }

    private void renderData() {
        showVipLayout();
        // no adapter while the list fetch has failed, is on its way or was never made
        if (mAdapter != null) {
            // Rows are rebound from the list the adapter already holds; nothing is refetched.
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showVipLayout() {
        if (!CommonData.userHasPrivilege()) {
            layoutOpenVip.setVisibility(View.VISIBLE);
            tvVipHintTitle.setText(R.string.str_poet_no_vip_hint);
            tvOpenVip.setText(R.string.str_open_vip);
        } else {
            layoutOpenVip.setVisibility(View.GONE);
        }
    }
}
