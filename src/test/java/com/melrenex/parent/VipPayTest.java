/*
 * Robolectric tests that drive the parent app's VIP flow: the home screen opens the VIP screen,
 * the VIP screen opens the buy screen, and the buy screen hands off to Ping++ and then to the
 * payment result screen or to the order history. Each test logs in through StandIn and may first
 * edit the server state (goods, orders, relations) while holding that state's monitor. It then
 * taps views and passes activity results back by hand with callOnActivityResult. Started screens
 * are read one intent at a time from nextStarted, so drain() must empty what came before a tap
 * whose screen started() is about to check. Server answers are mostly awaited with
 * StandIn.idleUntil conditions rather than fixed waits.
 */
package com.melrenex.parent;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrenex.StandIn;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.parent.activity.BabyPayActivity;
import com.melrenex.parent.activity.BabyPayResultActivity;
import com.melrenex.parent.activity.BabyVIPActivity;
import com.melrenex.parent.activity.MainActivity;
import com.melrenex.parent.activity.OrderHistoryActivity;
import com.melrenex.parent.activity.PoetActivity;
import com.melrenex.parent.activity.PoetDetailActivity;
import com.melrenex.parent.pojo.UserStudentInfo;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import stubserver.StandInServer;
import stubserver.State;

import static com.melrenex.StandIn.nextStarted;
import static com.melrenex.StandIn.tap;
import static com.melrenex.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * VIP state, buying, the payment result and order history. Ping++ (stand-in) always answers unpaid;
 * a paid answer exists only here: server.payOrder (the payment service's callback) and a "success"
 * result handed to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPayTest {
    /**
     * A new server per test from setUp; tests read its state() and edit goods, orders and
     * relations directly, holding the state's monitor for those edits.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // The data the tests rely on comes from here: student 1 for parent login 13800000001,
        // goods entries at indexes 3, 6 and 7, and a first order to copy.
        server = StandIn.start();
    }

    /**
     * Takes started intents until nextStarted() gives null, so the next started() check sees only
     * a screen opened after this call.
     */
    private static void drain() {
        while (nextStarted() != null) {
            // drop screens started earlier
        }
    }

    /**
     * Takes exactly the next started intent and fails if there is none or if it targets another
     * activity; the intent is returned so the caller can build that screen from it.
     */
    private static Intent started(Class<? extends Activity> screen) {
        Intent next = nextStarted();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Used for the Ping++ PaymentActivity, which is fetched through StandIn.started(0) instead of
     * nextStarted().
     */
    private static Intent startedLater(Class<? extends Activity> screen) {
        Intent next = StandIn.started(0);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Passes only when the view becomes VISIBLE before idleUntil gives up; used where a screen
     * switches layouts after a server answer.
     */
    private static void shows(final Activity activity, final int id) {
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return activity.findViewById(id).getVisibility() == View.VISIBLE;
            }
        }));
    }

    /**
     * After the full lifecycle MainActivity may already have started screens; these are drained so
     * that a later tap's screen is the next intent.
     */
    private static MainActivity home(String phone) {
        StandIn.login(phone);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        drain();
        return home;
    }

    /**
     * Taps the home tile, builds BabyVIPActivity from the intent that tile started and waits for
     * layout_vip_container, so the state layouts can be checked at once; it can be called again on
     * the same home after the previous VIP screen is finished.
     */
    private static BabyVIPActivity vipScreen(MainActivity home) {
        tap(home.findViewById(R.id.layout_student_pay));
        final BabyVIPActivity vip = Robolectric.buildActivity(BabyVIPActivity.class, started(BabyVIPActivity.class)).setup().get();
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return vip.findViewById(R.id.layout_vip_container).getVisibility() == View.VISIBLE;
            }
        }));
        return vip;
    }

    /** A waiting order with its charge, created as the buy screen creates it. */
    private String waitingOrder(int studentId, int goodsId) throws Exception {
        // Calls getChargeFromServer directly, without the UI, using the logged-in user's token and
        // id; for example waitingOrder(1, 7) leaves a status-1 order for student 1 and goods 7,
        // which the VIP screen names 大班皇冠会员.
        HashMap<String, Object> order = new HashMap<>();
        order.put("token", CommonData.mUserInfo.token);
        order.put("channel", "alipay");
        order.put("pid", CommonData.mUserInfo.id);
        order.put("student_id", studentId);
        order.put("goods_id", goodsId);
        order.put("goods_num", 1);
        // Any code other than 200 stops the test here, instead of letting it go on to read an
        // older order as if it were new.
        assertEquals(200, RetrofitConfig.createService().getChargeFromServer(order).execute().body().code);
        return lastOrder().get("order_no").getAsString();
    }

    /**
     * Every order check in these tests takes the newest order to be the last element of the orders
     * area, so it relies on the server appending new orders; an empty area throws.
     */
    private JsonObject lastOrder() {
        JsonArray orders = server.state().area("orders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    /** Ping++ was started: the stand-in's own answer (unpaid) goes back to the screen. */
    private static void pingppAnswers(Activity payer) {
        // With this answer the screens toast 您已取消支付 and the order stays at status 1 (waiting).
        Intent payment = startedLater(PaymentActivity.class);
        PaymentActivity ping = Robolectric.buildActivity(PaymentActivity.class, payment).setup().get();
        // The payer and PaymentActivity are built separately, so the result has to be handed to
        // the payer by hand under Pingpp.REQUEST_CODE_PAYMENT.
        shadowOf(payer).callOnActivityResult(Pingpp.REQUEST_CODE_PAYMENT, shadowOf(ping).getResultCode(), shadowOf(ping).getResultIntent());
    }

    /** Test only: the payment service reports the order paid, and Ping++ hands "success" to the screen. */
    private void paidByTest(Activity payer) {
        // The PaymentActivity intent is only checked, never built; the order is marked paid on the
        // server before the success result arrives, so whatever the screen fetches after that
        // result already sees it paid.
        startedLater(PaymentActivity.class);
        server.payOrder(lastOrder().get("order_no").getAsString());
        shadowOf(payer).callOnActivityResult(Pingpp.REQUEST_CODE_PAYMENT, Activity.RESULT_OK,
                new Intent().putExtra("pay_result", "success"));
    }

    /** From the VIP screen: big class, crown, WeChat, pay. */
    private static BabyPayActivity buyBigCrown(BabyVIPActivity vip) {
        // The WeChat radio makes the order's channel wx; a caller that taps pay afterwards drains
        // first, so that only intents started by the pay tap remain.
        tap(vip.findViewById(R.id.tv_vip));
        BabyPayActivity pay = Robolectric.buildActivity(BabyPayActivity.class, started(BabyPayActivity.class)).setup().get();
        ((RadioButton) pay.findViewById(R.id.radio_big)).setChecked(true);
        tap(pay.findViewById(R.id.layout_vip_type_crown));
        ((RadioButton) pay.findViewById(R.id.radio_wx)).setChecked(true);
        return pay;
    }

    /**
     * Returns the code as if the coupon screen had answered, then waits until the coupon line
     * shows (accepted) or a new toast appears (rejected); the wait's outcome is not asserted, so
     * callers check the fee or the toast. Example: XRK50VIP on 199.5 gives 实付：¥149.5.
     */
    private static void useCoupon(final BabyPayActivity pay, String code) {
        String before = ShadowToast.getTextOfLatestToast();
        final int shown = ShadowToast.shownToastCount();
        shadowOf(pay).callOnActivityResult(IntentActivityUtil.TO_GET_COUPON, Activity.RESULT_OK, new Intent().putExtra("COUPON", code));
        StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return pay.findViewById(R.id.tv_use_coupon).getVisibility() == View.VISIBLE
                        || ShadowToast.shownToastCount() > shown;
            }
        });
    }

    /**
     * Shows three states for student 1: layout_vip_no with 开通会员; layout_vip_wait once an order for
     * goods 7 waits; layout_vip_no again after that order is cancelled from the dialog. Orders go
     * from status 1 (waiting) to status 0.
     */
    @Test
    public void vipStateGoesFromNotVipToWaitingAndBack() throws Exception {
        MainActivity home = home("13800000001");
        BabyVIPActivity vip = vipScreen(home);
        assertEquals(View.VISIBLE, vip.findViewById(R.id.layout_vip_no).getVisibility());
        assertEquals("开通会员", text(vip, R.id.tv_vip));
        // The waiting order is made outside the UI, so the screen is finished and reopened to pick
        // it up.
        vip.finish();

        String orderNo = waitingOrder(1, 7);
        vip = vipScreen(home);
        shows(vip, R.id.layout_vip_wait);
        assertEquals("大班皇冠会员", text(vip, R.id.tv_vip_wait_title));

        tap(vip.findViewById(R.id.tv_goto_order));
        pingppAnswers(vip);
        assertEquals("您已取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals(1, lastOrder().get("status").getAsInt());

        tap(vip.findViewById(R.id.tv_cancel_order));
        assertEquals("确定取消订单吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit_msg)).getText().toString());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        shows(vip, R.id.layout_vip_no);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        // Cancelling updates the same order instead of adding one: the last order number is still
        // the one created above.
        assertEquals(orderNo, lastOrder().get("order_no").getAsString());
        assertEquals(0, lastOrder().get("status").getAsInt());
    }

    /**
     * Goods index 6 is the entry that is ordered as goods_id 7; at 199.5 with a 50 coupon it is
     * stored with payamount 149.5. The unpaid answer then leads to a result screen whose repay
     * button tries Ping++ again.
     */
    @Test
    public void buyingCreatesTheOrderAndAnUnpaidAnswerOffersRepay() {
        synchronized (server.state()) {
            server.state().area("goods").get(6).getAsJsonObject().addProperty("price", 199.5);
        }
        BabyVIPActivity vip = vipScreen(home("13800000001"));
        final BabyPayActivity pay = buyBigCrown(vip);
        assertEquals("大班皇冠会员", text(pay, R.id.tv_order_desc_crown));
        assertEquals("价格：¥199.5", text(pay, R.id.tv_order_fee_desc_crown));
        assertEquals("实付：¥199.5", text(pay, R.id.tv_order_fee));
        useCoupon(pay, "XRK50VIP");
        assertEquals("实付：¥149.5", text(pay, R.id.tv_order_fee));
        // Clears intents from the coupon handling, so the result screen found after the pay tap is
        // the next one.
        drain();

        tap(pay.findViewById(R.id.tv_pay_action));
        pingppAnswers(pay);
        JsonObject order = lastOrder();
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(7, order.get("goods_id").getAsInt());
        assertEquals(149.5, order.get("payamount").getAsDouble(), 0);
        assertEquals("wx", order.get("channel").getAsString());

        Intent result = started(BabyPayResultActivity.class);
        // The buy screen finishes itself after opening the result screen.
        assertTrue(pay.isFinishing());
        BabyPayResultActivity screen = Robolectric.buildActivity(BabyPayResultActivity.class, result).setup().get();
        assertEquals("支付已取消", text(screen, R.id.tv_pay_result));
        assertEquals("重新支付", text(screen, R.id.tv_pay_action));
        tap(screen.findViewById(R.id.tv_pay_action));
        pingppAnswers(screen);
        assertEquals("您已取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals("支付已取消", text(screen, R.id.tv_pay_result));
    }

    /**
     * After a success result on an order the server has marked paid, the result screen shows 支付成功,
     * and is_vip becomes 1 both in CommonData and on the server. The poem list then hides
     * layout_open_vip, and tapping an item opens its detail screen.
     */
    @Test
    public void aPaidResultMarksTheChildVipAndHomeShowsIt() {
        MainActivity home = home("13800000001");
        BabyPayActivity pay = buyBigCrown(vipScreen(home));
        drain();
        tap(pay.findViewById(R.id.tv_pay_action));
        paidByTest(pay);

        BabyPayResultActivity screen = Robolectric.buildActivity(BabyPayResultActivity.class, started(BabyPayResultActivity.class)).setup().get();
        assertEquals("支付成功", text(screen, R.id.tv_pay_result));
        assertEquals("返回", text(screen, R.id.tv_pay_action));
        assertEquals(1, CommonData.mUserInfo.student.get(0).getIs_vip());
        assertEquals(1, server.state().student(1).is_vip);
        tap(screen.findViewById(R.id.tv_pay_action));
        assertTrue(screen.isFinishing());

        tap(home.findViewById(R.id.layout_student_poet));
        PoetActivity poems = Robolectric.buildActivity(PoetActivity.class, started(PoetActivity.class)).setup().get();
        final RecyclerView list = (RecyclerView) poems.findViewById(R.id.recycle_data);
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return list.getAdapter() != null;
            }
        }));
        // RecyclerView binds view holders only during layout, so it is measured and laid out by
        // hand in a tall frame that lets the holder at position 3 exist.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 8000);
        assertEquals(View.GONE, poems.findViewById(R.id.layout_open_vip).getVisibility());
        tap(list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.layout_container));
        started(PoetDetailActivity.class);
    }

    /**
     * Twenty copies of the first order (ids 100 to 119, rising add_time) and a waiting goods-8
     * order priced 399.5 give at least 22 orders. The newest order must come first, and more than
     * the first page only arrives on scrolling.
     */
    @Test
    public void orderHistoryPagesTheOrdersWithTheirStates() throws Exception {
        MainActivity home = home("13800000001");
        synchronized (server.state()) {
            JsonArray orders = server.state().area("orders");
            for (int i = 0; i < 20; i++) {
                // A deep copy, so changing the id, number and time leaves the original order
                // untouched; each copy keeps the first order's status, which position 1 shows as
                // 已取消.
                JsonObject old = orders.get(0).getAsJsonObject().deepCopy();
                old.addProperty("id", 100 + i);
                old.addProperty("order_no", "2017050100000" + (100 + i));
                old.addProperty("add_time", 1493600000 + i);
                orders.add(old);
            }
            server.state().area("goods").get(7).getAsJsonObject().addProperty("price", 399.5);
        }
        waitingOrder(1, 8);
        BabyVIPActivity vip = vipScreen(home);
        tap(vip.findViewById(R.id.tv_history));
        final OrderHistoryActivity history = Robolectric.buildActivity(OrderHistoryActivity.class, started(OrderHistoryActivity.class)).setup().get();
        final RecyclerView list = (RecyclerView) history.findViewById(R.id.recycle_order);
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return list.getAdapter().getItemCount() >= 20;
            }
        }));
        list.measure(0, 0);
        // A 1600 high frame is enough to bind the holders at positions 0 and 1.
        list.layout(0, 0, 1080, 1600);
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("待支付", text(newest, R.id.tv_order_status));
        assertEquals("大班钻石会员", text(newest, R.id.tv_order_desc));
        assertEquals("实付：¥399.5", text(newest, R.id.tv_order_fee));
        assertEquals("价格：¥399.5", text(newest, R.id.tv_order_fee_desc));
        View closed = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("已取消", text(closed, R.id.tv_order_status));
        assertEquals(View.INVISIBLE, closed.findViewById(R.id.tv_order_fee).getVisibility());

        // the second page comes when the list is scrolled to its end
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                // Idling inside the condition gives the scroll and the next-page request time
                // between checks; a count of 22 or more means a second page was added.
                StandIn.idleFor(200);
                return list.getAdapter().getItemCount() >= 22;
            }
        }));
    }

    /**
     * With a crown order for goods 7 already paid, the VIP screen shows layout_vip_already with
     * the crown icon and offers 升级钻石会员; the upgrade costs 200 and is ordered as goods 9.
     */
    @Test
    public void aCrownVipIsOfferedTheDiamondUpgrade() throws Exception {
        MainActivity home = home("13800000001");
        server.payOrder(waitingOrder(1, 7));
        BabyVIPActivity vip = vipScreen(home);
        shows(vip, R.id.layout_vip_already);
        assertEquals("大班皇冠会员", text(vip, R.id.tv_viped_title));
        // Only the years may vary; the period always runs from 09.01 to 08.31.
        assertTrue(text(vip, R.id.tv_viped_time_scope).matches("有效期：\\d{4}\\.09\\.01 - \\d{4}\\.08\\.31"));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.icon_crown).getVisibility());
        assertEquals("升级钻石会员", text(vip, R.id.tv_vip));

        tap(vip.findViewById(R.id.tv_vip));
        BabyPayActivity pay = Robolectric.buildActivity(BabyPayActivity.class, started(BabyPayActivity.class)).setup().get();
        assertEquals("大班皇冠升级钻石", text(pay, R.id.tv_order_desc_upgrade));
        assertEquals("实付：¥200", text(pay, R.id.tv_order_fee));
        ((RadioButton) pay.findViewById(R.id.radio_up)).setChecked(true);
        tap(pay.findViewById(R.id.tv_pay_action));
        pingppAnswers(pay);
        assertEquals(9, lastOrder().get("goods_id").getAsInt());
        // The radio_up choice is sent as channel upacp.
        assertEquals("upacp", lastOrder().get("channel").getAsString());
    }

    /**
     * Two rejected codes each toast the server's message and leave the coupon line hidden.
     * XRK30VIP lowers 199 to 169, and tapping the coupon line removes the coupon again, so the fee
     * returns to 199 and the scan entry shows. The order then carries payamount 199 and no cd_key.
     */
    @Test
    public void couponsAreCheckedByTheServerAndCanBeTakenOff() {
        final BabyPayActivity pay = buyBigCrown(vipScreen(home("13800000001")));
        useCoupon(pay, "XRK50USED");
        assertEquals("该优惠券已被使用", ShadowToast.getTextOfLatestToast());
        useCoupon(pay, "NOSUCHCODE");
        assertEquals("优惠券不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, pay.findViewById(R.id.tv_use_coupon).getVisibility());

        useCoupon(pay, "XRK30VIP");
        assertEquals("实付：¥169", text(pay, R.id.tv_order_fee));
        tap(pay.findViewById(R.id.tv_use_coupon));
        assertEquals("实付：¥199", text(pay, R.id.tv_order_fee));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_scan_coupon).getVisibility());
        drain();
        tap(pay.findViewById(R.id.tv_pay_action));
        pingppAnswers(pay);
        assertEquals(199, lastOrder().get("payamount").getAsInt());
        assertFalse(lastOrder().has("cd_key"));
    }

    /**
     * The VIP screen is opened before the goods-8 order exists, so buying is still offered and the
     * refusal comes only with the pay tap; the orders area keeps its size.
     */
    @Test
    public void aSecondOrderWaitsForTheFirstToBePaidOrCancelled() throws Exception {
        BabyVIPActivity vip = vipScreen(home("13800000001"));
        waitingOrder(1, 8);
        BabyPayActivity pay = buyBigCrown(vip);
        int orders = server.state().area("orders").size();
        tap(pay.findViewById(R.id.tv_pay_action));
        // The count is taken after the tap, so the wait ends only on a toast that the pay request
        // produced.
        final int shown = ShadowToast.shownToastCount();
        StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return ShadowToast.shownToastCount() > shown;
            }
        });
        assertEquals("该宝宝有待支付的订单，请先支付或取消", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, server.state().area("orders").size());
    }

    /**
     * Index 7 is removed before index 3 so that the first removal does not shift the second entry;
     * the big and middle grades then each lack a package. Picking either grade toasts 套餐信息有误, and
     * the pay tap creates no order.
     */
    @Test
    public void aGradeLackingGoodsIsReportedAndSellsNothing() {
        synchronized (server.state()) {
            JsonArray goods = server.state().area("goods");
            goods.remove(7);   // 大班钻石会员
            goods.remove(3);   // 中班皇冠会员
        }
        BabyVIPActivity vip = vipScreen(home("13800000001"));
        tap(vip.findViewById(R.id.tv_vip));
        BabyPayActivity pay = Robolectric.buildActivity(BabyPayActivity.class, started(BabyPayActivity.class)).setup().get();
        ((RadioButton) pay.findViewById(R.id.radio_wx)).setChecked(true);
        int orders = server.state().area("orders").size();

        // Reset so that the next assertion reads only a toast raised by the following radio
        // change.
        ShadowToast.reset();
        ((RadioButton) pay.findViewById(R.id.radio_big)).setChecked(true);
        assertEquals("套餐信息有误", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(pay, R.id.tv_order_fee));
        ShadowToast.reset();
        ((RadioButton) pay.findViewById(R.id.radio_middle)).setChecked(true);
        assertEquals("套餐信息有误", ShadowToast.getTextOfLatestToast());
        tap(pay.findViewById(R.id.layout_vip_type_crown));
        tap(pay.findViewById(R.id.tv_pay_action));
        // A fixed wait, as nothing is expected to appear; the unchanged order count shows no order
        // was made.
        StandIn.idleFor(500);
        assertEquals(orders, server.state().area("orders").size());
    }

    /**
     * Parent 2 gets two children, both in an English special class, so with no two children in a
     * normal class the switch control stays INVISIBLE.
     */
    @Test
    public void noSwitchingWhenNoTwoChildrenAreInANormalClass() {
        addChild(2, 5);   // 周可可, 英语特色班
        addChild(2, 6);   // 吴天天, 英语特色班
        BabyVIPActivity vip = vipScreen(home("13800000002"));
        assertEquals(View.INVISIBLE, vip.findViewById(R.id.tv_change_baby).getVisibility());
    }

    /**
     * Writes a father relation straight into server state under its monitor; tests call it before
     * home(), so the app finds the child when it first loads.
     */
    private void addChild(int parentId, int studentId) {
        State.Relation r = new State.Relation();
        r.parent_id = parentId;
        r.student_id = studentId;
        r.type = State.REL_FATHER;
        synchronized (server.state()) {
            server.state().relations.add(r);
        }
    }

    /**
     * Student 3 is in a normal class and student 6 in a special one; tv_change_baby cycles 李小明,
     * 王一一, 李小明 and never reaches student 6.
     */
    @Test
    public void switchingChildrenSkipsThoseOutsideANormalClass() {
        addChild(1, 3);   // 王一一, 大一班
        addChild(1, 6);   // 吴天天, 英语特色班
        BabyVIPActivity vip = vipScreen(home("13800000001"));
        assertEquals("李小明", text(vip, R.id.tv_baby_name));
        tap(vip.findViewById(R.id.tv_change_baby));
        assertEquals("王一一", text(vip, R.id.tv_baby_name));
        tap(vip.findViewById(R.id.tv_change_baby));
        assertEquals("李小明", text(vip, R.id.tv_baby_name));
    }

    /**
     * A buy screen opened for student 1 is abandoned, and a waiting order is made for student 3.
     * The VIP screen turns to 王一一, and paying there sets is_vip only on the second child in
     * CommonData.
     */
    @Test
    public void payingAWaitingOrderMarksThatChildOnly() throws Exception {
        addChild(1, 3);
        MainActivity home = home("13800000001");
        // the buy screen is opened for 李小明 and left unpaid
        buyBigCrown(vipScreen(home)).finish();
        waitingOrder(3, 7);

        // the VIP screen turns to the child whose order waits; it is paid from there
        BabyVIPActivity vip = vipScreen(home);
        shows(vip, R.id.layout_vip_wait);
        assertEquals("王一一", text(vip, R.id.tv_baby_name));
        // Empties the intents from the buy screen and the VIP screen, so that the PaymentActivity
        // check after the tap finds the right one.
        drain();
        tap(vip.findViewById(R.id.tv_goto_order));
        paidByTest(vip);
        shows(vip, R.id.layout_vip_already);

        UserStudentInfo first = CommonData.mUserInfo.student.get(0);
        UserStudentInfo second = CommonData.mUserInfo.student.get(1);
        assertEquals(1, first.getStudent_id());
        assertEquals(0, first.getIs_vip());
        assertEquals(1, second.getIs_vip());
    }
}
