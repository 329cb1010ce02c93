/*
 * Shows the user's order history as a paged list with pull-to-refresh, using the token stored in
 * CommonData.mUserInfo. initViews sets up the swipe listener, a vertical layout manager and a
 * CommonBaseAdapter wrapped in a header/footer adapter, then requests page 1. doLoadMoreAction
 * advances pageIdx and requests the next page. Every request goes through getOrderList, whose
 * callback either replaces (page 1) or extends the shared orderData list and pushes it into the
 * adapter. On an error the callback rolls pageIdx back so the same page is requested again.
 */
package com.melrenex.parent.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.melrenex.common.activity.BasePullMoreActivity;
import com.melrenex.common.adapter.CommonBaseAdapter;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.common.utils.TimeUtils;
import com.melrenex.common.widget.endlessrecyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.melrenex.parent.R;
import com.melrenex.parent.pojo.OrderItemPojo;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

import retrofit.Call;

public class OrderHistoryActivity extends BasePullMoreActivity {

    @BindView(R.id.recycle_order)
    RecyclerView recycleOrder;

    @BindView(R.id.layout_swiperefresh)
    SwipeRefreshLayout layoutSwiperefresh;

    /**
     * Built once over orderData and kept for the life of the activity; results are passed to it
     * through resetData rather than by building a new adapter.
     */
    private CommonBaseAdapter<OrderItemPojo> mAdapter;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    /**
     * Accumulates the rows of every page loaded so far and is cleared only when page 1 arrives
     * again.
     */
    private ArrayList<OrderItemPojo> orderData = new ArrayList<>();
    private int pageIdx = 1;    // 从第一页开始查看

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_history;
    }

    @Override
    public void initViews() {
        // A pull resets to page 1, so the success branch clears the old rows before adding the
        // fresh ones.
        layoutSwiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIdx = 1;
                getOrderList();
            }
        });


        // The layout manager and the inner adapter must exist before the wrapper is built below,
        // because the wrapper is constructed around mAdapter.
        setDivideLine();
        createDataAdapter();

        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);

        recycleOrder.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        recycleOrder.addOnScrollListener(mOnScrollListener);

        // 请求数据
        layoutSwiperefresh.setRefreshing(true);
        getOrderList();
    }

    @Override
    public void doLoadMoreAction() {
        // Example: with pages 1 and 2 shown, pageIdx becomes 3 before the request. If that request
        // fails, resetRefreshingState returns it to 2, so the next load-more asks for page 3
        // again.
        pageIdx++;
        getOrderList();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recycleOrder;
    }

    private void getOrderList() {
        // Sends the stored token with the current pageIdx. The callbacks below read the pageIdx
        // field as it stands when the response arrives.
        Call<RspData<ArrayList<OrderItemPojo>>> orderCall = RetrofitConfig.createService().getOrderList(CommonData.mUserInfo.token, pageIdx);
        orderCall.enqueue(new APICallback<RspData<ArrayList<OrderItemPojo>>>(this) {
            @Override
            public void onSuccess(RspData<ArrayList<OrderItemPojo>> responseData) {
                // The pull spinner and the loading footer are cleared before the rows are handled,
                // whichever branch runs next.
                layoutSwiperefresh.setRefreshing(false);
                hideFooterView();
                ArrayList<OrderItemPojo> resultData = responseData.data;
                // An empty first page shows a toast, and a refresh drops the rows shown before.
                if (pageIdx == 1 && resultData.size() == 0) {
                    CommonUtil.showToast(R.string.str_user_order_none);
                    orderData.clear();
                    mAdapter.resetData(orderData);
                } else {
                    // 首页数据先清除
                    if (pageIdx == 1) {
                        orderData.clear();
                    }

                    // A page shorter than BaseData.PAGE_SERVER_DATA_CNT is treated as the last and
                    // shows the end footer. A later page with 0 rows lands here, shows the end
                    // footer and adds nothing.
                    if (resultData.size() < BaseData.PAGE_SERVER_DATA_CNT) {
                        showEndFooterView();
                    }
                    orderData.addAll(resultData);
                    mAdapter.resetData(orderData);
                }
            }

            @Override
            public void onError(String error) {
                // Clears the spinner and footer, rolls the page back, then shows the error text
                // passed to onError.
                resetRefreshingState();
                CommonUtil.showToast(error);
            }
        });
    }


    /**
     * The rollback applies only above page 1, so pageIdx never drops below the first page.
     */
    private void resetRefreshingState() {
        layoutSwiperefresh.setRefreshing(false);
        hideFooterView();
        if (pageIdx > 1) {
            pageIdx--;
        }
    }

    /**
     * Sets a vertical, non-reversed LinearLayoutManager; no item decoration is added here.
     */
    private void setDivideLine() {
        recycleOrder.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void createDataAdapter() {
        // The null check keeps the first adapter on repeated calls, and that adapter stays bound
        // to orderData.
        if (mAdapter == null) {
            mAdapter = new CommonBaseAdapter<OrderItemPojo>(this, R.layout.layout_order_item, orderData) {
                @Override
                public void convert(ViewHolder holder, OrderItemPojo orderItem, int position) {
                    holder.setText(R.id.tv_order_num, orderItem.getOrder_no());

                    // 0:关闭 1:待支付 2:已支付
                    if (orderItem.getStatus() == 0) {
                        // Each status sets the label, the colour and the timestamp shown: close
                        // time for 0, creation time for 1 and pay time otherwise. Any status other
                        // than 0 or 1 therefore renders as paid.
                        holder.setText(R.id.tv_order_status, StringUtil.CpStrGet(R.string.str_user_order_cancel));
                        ((TextView)holder.getView(R.id.tv_order_status)).setTextColor(getResources().getColor(R.color.color_9e9e9e));
                        holder.setText(R.id.tv_order_time, StringUtil.CpStrStrPara(R.string.str_user_order_close_time, TimeUtils.getOrderTime(orderItem.getFinish_time())));
                    } else if (orderItem.getStatus() == 1) {
                        holder.setText(R.id.tv_order_status, StringUtil.CpStrGet(R.string.str_user_order_wait));
                        ((TextView)holder.getView(R.id.tv_order_status)).setTextColor(getResources().getColor(R.color.color_ff9384));
                        holder.setText(R.id.tv_order_time, StringUtil.CpStrStrPara(R.string.str_user_order_create_time, TimeUtils.getOrderTime(orderItem.getAdd_time())));
                    } else {
                        holder.setText(R.id.tv_order_status, StringUtil.CpStrGet(R.string.str_user_order_payed));
                        ((TextView)holder.getView(R.id.tv_order_status)).setTextColor(getResources().getColor(R.color.color_6acbc5));
                        holder.setText(R.id.tv_order_time, StringUtil.CpStrStrPara(R.string.str_user_order_pay_time, TimeUtils.getOrderTime(orderItem.getPay_time())));
                    }

                    // Amounts keep their fraction: 99.9 displays as 99.9 and 99 as 99. INVISIBLE
                    // hides the fee on closed orders but keeps its space.
                    holder.setText(R.id.tv_order_fee, StringUtil.CpStrFloatPara(R.string.str_user_order_fee, orderItem.getPayamount()));
                    // Visibility is set in both directions because rows are recycled; a closed
                    // order's hidden fee would otherwise stay hidden on the next row bound to that
                    // holder.
                    holder.getView(R.id.tv_order_fee).setVisibility(orderItem.getStatus() ==0 ? View.INVISIBLE : View.VISIBLE);

                    holder.setText(R.id.tv_order_desc, orderItem.getGoods_name());
                    holder.setText(R.id.tv_order_fee_desc, StringUtil.CpStrFloatPara(R.string.str_user_order_good_fee, orderItem.getGoods_price()));

                    // Only goods types 1, 2 and 3 set the icon. For any other type the image view
                    // keeps whatever it showed before.
                    if (orderItem.getGoods_type() == 3) {
                        holder.setImageResource(R.id.img_vip_icon, R.drawable.icon_vip_upgrade_wait);
                    } else if (orderItem.getGoods_type() == 2) {
                        holder.setImageResource(R.id.img_vip_icon, R.drawable.icon_vip_diamond_wait);
                    } else if (orderItem.getGoods_type() == 1) {
                        holder.setImageResource(R.id.img_vip_icon, R.drawable.icon_vip_crown_wait);
                    }
                }
            };
        }
    }


    /**
     * Imposes no page limit of its own; this class detects the end of the list only from short
     * pages in onSuccess.
     */
    @Override
    public int getMaxPageCnt() {
        return Integer.MAX_VALUE;    // 2^31 - 1
    }

}
