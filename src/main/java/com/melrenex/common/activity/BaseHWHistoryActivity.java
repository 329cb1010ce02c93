/*
 * Shows a class's homework history with pull-to-refresh and paging at the end of the list.
 * Teachers go straight to renderView; for parents, initParentData runs first and the class setup
 * is left to the subclass. renderView sets the title, divider, adapter and scroll listener, then
 * requests page pageIdx. The subclass's fetchHWHistory reports back through fetchHWHistorySuc or
 * fetchHWHistoryFail, which move pageIdx and the footer. isSpecial changes how each item's title
 * and weekday icon are shown.
 */
package com.melrenex.common.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.melrenex.common.R;
import com.melrenex.common.adapter.CommonBaseAdapter;
import com.melrenex.common.adapter.DividerLine;
import com.melrenex.common.pojo.ClassWorkPojo;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.common.utils.TimeUtils;
import com.melrenex.common.widget.CommonTitleLayout;
import com.melrenex.common.widget.endlessrecyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

/**
 * 查看历史作业列表
 */

public abstract class BaseHWHistoryActivity extends BasePullMoreActivity {
    private CommonTitleLayout layoutTitle;
    private SwipeRefreshLayout layoutSwiperefresh;
    private RecyclerView recycleData;

    private CommonBaseAdapter<ClassWorkPojo> mAdapter;
    private ArrayList<ClassWorkPojo> workListData = new ArrayList<>();//数据源
    /**
     * Indexed by TimeUtils.getWeekDayIdx, which must return 0 to 6 for these seven icons.
     */
    private int[] weekTimeIcon = new int[]{R.drawable.icon_weekday_1, R.drawable.icon_weekday_2, R.drawable.icon_weekday_3,
            R.drawable.icon_weekday_4, R.drawable.icon_weekday_5, R.drawable.icon_weekday_6, R.drawable.icon_weekday_7};

    /**
     * Read from BOOLEAN_PARAME; true shows the category and lesson title and hides the weekday
     * icon.
     */
    public boolean isSpecial = false;
    /**
     * One-based page; refresh sets it to 1, load-more adds one, and a failure takes one back.
     */
    private int pageIdx = 1;//页面索引

    public boolean fromPush = false;

    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hw_history;
    }

    @Override
    public void initViews() {
        isSpecial = getIntent().getBooleanExtra(IntentActivityUtil.BOOLEAN_PARAME, false);
        fromPush = getIntent().getBooleanExtra(IntentActivityUtil.PUSH_PARAME, false);

        layoutTitle = (CommonTitleLayout) findViewById(R.id.layout_title);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutTitle.getLayoutParams();
        // Teachers and parents use different title heights.
        params.height = getResources().getDimensionPixelSize(BaseData.isTeacherType ? R.dimen.common_title_height : R.dimen.common_ptitle_height);
        layoutTitle.setLayoutParams(params);

        layoutSwiperefresh = (SwipeRefreshLayout) findViewById(R.id.layout_swiperefresh);
        recycleData = (RecyclerView) findViewById(R.id.recycle_data);

        //家长端要先设置班级信息
        if (BaseData.isTeacherType) {
            renderView();
        } else {
            initParentData();
        }
    }

    public void renderView() {
        layoutTitle.setTitle(getClassName());

        layoutSwiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the success handler clear the list before adding
                // results.
                pageIdx = 1;
                fetchHWHistory(pageIdx);
            }
        });

        setDivideLine();
        createDataAdapter();
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        recycleData.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        recycleData.addOnScrollListener(mOnScrollListener);

        //启动即获取一次新数据
        layoutSwiperefresh.setRefreshing(true);

        //获取数据
        fetchHWHistory(pageIdx);
    }

    public void fetchHWHistorySuc(ArrayList<ClassWorkPojo> mResultData) {
        layoutSwiperefresh.setRefreshing(false);
        hideFooterView();

        // An empty first page only shows a toast and leaves the old list on screen.
        if (pageIdx == 1 && mResultData.size() == 0) {
            CommonUtil.showToast(R.string.str_class_pics_none);
        } else {
            if (pageIdx == 1) {
                workListData.clear();
            }

            // A short page is taken as the last one; for example, if the constant were 10, a page
            // of 7 shows the end footer. An empty later page also lands here and adds nothing.
            if (mResultData.size() < BaseData.PAGE_SERVER_DATA_CNT) { //小于每次请求的数量
                showEndFooterView();
            }

            workListData.addAll(mResultData);
            // The adapter is reset with the same list object it already holds.
            mAdapter.resetData(workListData);
        }
    }

    public void fetchHWHistoryFail(String error) {
        //刷新失败
        resetRefreshingState();

        CommonUtil.showToast(error);
    }

    /**
     * Used after a failed refresh or load-more; stepping back means the next scroll asks for the
     * failed page again, and page 1 never drops below 1.
     */
    private void resetRefreshingState() {
        layoutSwiperefresh.setRefreshing(false);
        hideFooterView();

        //还原索引
        if (pageIdx > 1)
            pageIdx--;
    }

    @Override
    public void doLoadMoreAction() {
        pageIdx++;
        fetchHWHistory(pageIdx);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recycleData;
    }

    private void setDivideLine() {
        //添加分割线
        DividerLine dividerLine = new DividerLine(RecyclerView.VERTICAL);

        dividerLine.setSize(1);
        dividerLine.setColor(0xFFDDDDDD);

        recycleData.addItemDecoration(dividerLine);

        recycleData.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void createDataAdapter() {
        // The adapter is built only once and always wraps workListData.
        if (mAdapter == null) {
            mAdapter = new CommonBaseAdapter<ClassWorkPojo>(this, R.layout.layout_class_hw_history_item, workListData) {
                @Override
                public void convert(ViewHolder holder, final ClassWorkPojo workItem, int position) {
                    //作业标题
                    if (isSpecial) {
                        holder.setText(R.id.tv_work_title, StringUtil.CpStrStr2Para(R.string.str_special_work_title, workItem.getCategory_name(), workItem.getLessonName()));
                    } else {
                        // Entry 0 of homeworkdescription is the title, and entry 2 (read below) is
                        // the content, so each item needs at least three entries.
                        holder.setText(R.id.tv_work_title, workItem.getHomeworkdescription().get(0).getContent());
                    }

                    //作业时间
                    holder.setText(R.id.tv_item_time, TimeUtils.workDateDesc(workItem.getDate()));

                    if (isSpecial) {
                        holder.getView(R.id.img_week_day).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.img_week_day).setVisibility(View.VISIBLE);
                        holder.setImageResource(R.id.img_week_day, weekTimeIcon[TimeUtils.getWeekDayIdx(workItem.getDate())]);
                    }

                    //作业具体内容
                    holder.setText(R.id.tv_item_content, workItem.getHomeworkdescription().get(2).getContent());

                    //学生提交数量
                    if (workItem.getTotal() == 0) {
                        holder.getView(R.id.tv_student_upload_work).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.tv_student_upload_work).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_student_upload_work, StringUtil.CpStrIntPara(R.string.str_studnet_num_uplaod_work, workItem.getTotal()));
                    }

                    //跳转对应的结果属性
                    holder.getView(R.id.layout_work_content).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The detail screen gets the same isSpecial flag as this list, along
                            // with the item.
                            IntentActivityUtil.toActivityBooleanSerializableParam(BaseHWHistoryActivity.this, workDetailActivityName(), isSpecial, workItem);
                        }
                    });
                }
            };
        }
    }

    /**
     * Runs instead of renderView for parents; the shown code calls renderView only for teachers.
     */
    protected abstract void initParentData();

    protected abstract String getClassName();

    /**
     * Must end by calling fetchHWHistorySuc or fetchHWHistoryFail so the spinner and footer are
     * reset.
     */
    protected abstract void fetchHWHistory(int pageIdx);

    protected abstract Class<?> workDetailActivityName();
}
