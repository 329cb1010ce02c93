/*
 * Shows the payment screen where a parent buys a VIP goods item for one of their students: either
 * a new membership in the crown or diamond tier for a chosen grade, or an upgrade. initViews reads
 * the student index and grade from the launching intent, fills in the student card and wires the
 * grade and payment radio buttons. Each grade change matches goods from CommonData.vipGoodInfo
 * into the crown, diamond and upgrade fields and picks goodSelectItemPojo, which setFeeText and
 * payChannel then read. A coupon code returned by another activity is checked on the server, and
 * its amount is subtracted from the shown price. Paying requests a charge from the server and
 * hands it to Ping++; the pay result callbacks each open BabyPayResultActivity with a status code
 * and close this screen.
 */
package com.melrenex.parent.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.melrenex.common.glide.GlideRoundTransform;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.common.utils.TimeUtils;
import com.melrenex.common.widget.CommonTitleLayout;
import com.melrenex.parent.MainApplication;
import com.melrenex.parent.R;
import com.melrenex.parent.pojo.CouponItem;
import com.melrenex.parent.pojo.UserStudentInfo;
import com.melrenex.parent.pojo.VipGoodItemPojo;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.Events;
import com.pingplusplus.android.Pingpp;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import retrofit.Call;

public class BabyPayActivity extends BasePayActivity {
    @BindView(R.id.layout_title)
    CommonTitleLayout layoutTitle;
    @BindView(R.id.radio_small)
    RadioButton radioSmall;
    @BindView(R.id.radio_middle)
    RadioButton radioMiddle;
    @BindView(R.id.radio_big)
    RadioButton radioBig;
    @BindView(R.id.radiogroup_grade)
    RadioGroup radiogroupGrade;
    @BindView(R.id.img_user_avatar)
    ImageView imgUserAvatar;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_garden)
    TextView tvUserGarden;
    @BindView(R.id.tv_grade_name)
    TextView tvGradeName;
    @BindView(R.id.textView2)
    TextView textView2;
    @BindView(R.id.layout_baby_grade)
    LinearLayout layoutBabyGrade;
    @BindView(R.id.tv_vip_type_title)
    TextView tvVipTypeTitle;
    @BindView(R.id.img_vip_icon_crown)
    ImageView imgVipIconCrown;
    @BindView(R.id.img_rb_crown)
    ImageView imgRbCrown;
    @BindView(R.id.tv_order_desc_crown)
    TextView tvOrderDescCrown;
    @BindView(R.id.tv_order_fee_desc_crown)
    TextView tvOrderFeeDescCrown;
    @BindView(R.id.tv_order_time_scope_crown)
    TextView tvOrderTimeScopeCrown;
    @BindView(R.id.layout_vip_type_crown)
    RelativeLayout layoutVipTypeCrown;
    @BindView(R.id.img_vip_icon_diamond)
    ImageView imgVipIconDiamond;
    @BindView(R.id.img_rb_diamond)
    ImageView imgRbDiamond;
    @BindView(R.id.tv_order_desc_diamond)
    TextView tvOrderDescDiamond;
    @BindView(R.id.tv_order_fee_desc_diamond)
    TextView tvOrderFeeDescDiamond;
    @BindView(R.id.tv_order_time_scope_diamond)
    TextView tvOrderTimeScopeDiamond;
    @BindView(R.id.layout_vip_type_diamond)
    RelativeLayout layoutVipTypeDiamond;
    @BindView(R.id.view_vip_type_gap)
    View viewVipTypeGap;
    @BindView(R.id.img_vip_icon_upgrade)
    ImageView imgVipIconUpgrade;
    @BindView(R.id.tv_order_desc_upgrade)
    TextView tvOrderDescUpgrade;
    @BindView(R.id.tv_order_fee_desc_upgrade)
    TextView tvOrderFeeDescUpgrade;
    @BindView(R.id.tv_order_time_scope_upgrade)
    TextView tvOrderTimeScopeUpgrade;
    @BindView(R.id.layout_vip_type_upgrade)
    RelativeLayout layoutVipTypeUpgrade;
    @BindView(R.id.radio_wx)
    RadioButton radioWx;
    @BindView(R.id.radio_zfb)
    RadioButton radioZfb;
    @BindView(R.id.radio_up)
    RadioButton radioUp;
    @BindView(R.id.radiogroup_payment)
    RadioGroup radiogroupPayment;
    @BindView(R.id.tv_scan_coupon)
    TextView tvScanCoupon;
    @BindView(R.id.tv_use_coupon)
    TextView tvUseCoupon;
    @BindView(R.id.tv_order_fee)
    TextView tvOrderFee;
    @BindView(R.id.layout_pay)
    RelativeLayout layoutPay;
    @BindView(R.id.tv_pay_action)
    TextView tvPayAction;
    @BindView(R.id.gap_view)
    View gapView;

    /**
     * Index into CommonData.mUserInfo.student, read from the INT_PARAME extra (default 0); it
     * picks the student shown and paid for.
     */
    private int studentIdx;
    private UserStudentInfo studentInfo;

    private int payType = -1;
    /**
     * Grade id of the goods being offered: -1 until initViews runs, then the intent's grade, or 1,
     * 2 or 3 from the small, middle and big radios.
     */
    private int gradeType = -1;
    /**
     * Tier chosen in non-upgrade mode: 0 is crown and 1 is diamond; it starts as diamond.
     */
    private int vipType = 1;
    /**
     * Coupon amount in whole units; 0 means no coupon. setFeeText subtracts it from the price and
     * uses it to choose which coupon row is visible.
     */
    private int couponFee = 0;
    /**
     * Coupon code sent as cd_key when paying; null or empty means no code is sent.
     */
    private String couponStr = null;
    /**
     * Charge returned by the server, serialized with Gson; it is passed to Ping++ and forwarded to
     * the result screen.
     */
    private String chargeJson = null;
    private boolean upgradeVIP = false;

    /**
     * Goods of type 1, 2 and 3 matched for the current grade; matchGradeGoodItem resets all of
     * them to null before each match.
     */
    private VipGoodItemPojo goodCrownItemPojo;
    private VipGoodItemPojo goodDiamondItemPojo;
    private VipGoodItemPojo goodUpgradeItemPojo;

    /**
     * Item that will be bought; while it is null, payChannel refuses to pay and no fee is shown.
     */
    private VipGoodItemPojo goodSelectItemPojo;

    /**
     * Ping++ channel name, set by the checked payment radio: "wx", "alipay" or "upacp".
     */
    private String payChannel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_baby_pay;
    }

    @Override
    public void initViews() {
        // A missing extra also yields 0, so a launch without a grade is treated as a new purchase.
        gradeType = getIntent().getIntExtra(IntentActivityUtil.INT_PARAME2, 0);

        //判断是否是升级vip
        if(gradeType == 0) {
            upgradeVIP = false;
        } else {
            upgradeVIP = true;
        }

        studentIdx = getIntent().getIntExtra(IntentActivityUtil.INT_PARAME, 0);

        // studentIdx must be within the student list, or get throws.
        studentInfo = CommonData.mUserInfo.student.get(studentIdx);

        // The paid student's id is kept in shared CommonData as well as in this activity.
        CommonData.payStudentId = studentInfo.getStudent_id();

        // The placeholder depends on sex: 1 gets the boy avatar and any other value gets the girl
        // avatar.
        Glide.with(this)
                .load(CommonUtil.getPhotoUrl(studentInfo.getStudent_photo()))
                .placeholder(studentInfo.getStudent_sex() == 1 ? R.drawable.icon_default_boy_mp_avatar : R.drawable.icon_default_girl_mp_avatar)
                .transform(new GlideRoundTransform(this, R.dimen.radius_corner))
                .into(imgUserAvatar);

        tvUserName.setText(studentInfo.getStudent_name());
        tvUserGarden.setText(studentInfo.getSchool_name());
        tvGradeName.setText(studentInfo.getClass_name());

        // Only the checked event acts, so the call for the button being unchecked is ignored and
        // each grade change runs setGradeType once.
        radioSmall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    setGradeType(1);
                }
            }
        });
        radioMiddle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    setGradeType(2);
                }
            }
        });
        radioBig.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    setGradeType(3);
                }
            }
        });

        // The payment radios only record the channel string; hasNotSelectPayment checks the radios
        // themselves before paying.
        radioWx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    payChannel = "wx";
                }
            }
        });
        radioZfb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    payChannel = "alipay";
                }
            }
        });
        radioUp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    payChannel = "upacp";
                }
            }
        });

        // Upgrade mode hides the grade picker and both tier cards, fixes payVipType to 2 and
        // matches goods for the grade taken from the intent.
        if(upgradeVIP) {
            tvVipTypeTitle.setText(R.string.str_baby_vip_upgrade_title);
            layoutVipTypeUpgrade.setVisibility(View.VISIBLE);
            layoutVipTypeCrown.setVisibility(View.GONE);
            layoutVipTypeDiamond.setVisibility(View.GONE);
            layoutBabyGrade.setVisibility(View.GONE);
            viewVipTypeGap.setVisibility(View.GONE);

            CommonData.payVipType = 2;

            setGradeType(gradeType);
        } else {
            // Checking radioSmall fires its listener, which calls setGradeType(1) and matches
            // grade 1 goods. This must happen before selectVipType, which only reads the matched
            // fields.
            radioSmall.setChecked(true);
            layoutVipTypeUpgrade.setVisibility(View.GONE);
            layoutVipTypeCrown.setVisibility(View.VISIBLE);
            layoutVipTypeDiamond.setVisibility(View.VISIBLE);
            viewVipTypeGap.setVisibility(View.VISIBLE);

            selectVipType(true);
        }
    }

    /**
     * Stores the grade, rematches goods and fills the visible cards with each item's name, date
     * range and price, then refreshes the total.
     */
    private void setGradeType(int gType) {
        gradeType = gType;

        matchGradeGoodItem();
        // the grade's goods are incomplete: matchGradeGoodItem has shown the toast
        if (goodSelectItemPojo == null) {
            setFeeText();
            return;
        }

        // Only the cards that initViews made visible are filled; the items of the hidden cards are
        // matched but not shown.
        if(upgradeVIP) {
            tvOrderDescUpgrade.setText(goodUpgradeItemPojo.getGoods_name());
            tvOrderTimeScopeUpgrade.setText(StringUtil.CpStrStr2Para(R.string.str_baby_vip_time_scope,
                    TimeUtils.formatDotDate(goodUpgradeItemPojo.getStart_time()),
                    TimeUtils.formatDotDate(goodUpgradeItemPojo.getEnd_time())));
            tvOrderFeeDescUpgrade.setText(StringUtil.CpStrFloatPara(R.string.str_user_order_good_fee, goodUpgradeItemPojo.getPrice()));
        } else {
            tvOrderDescCrown.setText(goodCrownItemPojo.getGoods_name());
            tvOrderTimeScopeCrown.setText(StringUtil.CpStrStr2Para(R.string.str_baby_vip_time_scope,
                    TimeUtils.formatDotDate(goodCrownItemPojo.getStart_time()),
                    TimeUtils.formatDotDate(goodCrownItemPojo.getEnd_time())));
            tvOrderFeeDescCrown.setText(StringUtil.CpStrFloatPara(R.string.str_user_order_good_fee, goodCrownItemPojo.getPrice()));

            tvOrderDescDiamond.setText(goodDiamondItemPojo.getGoods_name());
            tvOrderTimeScopeDiamond.setText(StringUtil.CpStrStr2Para(R.string.str_baby_vip_time_scope,
                    TimeUtils.formatDotDate(goodDiamondItemPojo.getStart_time()),
                    TimeUtils.formatDotDate(goodDiamondItemPojo.getEnd_time())));
            tvOrderFeeDescDiamond.setText(StringUtil.CpStrFloatPara(R.string.str_user_order_good_fee, goodDiamondItemPojo.getPrice()));
        }

        setFeeText();
    }

    /**
     * CommonData.vipGoodInfo must be loaded before any grade is set, since its list is read
     * without a check. If two items share a grade and type, the later one in the list wins; items
     * of other types are ignored.
     */
    private void matchGradeGoodItem() {
        goodCrownItemPojo = null;
        goodDiamondItemPojo = null;
        goodUpgradeItemPojo = null;

        for(VipGoodItemPojo vItem : CommonData.vipGoodInfo.getGoods_list()) {
            if(vItem.getGrade_id() == gradeType) {
                if(vItem.getType() == 1) { //皇冠
                    goodCrownItemPojo = vItem;
                    continue;
                }

                if(vItem.getType() == 2) { //钻石
                    goodDiamondItemPojo = vItem;
                    continue;
                }

                if(vItem.getType() == 3) { //升级vip
                    goodUpgradeItemPojo = vItem;
                }
            }
        }

        // All three item types must exist for this grade, even when only some of them are shown.
        // If any is missing, a toast appears and no item is selected.
        if (goodCrownItemPojo == null || goodDiamondItemPojo == null || goodUpgradeItemPojo == null) {
            CommonUtil.showToast(R.string.str_err_goods_info);
            goodSelectItemPojo = null;
        } else {
            // Outside upgrade mode, vipType 0 selects crown and any other value selects diamond;
            // the initial vipType of 1 gives diamond.
            if(upgradeVIP) {
                goodSelectItemPojo = goodUpgradeItemPojo;
            } else {
                goodSelectItemPojo = vipType == 0 ? goodCrownItemPojo : goodDiamondItemPojo;
            }
        }
    }

    private void setFeeText() {
        // With couponFee 0 the scan row shows and the used-coupon row hides; any non-zero amount
        // swaps them.
        tvUseCoupon.setVisibility(couponFee == 0 ? View.GONE : View.VISIBLE);
        tvScanCoupon.setVisibility(couponFee == 0 ? View.VISIBLE : View.GONE);
        // no item of the chosen grade and type: there is no fee to show
        if (goodSelectItemPojo == null) {
            tvOrderFee.setText("");
            return;
        }

        // The result keeps the price's fraction and is clamped at zero. For example, price 99
        // with coupon 120 gives -21, which is shown as 0.
        float payFee = goodSelectItemPojo.getPrice() - couponFee;
        if(payFee < 0) {
            payFee = 0;
        }
        // The total is formatted with the float fee and wrapped in HTML colour markup.
        tvOrderFee.setText(StringUtil.CpStrHtmlColor(StringUtil.CpStrFloatPara(R.string.str_vip_baby_total_fee, payFee)));
    }

    /**
     * The crown and diamond cards act as a two-way tier switch. Tapping the used-coupon row drops
     * the coupon: couponStr becomes empty, so payChannel sends no cd_key, and the total is
     * recomputed.
     */
    @OnClick({R.id.tv_pay_action, R.id.layout_vip_type_crown, R.id.layout_vip_type_diamond, R.id.tv_use_coupon, R.id.tv_scan_coupon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pay_action:
                payChannel();
                break;
            case R.id.layout_vip_type_crown:
                selectVipType(false);
                break;
            case R.id.layout_vip_type_diamond:
                selectVipType(true);
                break;
            case R.id.tv_use_coupon:
                couponFee = 0;
                couponStr = "";
                setFeeText();
                break;
            default:
                break;
        }
    }

    /**
     * The activated state of the two indicator images shows which tier is chosen. payVipType is
     * set to 1 for crown and 2 for diamond.
     */
    private void selectVipType(boolean isDiamond) {
        if(isDiamond) {
            imgRbCrown.setActivated(false);
            imgRbDiamond.setActivated(true);
            vipType = 1;
        } else {
            imgRbCrown.setActivated(true);
            imgRbDiamond.setActivated(false);
            vipType = 0;
        }

        // This selection depends on goods having been matched already. Without that, it is null
        // and setFeeText shows no fee.
        goodSelectItemPojo = vipType == 0 ? goodCrownItemPojo : goodDiamondItemPojo;

        CommonData.payVipType = isDiamond ? 2 : 1;

        setFeeText();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to the TO_GET_COUPON request is handled here, with the code read
        // from the "COUPON" extra; every other result goes to BasePayActivity.
        if(resultCode == RESULT_OK && requestCode == IntentActivityUtil.TO_GET_COUPON) {
            couponStr = data.getStringExtra("COUPON");
            checkCoupon();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The base class runs first. The result screen gets status 1 and the student id, and this
     * screen closes.
     */
    @Override
    public void paySuccessed() {
        super.paySuccessed();
        chargeJson = null;
        IntentActivityUtil.toActivityStrInt2Param(this, BabyPayResultActivity.class, chargeJson, 1, studentInfo.getStudent_id());
        finish();
    }

    @Override
    public void payFail() {
        // Status 2 is sent for a failed payment, the same code payInvalide uses.
        IntentActivityUtil.toActivityStrInt2Param(this, BabyPayResultActivity.class, chargeJson, 2, studentInfo.getStudent_id());
        finish();
    }

    @Override
    public void payCanceled() {
        // Status 3 marks a cancelled payment.
        IntentActivityUtil.toActivityStrInt2Param(this, BabyPayResultActivity.class, chargeJson, 3, studentInfo.getStudent_id());
        finish();
    }

    @Override
    public void payInvalide() {
        IntentActivityUtil.toActivityStrInt2Param(this, BabyPayResultActivity.class, chargeJson, 2, studentInfo.getStudent_id());
        finish();
    }

    /**
     * The coupon code is verified by the server before any discount applies; on error only a toast
     * is shown and couponFee stays as it was.
     */
    private void checkCoupon() {
        setProgressVisibility(true);
        Call<RspData<CouponItem>> checkCouponCall = RetrofitConfig.createService().fetchCoupon(couponStr);
        checkCouponCall.enqueue(new APICallback<RspData<CouponItem>>(this) {
            @Override
            public void onSuccess(RspData<CouponItem> responseData) {
                renderCoupon(responseData.data);
            }

            @Override
            public void onError(String errinfo) {
                CommonUtil.showToast(errinfo);
            }
        });
    }

    /**
     * An is_use of 1 means the coupon was already used: a toast is shown and the fee is left
     * unchanged.
     */
    private void renderCoupon(CouponItem item) {
        if(item.getIs_use() == 1) {
            CommonUtil.showToast(R.string.str_err_coupon_used);
        } else {
            // The int cast drops any fraction, so an amount of 12.8 gives a couponFee of 12.
            couponFee = (int)item.getAmount();
            tvUseCoupon.setText(StringUtil.CpStrHtmlColor(StringUtil.CpStrIntPara(R.string.str_vip_baby_coupon_content, couponFee)));
            tvUseCoupon.setVisibility(View.VISIBLE);

            setFeeText();
        }
    }

    /**
     * A payment channel and a matched goods item are both required before the charge request is
     * built.
     */
    private void payChannel() {
        if(hasNotSelectPayment()) {
            CommonUtil.showToast(R.string.str_error_select_pay_type);
            return;
        }
        // the chosen grade has no such goods
        if (goodSelectItemPojo == null) {
            CommonUtil.showToast(R.string.str_err_goods_info);
            return;
        }

        // The request always orders one unit of the selected goods for this student and parent,
        // with the session token.
        HashMap<String, Object> payObj = new HashMap<>();
        payObj.put("token", CommonData.mUserInfo.token);
        payObj.put("channel", payChannel);
        payObj.put("pid", CommonData.mUserInfo.id);
        payObj.put("student_id", studentInfo.getStudent_id());
        payObj.put("goods_id", goodSelectItemPojo.getId());
        payObj.put("goods_num", 1);
        if (!TextUtils.isEmpty(couponStr)) {
            payObj.put("cd_key", couponStr);
        }

        Call<RspData<Object>> getChargeCall = RetrofitConfig.createService().getChargeFromServer(payObj);
        getChargeCall.enqueue(new APICallback<RspData<Object>>(this) {
            @Override
            public void onSuccess(RspData<Object> responseData) {
                // A success reply without data is reported as a network error and no payment
                // starts.
                if (responseData.data == null) {
                    CommonUtil.showToast(R.string.str_error_network);
                } else {
                    // 发起 ping++ 请求
                    EventBus.getDefault().post(new Events.OrderChgEvent());

                    // The charge is kept in chargeJson so that the result callbacks can forward it
                    // to BabyPayResultActivity.
                    chargeJson = MainApplication.getGson().toJson(responseData.data);
                    Pingpp.createPayment(BabyPayActivity.this, chargeJson, "YOUR_PINGPP_APP_ID");
                }
            }

            @Override
            public void onError(String errinfo) {
                CommonUtil.showToast(errinfo);
            }
        });
    }

    /**
     * Reads the three radios directly: true when none is checked, even if payChannel holds an
     * earlier value.
     */
    private boolean hasNotSelectPayment() {
        return !radioWx.isChecked() && !radioZfb.isChecked() && !radioUp.isChecked();
    }
}
