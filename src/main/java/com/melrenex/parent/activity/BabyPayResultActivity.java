/*
 * Shows the outcome of a baby VIP payment and lets the user leave the screen or pay again.
 * initViews reads a result code, a payment object string and an int from the launching intent,
 * then renderView sets the icon, message and button text from that code. A successful render posts
 * Events.BabyVIPPayedEvent on the default EventBus. A tap on the action button finishes the screen
 * on success, otherwise it calls Pingpp.createPayment with the stored payment object. The
 * paySuccessed override switches the code to success and renders again.
 */
package com.melrenex.parent.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.parent.R;
import com.melrenex.parent.utils.Events;
import com.pingplusplus.android.Pingpp;

import org.greenrobot.eventbus.EventBus;

/**
 * 宝宝订单支付结果
 */

public class BabyPayResultActivity extends BasePayActivity {

    /**
     * Result codes read from the intent extra INT_PARAME. -1 is the field's value before initViews
     * replaces it.
     */
    public static final int PAY_SUC = 1;
    public static final int PAY_FAIL = 2;
    public static final int PAY_CANCEL = 3;
    @BindView(R.id.img_pay_result)
    ImageView imgPayResult;
    @BindView(R.id.tv_pay_question)
    TextView tvPayQuestion;
    @BindView(R.id.tv_pay_result)
    TextView tvPayResult;
    @BindView(R.id.tv_pay_action)
    TextView tvPayAction;
    private String payObj;
    private int payResult = -1;
    private int studentId;

    @Override
    public void paySuccessed() {
        // The base hook runs first, then the screen switches to success. Because renderView posts
        // the paid event whenever it renders success, a retry that succeeds also posts it.
        super.paySuccessed();
        payResult = PAY_SUC;
        renderView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    public void initViews() {
        // A missing extra defaults to PAY_SUC, so a bare launch renders as success and posts the
        // paid event.
        payResult = getIntent().getIntExtra(IntentActivityUtil.INT_PARAME, PAY_SUC);
        payObj = getIntent().getStringExtra(IntentActivityUtil.STRING_PARAM);
        studentId = getIntent().getIntExtra(IntentActivityUtil.INT_PARAME2,0);
        renderView();
    }

    /**
     * Any code other than 1 to 3 (for example -1) shows the fail icon, the visible question text
     * and the repay label, but leaves the result text unchanged.
     */
    private void renderView() {
        //图标
        imgPayResult.setImageResource(payResult == PAY_SUC ? R.drawable.img_vip_pay_suc : R.drawable.img_vip_pay_fail);
        //结果信息
        if (payResult == PAY_SUC) {
            tvPayResult.setText(R.string.str_pay_result_suc);
            EventBus.getDefault().post(new Events.BabyVIPPayedEvent());
        } else if (payResult == PAY_FAIL) {
            tvPayResult.setText(R.string.str_pay_result_fail);
        } else if (payResult == PAY_CANCEL) {
            tvPayResult.setText(R.string.str_pay_result_cancel);
        }

        // INVISIBLE hides the question text on success but keeps its space in the layout.
        tvPayQuestion.setVisibility(payResult == PAY_SUC ? View.INVISIBLE : View.VISIBLE);
        tvPayAction.setText(payResult == PAY_SUC ? R.string.str_pay_result_back : R.string.str_pay_result_repay);
    }

    @OnClick({R.id.tv_pay_action, R.id.tv_pay_question})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pay_action:
                //支付成功，则回退，从新支付，则重新调支付
                if (payResult == PAY_SUC) {
                    finish();
                } else {
                    // Retries with the same payObj read in initViews.
                    Pingpp.createPayment(this, payObj, "YOUR_PINGPP_APP_ID");
                }
                break;
            default:
                break;
        }
    }
}
