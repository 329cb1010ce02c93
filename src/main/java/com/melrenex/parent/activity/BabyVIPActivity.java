/*
 * Shows the VIP membership state of one of the user's students and lets the parent buy, upgrade,
 * finish paying for, or cancel a VIP order. When refreshData is set, onResume calls
 * getVIPGoodsAndBabyState, which stores the goods and per-student VIP records in both
 * CommonData.vipGoodInfo and vipInfo. It then calls detectUserVipState, which takes the student at
 * studentIdx, finds its VIP record and draws one of three panels: pending payment, already VIP, or
 * not a member. Click handlers switch students, open other screens, cancel or pay the pending
 * order, and paySuccessed re-renders locally after a payment. EventBus order events only set
 * refreshData, so the reload happens on the next onResume.
 */
package com.melrenex.parent.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.melrenex.common.glide.GlideRoundTransform;
import com.melrenex.common.listener.DlgActionListener;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.CommonDlgUtil;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.common.utils.TimeUtils;
import com.melrenex.parent.MainApplication;
import com.melrenex.parent.R;
import com.melrenex.parent.pojo.PayChargeItem;
import com.melrenex.parent.pojo.UserStudentInfo;
import com.melrenex.parent.pojo.VipGoodItemPojo;
import com.melrenex.parent.pojo.VipGoodRsp;
import com.melrenex.parent.pojo.VipGoodStudentPojo;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.Events;
import com.melrenex.parent.utils.WebUrlUtils;
import com.pingplusplus.android.Pingpp;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Call;

public class BabyVIPActivity extends BasePayActivity {
    @BindView(R.id.tv_change_baby)
    TextView tvChangeBaby;

    @BindView(R.id.img_vip_no)
    ImageView imgVipNo;
    @BindView(R.id.layout_vip_no)
    RelativeLayout layoutVipNo;

    @BindView(R.id.tv_viped_title)
    TextView tvVipedTitle;
    @BindView(R.id.tv_viped_baby_info)
    TextView tvVipedBabyInfo;
    @BindView(R.id.tv_viped_baby_garden)
    TextView tvVipedBabyGarden;
    @BindView(R.id.tv_viped_time_scope)
    TextView tvVipedTimeScope;
    @BindView(R.id.layout_vip_already)
    LinearLayout layoutVipAlready;

    @BindView(R.id.tv_vip_wait_title)
    TextView tvVipWaitTitle;
    @BindView(R.id.tv_cancel_order)
    TextView tvCancelOrder;
    @BindView(R.id.tv_goto_order)
    TextView tvGotoOrder;
    @BindView(R.id.layout_vip_wait)
    LinearLayout layoutVipWait;

    @BindView(R.id.layout_activity)
    LinearLayout layoutActivity;

    @BindView(R.id.layout_vip_container)
    RelativeLayout layoutVipContainer;
    @BindView(R.id.img_baby_avatar)
    ImageView imgBabyAvatar;
    @BindView(R.id.icon_crown)
    ImageView iconCrown;
    @BindView(R.id.tv_baby_name)
    TextView tvBabyName;
    @BindView(R.id.layout_user_avatar)
    RelativeLayout layoutUserAvatar;
    @BindView(R.id.tv_vip)
    TextView tvVip;

    @BindView(R.id.tv_history)
    TextView tvHistory;

    /**
     * Taken from CommonData.mUserInfo.student at studentIdx by detectUserVipState, and read by
     * every render method and click handler.
     */
    private UserStudentInfo curStudent;
    /**
     * The record in vipInfo.getStudents() with the same student id as curStudent, set by
     * matchStudentInfo.
     */
    private VipGoodStudentPojo curStudentVipInfo;
    /**
     * The goods item shown for the current state: set by matchGoodsInfo, or to the first goods
     * item by renderMemberView.
     */
    private VipGoodItemPojo userMatchGoodItem;
    private VipGoodRsp vipInfo;

    /**
     * Used as the modulus when the switch button cycles through students.
     */
    private int totalStudent;
    /**
     * Index into CommonData.mUserInfo.student, not into vipInfo.getStudents().
     */
    private int studentIdx = 0;
    private boolean showChangeBabyBtn = false;
    /**
     * Limits the jump to a student with an unpaid order to the first successful load.
     */
    private boolean firstCome = true;
    /**
     * Set by initViews and by order events; onResume reloads only while it is true, then clears
     * it, so returning from another screen does not reload by itself.
     */
    private boolean refreshData = false;
    /**
     * Saved when the pending order is paid and written into the VIP record by paySuccessed.
     */
    private int curBuyVipId = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_babyvip;
    }

    @Override
    public void initViews() {
        showChangeBabyBtn = getIntent().getBooleanExtra(IntentActivityUtil.BOOLEAN_PARAME, false);
        totalStudent = CommonData.mUserInfo.student.size();
        // Switching skips students without a class or in a special class, so the button is hidden
        // unless at least two students are in a normal class.
        if (totalStudent == 1 || !showChangeBabyBtn || onlyOneStudentHasClass()) {
            tvChangeBaby.setVisibility(View.INVISIBLE);
        }
        refreshData = true;

        // Counts the students listed before the one whose id matches CommonData.mCurStudent, which
        // gives that student's position.
        for (UserStudentInfo student : CommonData.mUserInfo.student) {
            if (student.getStudent_id() == CommonData.mCurStudent.getStudent_id()) {
                break;
            }
            ++studentIdx;
        }

        // The order-history link is hidden when is_vip_free is 1.
        tvHistory.setVisibility(CommonData.mUserInfo.is_vip_free == 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Counts students that switching does not skip (see detectStudentSpecial). For example, three
     * students of whom only one is in a normal class gives true.
     */
    private boolean onlyOneStudentHasClass() {
        int babyClass = 0;
        for (UserStudentInfo student : CommonData.mUserInfo.student) {
            if (student.getStudent_class_id() != 0 && student.getClass_type().length() <= 1) {
                ++babyClass;
            }
        }
        return babyClass < 2;
    }

    /**
     * Selects a non-VIP student that has a pending charge, and the last such student wins. For
     * example, records [VIP, pending, pending] give studentIdx 2. The position is counted in
     * vipGoodInfo.getStudents() but later used in CommonData.mUserInfo.student, so both lists must
     * give the students in the same order.
     */
    private void checkShowWaitPayStudentIdx() {
        int waitPayIdx = 0;
        for (VipGoodStudentPojo studentPojo : CommonData.vipGoodInfo.getStudents()) {
            if (studentPojo.getIs_vip() == 0) {
                if (studentPojo.getPay() != null && studentPojo.getPay().getCharge() != null) {
                    studentIdx = waitPayIdx;
                }
            }
            ++waitPayIdx;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refreshData) {
            setProgressVisibility(true);
            getVIPGoodsAndBabyState();
            refreshData = false;
        }
    }

    private void getVIPGoodsAndBabyState() {
        setProgressVisibility(true);

        Call<RspData<VipGoodRsp>> vipCall = RetrofitConfig.createService().getVipGoods(CommonData.mUserInfo.token);
        vipCall.enqueue(new APICallback<RspData<VipGoodRsp>>(this) {
            @Override
            public void onSuccess(RspData<VipGoodRsp> responseData) {
                // The response is kept globally and in vipInfo; the match and render methods read
                // vipInfo.
                CommonData.vipGoodInfo = vipInfo = responseData.data;
                // With no goods the screen closes. This guard is what keeps the get(0) calls in
                // renderMemberView and matchGoodsInfo valid.
                if (CommonData.vipGoodInfo.getGoods_list()==null || CommonData.vipGoodInfo.getGoods_list().size() == 0) {
                    CommonUtil.showToast(R.string.str_no_vip_goods);
                    finish();
                    return;
                }

                // Runs only on the first load, and only when the screen was opened with switching
                // allowed.
                if (firstCome && showChangeBabyBtn) {
                    checkShowWaitPayStudentIdx();
                }

                firstCome = false;
                detectUserVipState();
            }

            @Override
            public void onError(String error) {
                CommonUtil.showToast(error);
                finish();
            }
        });
    }

    /**
     * Hides all three state panels and the crown before drawing, so switching students never
     * leaves the previous student's panel visible. A pending charge is checked before is_vip, so a
     * VIP student with an unpaid upgrade shows the waiting panel.
     */
    private void detectUserVipState() {
        curStudent = CommonData.mUserInfo.student.get(studentIdx);
        // Without a matching VIP record the method stops, leaving the previous panels as they
        // were.
        if (!matchStudentInfo()) {
            CommonUtil.showToast(R.string.str_err_student_info);
            return;
        }
        layoutVipAlready.setVisibility(View.GONE);
        layoutVipNo.setVisibility(View.GONE);
        layoutVipWait.setVisibility(View.GONE);
        layoutUserAvatar.setVisibility(View.VISIBLE);
        tvVip.setVisibility(View.GONE);
        iconCrown.setVisibility(View.GONE);

        Glide.with(this).load(CommonUtil.getPhotoUrl(curStudent.getStudent_photo())).
                placeholder(curStudent.getStudent_sex() == 1
                        ?R.drawable.icon_default_boy_mp_avatar
                        :R.drawable.icon_default_girl_mp_avatar)
                .transform(new GlideRoundTransform(this, R.dimen.radius_corner))
                .into(imgBabyAvatar);
        tvBabyName.setText(curStudent.getStudent_name());
        tvBabyName.setVisibility(View.VISIBLE);

        if (curStudentVipInfo.getPay() != null && curStudentVipInfo.getPay().getCharge() != null) {
            renderVipWaitPayView();

//            已经购买了 VIP 或 敲钻
        } else if (curStudentVipInfo.getIs_vip() > 0) {
            renderVipView();

        } else {
            renderMemberView();
        }
    }

    private void renderMemberView() {
        layoutVipNo.setVisibility(View.VISIBLE);
        layoutVipContainer.setVisibility(View.VISIBLE);

        // Members who are not VIPs always see the first goods item.
        userMatchGoodItem = vipInfo.getGoods_list().get(0);
        Glide.with(this).load(CommonUtil.getPhotoUrl(userMatchGoodItem.getImgNewPath())).into(imgVipNo);

        // When is_vip_free is 1 the buy button stays hidden.
        if (CommonData.mUserInfo.is_vip_free == 1) {
            tvVip.setVisibility(View.GONE);
        }
        else {
            tvVip.setVisibility(View.VISIBLE);
            tvVip.setText(R.string.str_getting_vip);
        }
    }

    private void renderVipWaitPayView() {
        layoutVipContainer.setVisibility(View.VISIBLE);
        layoutVipWait.setVisibility(View.VISIBLE);

        // matchGoodsInfo falls back to the first goods item, so the title below always has an item
        // to read.
        matchGoodsInfo(curStudentVipInfo.getPay().getGoods_id());
        tvVipWaitTitle.setText(userMatchGoodItem.getGoods_name());

        // Reads the VIP flag from the user's student entry, not from the VIP record. A crown is
        // drawn only when that flag is 1.
        if (curStudent.getIs_vip() == 1) {
            changeVipIconPos(1);
        }
    }

    /**
     * Draws a crown when vipType is 1 and a diamond otherwise, placed 54dp to the right of the
     * avatar's screen x and 6dp from the top. For example, with the avatar at screen x 100 and
     * 54dp converting to 108px, the left margin becomes 208px. Because it reads the avatar's
     * position on screen, it must run after the avatar has been laid out.
     */
    private void changeVipIconPos(int vipType) {
        int[] loc = new int[2];
        imgBabyAvatar.getLocationOnScreen(loc);
        iconCrown.setVisibility(View.VISIBLE);
        iconCrown.setImageResource(vipType == 1 ? R.drawable.icon_vip_fp_crown : R.drawable.icon_vip_fp_diamond);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)iconCrown.getLayoutParams();
        int marginLeft = loc[0] + CommonUtil.dip2px(this, 54);
        params.setMargins(marginLeft, CommonUtil.dip2px(this, 6), 0, 0);
        iconCrown.setLayoutParams(params);
    }

    private void renderVipView() {
        // The upgrade button appears only for level 1 VIPs whose account does not have is_vip_free
        // set.
        if (curStudentVipInfo.getIs_vip() == 1 && CommonData.mUserInfo.is_vip_free == 0) {
            tvVip.setVisibility(View.VISIBLE);
            tvVip.setText(R.string.str_vip_upgrade_diamond);
        }
        else {
            tvVip.setVisibility(View.GONE);
        }
        layoutVipContainer.setVisibility(View.VISIBLE);
        layoutVipWait.setVisibility(View.GONE);
        layoutVipAlready.setVisibility(View.VISIBLE);
        tvBabyName.setVisibility(View.GONE);
        matchGoodsInfo(curStudentVipInfo.getGoods_id());
        tvVipedTitle.setText(userMatchGoodItem.getGoods_name());
        tvVipedBabyInfo.setText(StringUtil.CpStrStr2Para(R.string.str_two_string, curStudent.getStudent_name(), curStudent.getClass_name()));
        tvVipedBabyGarden.setText(curStudent.getSchool_name());
        // The validity period comes from the matched goods item's start and end times, not from
        // the student record.
        tvVipedTimeScope.setText(StringUtil.CpStrStr2Para(R.string.str_baby_viped_time_scope, TimeUtils.formatDotDate(userMatchGoodItem.getStart_time()), TimeUtils.formatDotDate(userMatchGoodItem.getEnd_time())));
        changeVipIconPos(curStudentVipInfo.getIs_vip());
    }

    /**
     * Returns the first record whose id matches. If there is no match, curStudentVipInfo keeps its
     * previous value.
     */
    private boolean matchStudentInfo() {
        for (VipGoodStudentPojo item : vipInfo.getStudents()) {
            if (item.getStudent_id() == curStudent.getStudent_id()) {
                curStudentVipInfo = item;
                return true;
            }
        }
        return false;
    }

    /**
     * If no goods item has the given id, it shows a toast and falls back to the first item, so
     * userMatchGoodItem is never left unset.
     */
    private boolean matchGoodsInfo(int goodId) {
        for (VipGoodItemPojo item : vipInfo.getGoods_list()) {
            if (item.getId() == goodId) {
                userMatchGoodItem = item;
                return true;
            }
        }
        CommonUtil.showToast(R.string.str_err_goods_info);
        userMatchGoodItem = vipInfo.getGoods_list().get(0);
        return false;
    }

    @OnClick({R.id.tv_history, R.id.tv_change_baby, R.id.tv_cancel_order, R.id.tv_goto_order, R.id.tv_vip, R.id.layout_feature_detail})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_history:
                IntentActivityUtil.toActivity(this, OrderHistoryActivity.class);
                break;

            case R.id.tv_change_baby:
                // Moves forward at least once and wraps around; for example, with 3 students,
                // index 2 moves to 0. Students with no class or with a class_type longer than one
                // character are skipped. The loop ends only if some student is not skipped, and
                // initViews shows the button only when at least two students qualify.
                do {
                    studentIdx = (studentIdx + 1) % totalStudent;
                } while (detectStudentSpecial(studentIdx));
                detectUserVipState();
                break;

            case R.id.tv_vip:
                // A grade id is passed only for a level 1 VIP, meaning an upgrade; a new purchase
                // passes 0.
                int gradeId = 0;
                if (curStudentVipInfo.getIs_vip() == 1) {
                    gradeId = userMatchGoodItem.getGrade_id();
                }
                IntentActivityUtil.toActivityInt2Param(this, BabyPayActivity.class, studentIdx, gradeId);
                break;
            case R.id.layout_feature_detail:
                IntentActivityUtil.toBrowserInAPPActivity(this, WebviewActivity.class, StringUtil.CpStrGet(R.string.str_vip_feature_title), WebUrlUtils.VIPFeatureUrl());
                break;
            case R.id.tv_cancel_order:
                showCancelOrderDlg();
                break;
            case R.id.tv_goto_order:
                curBuyVipId = curStudentVipInfo.getPay().getGoods_id();
                // BasePayActivity.paySuccessed 按此写回付款的宝宝
                CommonData.payStudentId = curStudent.getStudent_id();
                // Limits the type to at most 2; for example, type 3 becomes 2, and types 1 and 2
                // stay as they are.
                CommonData.payVipType = userMatchGoodItem.getType() <= 2 ? userMatchGoodItem.getType() : 2;
                payWaitingOrder();
                break;
        }
    }

    /**
     * True for a student with class id 0 or a class_type longer than one character; the switch
     * loop skips these students.
     */
    private boolean detectStudentSpecial(int idx) {
         return CommonData.mUserInfo.student.get(idx).getStudent_class_id() == 0 || CommonData.mUserInfo.student.get(idx).getClass_type().length() > 1;
    }

    private void showCancelOrderDlg() {
        CommonDlgUtil.showMsgCancelConfirmDlg(this, R.string.str_dlg_cancle_order, new DlgActionListener() {
            @Override
            public void confirmBtnClick() {
                cancelBabyOrder();
            }

            @Override
            public void cancelBtnClick() {

            }
        });
    }

    private void payWaitingOrder() {
        // Starts the Ping++ payment with the charge the server stored for the pending order. The
        // result is handled outside this class, and paySuccessed is the override this class
        // provides for it.
        Pingpp.createPayment(this, curStudentVipInfo.getPay().getCharge(), "YOUR_PINGPP_APP_ID");
    }

    /**
     * On success it reloads everything so the cancelled order disappears. On error it only shows a
     * toast and keeps the current view.
     */
    private void cancelBabyOrder() {
        setProgressVisibility(true);
        Call<RspData> cacelOrderCall = RetrofitConfig.createService().cancelOrder(CommonData.mUserInfo.token, curStudentVipInfo.getPay().getOrder_no());
        cacelOrderCall.enqueue(new APICallback<RspData>(this) {
            @Override
            public void onSuccess(RspData responseData) {
                CommonUtil.showToast(R.string.str_order_cancel_suc);
                getVIPGoodsAndBabyState();
            }

            @Override
            public void onError(String error) {
                CommonUtil.showToast(error);
            }
        });
    }

    /**
     * Updates the local copies instead of reloading: the VIP type is capped at 2, the goods id is
     * the one saved when the pay button was clicked, and the pending pay record is replaced. It
     * relies on curStudentVipInfo and userMatchGoodItem still belonging to the student whose order
     * was paid.
     */
    @Override
    public void paySuccessed() {
        super.paySuccessed();
        CommonUtil.trackLogDebug("paySuccessed 2");
        int vipType = userMatchGoodItem.getType() <= 2 ? userMatchGoodItem.getType() : 2;
        curStudent.setIs_vip(vipType);
        curStudentVipInfo.setIs_vip(vipType);
        curStudentVipInfo.setGoods_id(curBuyVipId);
        curStudentVipInfo.setPay(new PayChargeItem());

        renderVipView();
    }

    /**
     * Any order change only marks the data as stale; the reload happens in the next onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderChangeEvent(Events.OrderChgEvent event) {
        refreshData = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderChangeEvent(Events.BabyVIPPayedEvent event) {
        // When this activity is the one in the foreground, paySuccessed has already updated the
        // view, so no reload is scheduled.
        if (MainApplication.getInstance().resumeActivity() instanceof BabyVIPActivity) {
            return;
        }
        refreshData = true;
    }
}
