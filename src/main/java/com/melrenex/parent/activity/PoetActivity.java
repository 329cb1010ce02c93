/*
 * Lists poems for a student's grade. The student comes from the intent's id, the list is fetched
 * by grade id, and renderView marks the last entry before the first notice entry as the end of the
 * open range. Rows up to that index can be opened, the first two by anyone and the rest only with
 * the user privilege; a tap opens PoetDetailActivity with the row's item. A VIP payment event sets
 * refreshData, and the next onResume updates the banner and redraws the current adapter without
 * refetching.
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
import com.melrenex.parent.adapter.PoetAdapter;
import com.melrenex.parent.pojo.PoetPojo;
import com.melrenex.parent.pojo.UserStudentInfo;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.BaseAction;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.Events;
import com.melrenex.parent.widget.PhoneVipDlg;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Call;

public class PoetActivity extends BasePushActivity {

    @BindView(R.id.layout_title)
    CommonTitleLayout layoutTitle;
    @BindView(R.id.recycle_data)
    RecyclerView recycleData;
    @BindView(R.id.layout_open_vip)
    RelativeLayout layoutOpenVip;
    @BindView(R.id.tv_open_vip)
    TextView tvOpenVip;
    @BindView(R.id.tv_vip_hint_title)
    TextView tvVipHintTitle;

    private PoetAdapter mAdapter;
    /**
     * Index of the last openable entry. It is -1 when the first entry is a notice or the list is
     * empty.
     */
    private int poetUpdateIdx;
    private boolean refreshData = false;
    private UserStudentInfo curStudent;
    private int studentId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_poet;
    }

    @Override
    public void initViews() {
        fromPush = getIntent().getBooleanExtra(IntentActivityUtil.PUSH_PARAME, false);
        studentId = getIntent().getIntExtra(IntentActivityUtil.INT_PARAME, 0);
        if (fromPush) {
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
        // fetchPoetData reads curStudent and does nothing when this lookup left it null.
        findBabyInfo();

        showVipLayout();

        fetchPoetData();
    }

    private void findBabyInfo() {
        curStudent = BaseAction.getStudentFromStudentId(studentId);
        // finish() does not end the caller, so showContentData and onNewIntent carry on with
        // curStudent null.
        if (curStudent == null) {
            CommonUtil.showToast(R.string.str_err_no_match_baby);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        studentId = intent.getIntExtra(IntentActivityUtil.INT_PARAME, 0);
        // Unlike the course screen, the banner is left as it was here; only the student and the
        // list change.
        findBabyInfo();
        fetchPoetData();
    }

    ArrayList<PoetPojo> mDatas = new ArrayList<>();

    private void fetchPoetData() {
        // 未找到对应宝宝时页面已关闭，不再请求
        if (curStudent == null) {
            return;
        }
        setProgressVisibility(true);
        // Only the grade id goes with the token, so students in the same grade get the same list.
        Call<RspData<ArrayList<PoetPojo>>> fetchPoetListCall = RetrofitConfig.createService().fetchPoetList(CommonData.mUserInfo.token, curStudent.getGoods_grade_id());
        fetchPoetListCall.enqueue(new APICallback<RspData<ArrayList<PoetPojo>>>(this) {
            @Override
            public void onSuccess(RspData<ArrayList<PoetPojo>> responseData) {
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

    /**
     * Counts the entries before the first notice entry, less one: flags [0,0,1,0] give 1.
     */
    private void renderView() {
        // Reset here so each render counts from zero.
        poetUpdateIdx = 0;
        // a success without a list shows no entries
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        for (PoetPojo item : mDatas) {
            if (item.getIs_notice() == 1) {
                break;
            }
            poetUpdateIdx++;
        }
        poetUpdateIdx--;

        recycleData.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        createDataAdapter();

    }

    /**
     * Each fetch gets a new adapter, built on that fetch's list and poetUpdateIdx.
     */
    private void createDataAdapter() {
        if (mAdapter == null) {
            mAdapter = new PoetAdapter(this, mDatas, poetUpdateIdx) {
                @Override
                protected void playSelectPoet(int position) {
                    //进入诗词详情页面
                    if (position <= poetUpdateIdx) {
                        if (userCanPlayVideo(position)) {
                            // The tapped item is handed to the detail screen as a Serializable
                            // extra.
                            IntentActivityUtil.toActivitySerializableParam(PoetActivity.this, PoetDetailActivity.class, mDatas.get(position));
                        } else if (curStudent.getIs_vip() < 1) {
                            PhoneVipDlg.showUserVipDlg(PoetActivity.this, curStudent.getIs_vip());
                        }
                    }
                }
            };
        }
        recycleData.setAdapter(mAdapter);
        // Only users with the privilege are scrolled: to poetUpdateIdx, or to the last row when
        // that index is the last row. With 6 rows, index 2 scrolls to 2, and a list with no notice
        // entry (index 5) scrolls to 5.
        if (CommonData.userHasPrivilege()) {
            if (poetUpdateIdx < mDatas.size() - 1) {
                recycleData.scrollToPosition(poetUpdateIdx);
            } else {
                recycleData.scrollToPosition(mDatas.size() - 1);
            }
        }
    }

    private boolean userCanPlayVideo(int position) {
        // Positions 0 and 1 are open to all; later positions need the privilege and must not pass
        // poetUpdateIdx. With index 3, a privileged user opens rows 0 to 3 and others open 0 to 1.
        return position < 2 || (CommonData.userHasPrivilege() && position <= poetUpdateIdx);
    }

    @OnClick(R.id.tv_open_vip)
    public void onClick() {
        IntentActivityUtil.toActivity(PoetActivity.this, BabyVIPActivity.class);
    }

    /**
     * Main-thread subscriber that only flags the refresh for onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBabyVIPedEvent(Events.BabyVIPPayedEvent eEvent) {
//刷新列表
        refreshData = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before use, so one payment event causes one redraw.
        if (refreshData) {
            refreshData = false;
            renderData();
        }
    }

    /**
     * Rebinding lets rows pick up the new privilege through userCanPlayVideo; the list itself is
     * not refetched.
     */
    private void renderData() {
        showVipLayout();
        // no adapter while the list fetch has failed, is on its way or was never made
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showVipLayout() {
        // Unlike the course screen, this only toggles the banner and never fetches.
        if (CommonData.userHasPrivilege()) {
            layoutOpenVip.setVisibility(View.GONE);
        } else {
            layoutOpenVip.setVisibility(View.VISIBLE);
            tvVipHintTitle.setText(R.string.str_poet_no_vip_hint);
            tvOpenVip.setText(R.string.str_open_vip);
        }
    }
}
