// Stand-in backend for tests and local runs, not the real server: VIP goods, orders and coupons.
// An order starts "waiting" with a charge object for the Ping++ SDK; nothing here ever pays it (the
// Ping++ stand-in never pays either): only payOrder, the stand-in of the payment service's callback
// (a test hook, StandInServer.payOrder), marks it paid and makes the child VIP for the goods' time
// range. A waiting order closes when its charge runs out; a VIP that came from orders ends with its
// range. Seed keys: "goods" (yearly range "valid_from"/"valid_to" as "MM-dd"), "orders", "coupons".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import stubserver.StandInServer.Fail;
import stubserver.StandInServer.Reply;
import stubserver.StandInServer.Req;
import stubserver.State.Parent;
import stubserver.State.Student;

/**
 * Keeps VIP goods, orders and coupons in the shared State; the order routes call sweep before
 * answering, so waiting orders whose charge ran out and VIPs whose paid range is over are settled
 * before the reply is built.
 */
public class PayApi {

    /** Order status as OrderItemPojo reads it. */
    static final int CLOSED = 0;
    static final int WAITING = 1;
    static final int PAID = 2;
    /** Goods type: 1 crown, 2 diamond, 3 upgrade from crown to diamond. */
    static final int CROWN = 1;
    static final int DIAMOND = 2;
    static final int UPGRADE = 3;
    /** A charge can be paid this long (seconds); then its order closes. */
    static final long CHARGE_SECONDS = 2 * 3600;
    private static final String[] CHANNELS = {"wx", "alipay", "upacp"};

    private State mState;

    public void register(StandInServer server) {
        mState = server.state();

        // getVipGoods(token): the goods on sale, and per child its VIP state and waiting order
        server.route("Pay/student", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                sweep(mState);
                JsonArray goods = new JsonArray();
                for (JsonElement e : mState.area("goods")) {
                    goods.add(goodsJson(e.getAsJsonObject()));
                }
                JsonArray students = new JsonArray();
                for (Student s : mState.childrenOf(p)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("student_id", s.id);
                    o.addProperty("is_vip", s.is_vip);
                    JsonObject vip = currentVipOrder(mState, s.id);
                    o.addProperty("goods_id", vip == null ? 0 : shownGoodsId(vip));
                    JsonObject waiting = waitingOrder(s.id);
                    if (waiting != null) {
                        JsonObject pay = new JsonObject();
                        pay.addProperty("order_no", waiting.get("order_no").getAsString());
                        pay.addProperty("goods_id", waiting.get("goods_id").getAsInt());
                        pay.addProperty("charge", waiting.get("charge").toString());
                        o.add("pay", pay);
                    }
                    students.add(o);
                }
                JsonObject out = new JsonObject();
                out.add("goods_list", goods);
                out.add("students", students);
                return out;
            }
        });

        // getChargeFromServer(map: token, channel, pid, student_id, goods_id, goods_num, cd_key?):
        // a waiting order and its charge (data = the charge object)
        server.route("Pay/create", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                sweep(mState);
                if (req.has("pid") && req.num("pid") != p.id) {
                    throw new Fail(403, "账号信息不符");
                }
                Student s = ContentApi.boundStudent(mState, p, req.num("student_id", 0));
                JsonObject g = goods(mState, req.num("goods_id", 0));
                if (g == null) {
                    throw new Fail(404, "商品不存在");
                }
                if (req.num("goods_num", 1) != 1) {
                    throw new Fail(422, "每次只能购买一份");
                }
                String channel = req.str("channel");
                boolean known = false;
                for (String c : CHANNELS) {
                    known |= c.equals(channel);
                }
                if (!known) {
                    throw new Fail(422, "请选择支付方式");
                }
                if (waitingOrder(s.id) != null) {
                    throw new Fail(409, "该宝宝有待支付的订单，请先支付或取消");
                }
                int type = g.get("type").getAsInt();
                if (type == UPGRADE) {
                    JsonObject vip = currentVipOrder(mState, s.id);
                    if (s.is_vip != CROWN) {
                        throw new Fail(409, "只有皇冠会员可以升级钻石");
                    }
                    if (vip != null && goods(mState, vip.get("goods_id").getAsInt()).get("grade_id").getAsInt()
                            != g.get("grade_id").getAsInt()) {
                        throw new Fail(422, "升级商品与会员的年级不符");
                    }
                } else if (s.is_vip > 0) {
                    throw new Fail(409, "宝宝已是会员");
                }
                double price = g.get("price").getAsDouble();
                double amount = 0;
                String cdKey = req.str("cd_key");
                if (cdKey != null && cdKey.length() > 0) {
                    JsonObject coupon = usableCoupon(cdKey);
                    cdKey = coupon.get("cd_key").getAsString();
                    for (JsonElement e : mState.area("orders")) {
                        JsonObject o = e.getAsJsonObject();
                        if (o.get("status").getAsInt() == WAITING && cdKey.equals(ContentApi.str(o, "cd_key"))) {
                            throw new Fail(409, "该优惠券正在其他订单中使用");
                        }
                    }
                    amount = coupon.get("amount").getAsDouble();
                    if (amount >= price) {
                        throw new Fail(422, "优惠券金额不能超过订单金额");
                    }
                }
                long now = State.now();
                JsonObject range = goodsJson(g);
                JsonArray orders = mState.area("orders");
                JsonObject o = new JsonObject();
                o.addProperty("id", mState.nextId(orders));
                o.addProperty("order_no", newOrderNo());
                o.addProperty("parent_id", p.id);
                o.addProperty("student_id", s.id);
                o.addProperty("goods_id", g.get("id").getAsInt());
                o.addProperty("goods_name", g.get("goods_name").getAsString());
                o.addProperty("goods_type", type);
                o.addProperty("goods_price", price);
                o.addProperty("payamount", price - amount);
                if (amount > 0) {
                    o.addProperty("cd_key", cdKey);
                }
                o.addProperty("channel", channel);
                o.addProperty("status", WAITING);
                o.addProperty("add_time", now);
                o.addProperty("pay_time", 0);
                o.addProperty("finish_time", 0);
                o.addProperty("start_time", range.get("start_time").getAsLong());
                o.addProperty("end_time", range.get("end_time").getAsLong());

                // A Ping++ charge carries the channel's payment parameters in its credential for
                // the client SDK. Here the credential holds only its object tag, livemode is
                // false, and app and client_ip are fixed values, so the SDK gets nothing it could
                // pay with.
                JsonObject charge = new JsonObject();
                charge.addProperty("id", "ch_" + mState.randomHex(12));
                charge.addProperty("object", "charge");
                charge.addProperty("created", now);
                charge.addProperty("livemode", false);
                charge.addProperty("paid", false);
                charge.addProperty("refunded", false);
                charge.addProperty("app", "app_standin");
                charge.addProperty("channel", channel);
                charge.addProperty("order_no", o.get("order_no").getAsString());
                charge.addProperty("client_ip", "127.0.0.1");
                charge.addProperty("amount", Math.round((price - amount) * 100));
                charge.addProperty("currency", "cny");
                charge.addProperty("subject", g.get("goods_name").getAsString());
                charge.addProperty("body", g.get("goods_name").getAsString() + "（" + s.name + "）");
                charge.addProperty("time_expire", now + CHARGE_SECONDS);
                JsonObject credential = new JsonObject();
                credential.addProperty("object", "credential");
                charge.add("credential", credential);
                o.add("charge", charge);
                orders.add(o);
                return Reply.ok(charge.deepCopy(), "订单已创建");
            }
        });

        // cancelOrder(token, order_no): only a waiting order of yours
        server.route("Pay/cancel", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                sweep(mState);
                JsonObject o = order(mState, req.str("order_no"));
                if (o == null || o.get("parent_id").getAsInt() != p.id) {
                    throw new Fail(404, "订单不存在");
                }
                if (o.get("status").getAsInt() != WAITING) {
                    throw new Fail(409, "只能取消待支付的订单");
                }
                o.addProperty("status", CLOSED);
                o.addProperty("finish_time", State.now());
                return Reply.ok(null, "订单已取消");
            }
        });

        // getOrderList(token, page): your orders, newest first, 20 a page
        server.route("Pay/listing", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                Parent p = req.parent();
                sweep(mState);
                int page = ContentApi.page(req);
                List<JsonObject> mine = new ArrayList<>();
                for (JsonElement e : mState.area("orders")) {
                    if (e.getAsJsonObject().get("parent_id").getAsInt() == p.id) {
                        mine.add(e.getAsJsonObject());
                    }
                }
                TimelineApi.sortNewestFirst(mine);
                JsonArray out = new JsonArray();
                for (JsonObject o : ContentApi.pageOf(mine, page)) {
                    JsonObject item = new JsonObject();
                    for (String f : new String[]{"order_no", "goods_name", "goods_type", "goods_price", "payamount",
                            "status", "add_time", "pay_time", "finish_time", "student_id"}) {
                        item.add(f, o.get(f));
                    }
                    out.add(item);
                }
                return out;
            }
        });

        // fetchCoupon(cd_key): sends no token; an unknown or used coupon is refused
        server.route("Cdkey/view", new StandInServer.Route() {
            @Override
            public Object answer(Req req) throws Fail {
                JsonObject c = usableCoupon(req.str("cd_key"));
                JsonObject out = new JsonObject();
                out.addProperty("amount", c.get("amount").getAsDouble());
                out.addProperty("is_use", 0);
                return out;
            }
        });
    }

    /**
     * The payment service's callback for a paid charge (a test hook; nothing in the app's flow
     * calls it): the waiting order becomes paid, its coupon used, and the child VIP of the goods'
     * kind (upgrade = diamond) for the goods' time range, with the goods' grade.
     */
    static void payOrder(State state, String orderNo) {
        sweep(state);
        JsonObject o = order(state, orderNo);
        if (o == null || o.get("status").getAsInt() != WAITING) {
            throw new IllegalStateException("no waiting order " + orderNo);
        }
        long now = State.now();
        o.addProperty("status", PAID);
        o.addProperty("pay_time", now);
        o.addProperty("finish_time", now);
        JsonObject charge = o.getAsJsonObject("charge");
        charge.addProperty("paid", true);
        charge.addProperty("time_paid", now);
        if (o.has("cd_key")) {
            for (JsonElement e : state.area("coupons")) {
                if (o.get("cd_key").getAsString().equals(e.getAsJsonObject().get("cd_key").getAsString())) {
                    e.getAsJsonObject().addProperty("is_use", 1);
                }
            }
        }
        Student s = state.student(o.get("student_id").getAsInt());
        JsonObject g = goods(state, o.get("goods_id").getAsInt());
        if (s != null) {
            if (g != null) {
                s.goods_grade_id = g.get("grade_id").getAsInt();
            }
            JsonObject vip = currentVipOrder(state, s.id);
            s.is_vip = vip == null ? 0 : level(vip);
        }
    }

    /** Closes waiting orders whose charge ran out; ends a VIP from orders whose range is over. */
    static void sweep(State state) {
        long now = State.now();
        List<Integer> fromOrders = new ArrayList<>();
        for (JsonElement e : state.area("orders")) {
            JsonObject o = e.getAsJsonObject();
            int status = o.get("status").getAsInt();
            if (status == WAITING && o.has("charge")
                    && o.getAsJsonObject("charge").get("time_expire").getAsLong() < now) {
                o.addProperty("status", CLOSED);
                o.addProperty("finish_time", o.getAsJsonObject("charge").get("time_expire").getAsLong());
            } else if (status == PAID) {
                fromOrders.add(o.get("student_id").getAsInt());
            }
        }
        for (Integer id : fromOrders) {
            Student s = state.student(id);
            if (s != null) {
                JsonObject vip = currentVipOrder(state, id);
                s.is_vip = vip == null ? 0 : level(vip);
            }
        }
    }

    /** The child's paid order whose range holds now, of the highest kind (latest paid first). */
    static JsonObject currentVipOrder(State state, int studentId) {
        long now = State.now();
        JsonObject best = null;
        for (JsonElement e : state.area("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("student_id").getAsInt() != studentId || o.get("status").getAsInt() != PAID
                    || !o.has("start_time") || o.get("start_time").getAsLong() > now
                    || o.get("end_time").getAsLong() < now) {
                continue;
            }
            if (best == null || level(o) > level(best)
                    || (level(o) == level(best) && o.get("pay_time").getAsLong() > best.get("pay_time").getAsLong())) {
                best = o;
            }
        }
        return best;
    }

    /** is_vip of an order: 1 crown, 2 diamond (an upgrade gives diamond). */
    private static int level(JsonObject order) {
        int type = order.get("goods_type").getAsInt();
        return type == UPGRADE ? DIAMOND : type;
    }

    /** The goods shown for a VIP: for an upgrade, the diamond goods of the same grade. */
    private int shownGoodsId(JsonObject vipOrder) {
        JsonObject g = goods(mState, vipOrder.get("goods_id").getAsInt());
        if (g != null && g.get("type").getAsInt() == UPGRADE) {
            for (JsonElement e : mState.area("goods")) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("type").getAsInt() == DIAMOND && d.get("grade_id").getAsInt() == g.get("grade_id").getAsInt()) {
                    return d.get("id").getAsInt();
                }
            }
        }
        return vipOrder.get("goods_id").getAsInt();
    }

    /** VipGoodItemPojo, its time range being this year's instance of the goods' yearly range. */
    private JsonObject goodsJson(JsonObject g) {
        Calendar[] range = ContentApi.yearlyRange(g.get("valid_from").getAsString(), g.get("valid_to").getAsString(),
                ContentApi.today());
        JsonObject o = new JsonObject();
        o.addProperty("id", g.get("id").getAsInt());
        o.addProperty("goods_name", g.get("goods_name").getAsString());
        o.addProperty("type", g.get("type").getAsInt());
        o.addProperty("grade_id", g.get("grade_id").getAsInt());
        o.addProperty("price", g.get("price").getAsDouble());
        o.addProperty("imgNewPath", ContentApi.str(g, "imgNewPath"));
        o.addProperty("start_time", range[0].getTimeInMillis() / 1000);
        o.addProperty("end_time", ContentApi.addDays(range[1], 1).getTimeInMillis() / 1000 - 1);
        return o;
    }

    private JsonObject waitingOrder(int studentId) {
        for (JsonElement e : mState.area("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("student_id").getAsInt() == studentId && o.get("status").getAsInt() == WAITING) {
                return o;
            }
        }
        return null;
    }

    /** A coupon that exists and is not used; 404 / 409 otherwise. */
    private JsonObject usableCoupon(String cdKey) throws Fail {
        if (cdKey == null || cdKey.length() == 0) {
            throw new Fail(422, "请输入优惠券码");
        }
        for (JsonElement e : mState.area("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("cd_key").getAsString().equalsIgnoreCase(cdKey)) {
                if (c.get("is_use").getAsInt() == 1) {
                    throw new Fail(409, "该优惠券已被使用");
                }
                return c;
            }
        }
        throw new Fail(404, "优惠券不存在");
    }

    private String newOrderNo() {
        String prefix = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        while (true) {
            String no = prefix + String.format("%04d", Integer.parseInt(mState.randomHex(2), 16) % 10000);
            if (order(mState, no) == null) {
                return no;
            }
        }
    }

    private static JsonObject goods(State state, int id) {
        for (JsonElement e : state.area("goods")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject order(State state, String orderNo) {
        for (JsonElement e : state.area("orders")) {
            if (e.getAsJsonObject().get("order_no").getAsString().equals(orderNo)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
