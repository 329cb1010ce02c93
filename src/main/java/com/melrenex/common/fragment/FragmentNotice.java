/*
 * The subclass fetches one page in getNoticeList and reports back through renderNoticeSuc or
 * renderNoticeFail; this fragment owns the list, the paging counters and the refresh spinner. A
 * refresh, from the first view, a pull-down or a PostNewNoticeEvent on the event bus, resets to
 * page 1. Scrolling to the end asks for the next page only when the last page was full and no
 * request is pending. Deletion goes popup, then confirmDeleteNotice in the subclass, then
 * delNoticeSuc or delNoticeFail. mLoading stays set until a render callback arrives, so each fetch
 * has to end in one of them.
 */
package com.melrenex.common.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrenex.common.R;
import com.melrenex.common.adapter.CommonBaseAdapter;
import com.melrenex.common.adapter.DividerLine;
import com.melrenex.common.glide.GlideCircleTransform;
import com.melrenex.common.pojo.ClassNoticeItem;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.BaseEvents;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.EventBusUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.TimeUtils;
import com.melrenex.common.widget.endlessrecyclerview.EndlessRecyclerOnScrollListener;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * 班级通知列表（老师的通知 / 家长自己的通知两个页签各一个）。
 * 参数：BOOLEAN_PARAME 为 true 是老师页签，INT_PARAME 为班级。下拉刷新，滑到底加载下一页。
 * 自己一方的页签（老师端的老师页签、家长端的家长页签）可以发通知，点自己的通知可删除。
 * 子类负责接口调用，结果通过 renderNotice* / delNotice* 交回。
 */
public abstract class FragmentNotice extends Fragment {
    /**
     * Not assigned anywhere in this class; it starts at -1.
     */
    public int classIdx = -1;
    /**
     * The 1-based page of the current request. refresh resets it to 1, load-more increments it,
     * and a failed later page decrements it again.
     */
    public int pageIdx = 1;
    /**
     * Read from the arguments in onCreate; it also decides whose avatar and default picture every
     * row shows.
     */
    public boolean teacherPart;

    private SwipeRefreshLayout mSwipeRefresh;
    private ArrayList<ClassNoticeItem> mNotices = new ArrayList<>();
    private CommonBaseAdapter<ClassNoticeItem> mAdapter;
    /**
     * True when the last page returned was full, so more notices may exist.
     */
    private boolean mHasMore = false;
    /**
     * Set for every request and cleared only by renderNoticeSuc or renderNoticeFail; it blocks
     * load-more in the meantime.
     */
    private boolean mLoading = false;

    protected abstract void gotoNoticeSendPage();

    /**
     * Must end with renderNoticeSuc or renderNoticeFail, or load-more stays blocked.
     */
    public abstract void getNoticeList();

    protected abstract String userName(ClassNoticeItem classItem);

    /**
     * left 为 true 取老师的头像，否则取家长的
     */
    public abstract String userAvatar(boolean left, ClassNoticeItem classItem);

    /**
     * Called after the user taps delete in the popup.
     */
    protected abstract void confirmDeleteNotice(ClassNoticeItem delItem);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null, because this line dereferences it.
        teacherPart = getArguments().getBoolean(IntentActivityUtil.BOOLEAN_PARAME, false);
        // Registered from onCreate to onDestroy, so a new-notice event refreshes this tab even
        // while another tab is in view.
        EventBusUtil.registerEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregisterEventBus(this);
    }

    private boolean isOwnPart() {
        // A tab is the user's own when its side matches the logged-in user type: the teacher tab
        // for teachers, the parent tab for parents.
        return teacherPart == BaseData.isTeacherType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = getActivity();
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);

        mSwipeRefresh = new SwipeRefreshLayout(ctx);
        mSwipeRefresh.setColorSchemeResources(R.color.color_80c4c1);
        RecyclerView recyclerView = new RecyclerView(ctx);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        // The divider color is opaque light grey, written as ARGB ff dddddd, with size 1.
        recyclerView.addItemDecoration(CommonUtil.createDivideLiner(0xffdddddd, 1));
        mSwipeRefresh.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 lets the list take all the space the send button leaves.
        root.addView(mSwipeRefresh, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // Only the user's own tab gets the send button.
        if (isOwnPart()) {
            TextView tvSend = new TextView(ctx);
            tvSend.setText(R.string.str_post_notice);
            tvSend.setTextColor(Color.WHITE);
            tvSend.setGravity(Gravity.CENTER);
            tvSend.setBackgroundResource(BaseData.isTeacherType ? R.drawable.bg_fill_teacher_btn : R.drawable.bg_fill_parent_btn);
            tvSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoNoticeSendPage();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtil.dip2px(ctx, 44));
            int margin = CommonUtil.dip2px(ctx, 10);
            lp.setMargins(margin, margin, margin, margin);
            root.addView(tvSend, lp);
        }

        mAdapter = new CommonBaseAdapter<ClassNoticeItem>(ctx, R.layout.layout_timeline_comment_item, mNotices) {
            @Override
            protected void convert(ViewHolder holder, final ClassNoticeItem item, int position) {
                // The avatar and placeholder follow the tab, not each poster: every row on the
                // teacher tab asks userAvatar for the teacher picture.
                Glide.with(FragmentNotice.this)
                        .load(userAvatar(teacherPart, item))
                        .placeholder(CommonUtil.defaultAvatarInComment(teacherPart ? BaseData.TIMELINE_TYPE_TEACHER : BaseData.TIMELINE_TYPE_PARENT))
                        .transform(new GlideCircleTransform(getActivity()))
                        .into((ImageView) holder.getView(R.id.img_comment_avatar));
                holder.setText(R.id.tv_comment_username, userName(item));
                holder.setText(R.id.tv_comment_time, TimeUtils.getCommentTimelineTime(item.add_time));
                holder.setText(R.id.tv_comment_content, item.content);
                // Other tabs pass null, which also clears a listener left on a recycled row view.
                holder.getView(R.id.layout_comment_container).setOnClickListener(isOwnPart() ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeletePop(item);
                    }
                } : null);
            }
        };
        recyclerView.setAdapter(mAdapter);

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                // Without both checks, scrolling could request past the last page or send a second
                // request before the first one returns.
                if (mHasMore && !mLoading) {
                    // pageIdx advances before the call, so getNoticeList asks for the new page;
                    // renderNoticeFail rolls it back.
                    pageIdx++;
                    mLoading = true;
                    getNoticeList();
                }
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the spinner for the first load, since that load does not come from a pull gesture.
        mSwipeRefresh.setRefreshing(true);
        refresh();
    }

    private void refresh() {
        // refresh does not check mLoading; it always starts again from page 1.
        pageIdx = 1;
        mLoading = true;
        getNoticeList();
    }

    /**
     * 发了新通知后刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostNewNoticeEvent(BaseEvents.PostNewNoticeEvent event) {
        refresh();
    }

    /**
     * 底部弹出“删除”，点了才删除
     */
    @SuppressWarnings("deprecation")
    private void showDeletePop(final ClassNoticeItem item) {
        View menuView = LayoutInflater.from(getActivity()).inflate(R.layout.del_comment_menu_layout, null);
        // The height is the menu dimension plus 2 px. The final true makes the popup focusable, so
        // it receives the back key.
        final PopupWindow popWin = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.pic_menu_hgt) + 2, true);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        // A background drawable is needed for the popup to close on an outside touch on older
        // platform versions.
        popWin.setBackgroundDrawable(new BitmapDrawable());
        menuView.findViewById(R.id.layout_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
                // The deletion itself is left to the subclass, which reports through delNoticeSuc
                // or delNoticeFail.
                confirmDeleteNotice(item);
            }
        });
        popWin.showAtLocation(mSwipeRefresh, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 第1页替换列表，之后的页追加；不足一页说明没有更多了
     */
    public void renderNoticeSuc(ArrayList<ClassNoticeItem> data) {
        mLoading = false;
        mSwipeRefresh.setRefreshing(false);
        // Page 1 replaces the list, so a refresh drops the old items before adding the new ones.
        if (pageIdx == 1) {
            mNotices.clear();
        }
        if (data != null) {
            mNotices.addAll(data);
        }
        // A page shorter than PAGE_SERVER_DATA_CNT ends paging. For example, with a page size of
        // 20, 20 items allow another request, while 19 items or null stop it.
        mHasMore = data != null && data.size() >= BaseData.PAGE_SERVER_DATA_CNT;
        mAdapter.notifyDataSetChanged();
    }

    public void renderNoticeFail(String error) {
        mLoading = false;
        mSwipeRefresh.setRefreshing(false);
        // Undoes the increment made before a load-more, so the same page is asked for next time. A
        // failed page 1 stays at 1 and keeps the current list.
        if (pageIdx > 1) {
            pageIdx--;
        }
        CommonUtil.showToast(error);
    }

    public void delNoticeSuc(String msg, ClassNoticeItem delItem) {
        CommonUtil.showToast(msg);
        // ArrayList.remove matches with equals, so delItem must be the instance from this list
        // unless ClassNoticeItem defines its own equality.
        mNotices.remove(delItem);
        mAdapter.notifyDataSetChanged();
    }

    public void delNoticeFail(String error) {
        CommonUtil.showToast(error);
    }
}
