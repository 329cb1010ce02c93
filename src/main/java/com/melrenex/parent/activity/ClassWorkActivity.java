/*
 * Shows the current student's class homework as a paged list with pull-to-refresh and load-more.
 * Pulling resets pageIdx to 1 and load-more increments it, and both then call getClassWorkList,
 * which sends the shared params map with token, class id and page. The reply replaces the list on
 * page 1 and appends on later pages. A failure steps pageIdx back so the same page is asked for
 * again. pageIdx, workDescs and params are shared by all these paths.
 */
package com.melrenex.parent.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.melrenex.parent.R;
import com.melrenex.common.adapter.CommonBaseAdapter;
import com.melrenex.common.pojo.ClassWorkPojo;
import com.melrenex.common.pojo.RspData;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.FileUtils;
import com.melrenex.parent.utils.IntentActivityUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.parent.utils.TimeUtils;
import com.melrenex.parent.utils.UMengEventAnalyticsUtils;
import com.melrenex.common.widget.CommonTitleLayout;
import com.melrenex.common.widget.endlessrecyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Call;

public class ClassWorkActivity extends BasePullMoreActivity {
    @BindView(R.id.layout_title)
    CommonTitleLayout layoutTitle;
    @BindView(R.id.layout_swiperefresh)
    SwipeRefreshLayout layoutSwiperefresh;
    @BindView(R.id.recycle_data)
    RecyclerView recycleData;

    private CommonBaseAdapter<ClassWorkPojo> mAdapter;
    private ArrayList<ClassWorkPojo> workDescs = new ArrayList<>();
    /**
     * Next page to request, starting at 1. Page 1 means the list is rebuilt rather than extended.
     */
    private int pageIdx = 1;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    /**
     * Weekday icons indexed by TimeUtils.getWeekDayIdx in convert, so that index must fall in 0 to
     * 6.
     */
    private int weekTimeIcon[] = {
            R.drawable.icon_weekday_1,
            R.drawable.icon_weekday_2,
            R.drawable.icon_weekday_3,
            R.drawable.icon_weekday_4,
            R.drawable.icon_weekday_5,
            R.drawable.icon_weekday_6,
            R.drawable.icon_weekday_7,
    };
    /**
     * One map reused for every request. Each call overwrites the same three keys before sending.
     */
    private HashMap<String, Object> params = new HashMap<>();

    @Override
    public int getActivityLayoutId() {
        return R.layout.activity_class_worknotice;
    }

    @Override
    public void initAllViews() {
        layoutTitle.setTitle(StringUtil.CpStrStrPara(R.string.str_class_work_title, CommonData.mCurStudent.getStudent_name()));

        layoutSwiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIdx = 1; // 下拉刷新一定要从第一页取
                getClassWorkList();
            }
        });

        // Layout manager and divider go on before the adapter, and the data adapter must exist
        // before it is wrapped below.
        setDivideLine();
        createDataAdapter();

        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        recycleData.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        recycleData.addOnScrollListener(mOnScrollListener);

        // Shows the spinner for the first load, which onSuccess or resetRefreshingState turns off.
        layoutSwiperefresh.setRefreshing(true);
        getClassWorkList();
    }

    @Override
    public int getMaxPageCnt() {
        return 10;
    }

    @Override
    public void doLoadMoreAction() {
        // Incremented before the request. If it fails, resetRefreshingState steps it back: 2
        // becomes 3 and returns to 2, so the next load-more asks for page 3 again.
        pageIdx++;
        getClassWorkList();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recycleData;
    }

    private void getClassWorkList() {
        // These side effects run when the page-1 request is sent, before any reply, so a refresh
        // that later fails has still zeroed the work count and saved the user data.
        if (pageIdx == 1) {
            // 获取作业列表后, 把学生作业数量置位
            CommonData.mCurStudent.setStudent_work_num(0);
            FileUtils.saveParentDataToFile(this, CommonData.mUserInfo);
            UMengEventAnalyticsUtils.RecvWorkEvent(this);
        }

        params.put("token", CommonData.mUserInfo.token);
        params.put("classid", CommonData.mCurStudent.getStudent_class_id());
        params.put("page", pageIdx);

        // Captures the page this call asked for, so the callback can tell whether pageIdx moved on
        // meanwhile.
        final int requestedPage = pageIdx;
        Call<RspData<ArrayList<ClassWorkPojo>>> workCall = RetrofitConfig.createService().getClassHomework(params);
        workCall.enqueue(new APICallback<RspData<ArrayList<ClassWorkPojo>>>(this) {
            @Override
            public void onSuccess(RspData<ArrayList<ClassWorkPojo>> responseData) {
                // A page asked for before a pull-to-refresh reset pageIdx is dropped.
                if (requestedPage != pageIdx) {
                    // For instance, page 3 in flight when a pull sets pageIdx to 1 compares 3 with
                    // 1 and returns, leaving the spinner for the page-1 reply to clear.
                    return;
                }
                layoutSwiperefresh.setRefreshing(false);
                hideFooterView();

                ArrayList<ClassWorkPojo> resultData = responseData.data;

                // An empty first page only shows a toast. workDescs is not cleared, so a refresh
                // that returns nothing keeps the rows already shown.
                if (pageIdx == 1 && resultData.size() == 0) {
                    CommonUtil.showToast(R.string.str_class_pics_none);
                } else {
                    if (pageIdx == 1) {
                        workDescs.clear();
                    }

                    // Later pages append, even when empty, and resetData then receives the same
                    // list the adapter was built with.
                    workDescs.addAll(resultData);
                    mAdapter.resetData(workDescs);
                }
            }

            @Override
            public void onFailAction(RspData<ArrayList<ClassWorkPojo>> responseData) {
                // Unlike onSuccess, the failure callbacks skip the requestedPage check, so any
                // failure stops the spinner and hides the footer.
                resetRefreshingState();
                CommonUtil.showToast(responseData.msg);
            }

            @Override
            public void onError(String error) {
                resetRefreshingState();
                CommonUtil.showToast(error);
            }
        });
    }

    private void resetRefreshingState() {
        layoutSwiperefresh.setRefreshing(false);
        hideFooterView();
        if (pageIdx > 1) {
            pageIdx--;
        }
    }

    private void setDivideLine() {
        recycleData.addItemDecoration(CommonUtil.createDivideLiner(0xffdddddd, 3));
        recycleData.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void createDataAdapter() {
        // Builds the adapter only once, and it renders straight from workDescs.
        if (mAdapter == null) {
            mAdapter = new CommonBaseAdapter<ClassWorkPojo>(this, R.layout.layout_class_work_item, workDescs) {
                @Override
                public void convert(ViewHolder holder, final ClassWorkPojo workItem, int position) {
                    // Each item's description list must hold at least three entries: entry 0 fills
                    // the title and entry 2 the content.
                    holder.setText(R.id.tv_work_title, workItem.getHomeworkdescription().get(0).getContent());
                    holder.setText(R.id.tv_item_time, TimeUtils.workDateDesc(workItem.getDate()));
                    holder.setImageResource(R.id.img_week_day, weekTimeIcon[TimeUtils.getWeekDayIdx(workItem.getDate())]);
                    holder.setText(R.id.tv_item_content, workItem.getHomeworkdescription().get(2).getContent());
                    holder.getView(R.id.layout_container).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a row opens WorkDetailActivity with this item passed as a
                            // serializable extra.
                            IntentActivityUtil.toActivitySerializableParam(ClassWorkActivity.this, WorkDetailActivity.class, workItem);
                        }
                    });
                }
            };
        }
    }
}
