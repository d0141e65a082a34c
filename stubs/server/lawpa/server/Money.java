// Part of the server stand-in: paying orders, VIP membership, balance and withdrawal, red packets.
package lawpa.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Money implements LawpaServer.Part {
    /** The amount_type of a client's thank-you gift (lawyerMindflower) and of a VIP purchase. */
    static final int GIFT = 6;
    static final int VIP = 52;
    private static final long DAY = 24 * 3600;
    private static final BigDecimal FEN = BigDecimal.valueOf(100);

    private final LawpaServer server;
    /** The membership plan sold (vipDesc, buyVip): a year of VIP and what it includes. */
    public final JSONObject vipPlan = LawpaServer.json("{\"name\":\"律师VIP会员\",\"price\":\"198000\",\"days\":365,"
            + "\"cases\":50,\"articles\":20,\"desc\":[{\"title\":\"服务\\n一整年\"},{\"title\":\"50个\\n案源推荐\"},"
            + "{\"title\":\"帮写20篇\\n推广软文\"},{\"title\":\"订单\\n不抽成\"},{\"title\":\"本地订单\\n优先推荐\"},"
            + "{\"title\":\"专属客服\\n随时服务\"}]}");
    /** What a member gets beyond a plain lawyer in each module (vipPrivilege type 1 answers, 2 bids, 3 local). */
    public final JSONObject privileges = LawpaServer.json("{\"1\":[{\"content\":\"每日抢答次数\",\"common\":\"5次\",\"vip\":\"不限\"}],"
            + "\"2\":[{\"content\":\"每日竞价次数\",\"common\":\"3次\",\"vip\":\"10次\"}],"
            + "\"3\":[{\"content\":\"本地咨询优先推荐\",\"common\":\"无\",\"vip\":\"有\"}]}");
    /** The support contact (kefu): its name and the URL of its QR code image. */
    public final JSONObject kefu = LawpaServer.json("{\"name\":\"在线客服\",\"qrcode\":\"\",\"hotline\":\"4000000000\"}");
    /** Withdrawals by userwithdraw_no: {uid, amount (fen), payee_uname, payee_account, ct (ms), status 0 pending}. */
    public final Map<String, JSONObject> withdrawals = new LinkedHashMap<>();
    /** Upgrade offers by mc_id: {uid, order_no, amount, sub_amount (fen), director, avatarobject, clause (none)}. */
    public final Map<String, JSONObject> offers = new LinkedHashMap<>();
    /** The smallest withdrawal, in yuan. */
    public int minWithdraw = 100;

    Money(LawpaServer server) {
        this.server = server;
    }

    /** Earnings a client's order paid into the lawyer's balance (from: the client, or null for the platform). */
    public void seedEarnings(LawpaServer.Account lawyer, BigDecimal yuan, String note, LawpaServer.Account from) {
        server.credit(lawyer, yuan, note);
        try {
            lawyer.balanceLog.getJSONObject(lawyer.balanceLog.length() - 1).put("fromuid", from == null ? "0" : from.uid);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A client's thank-you gift to the lawyer, as lawyerMindflower makes it, paid by the client. */
    public LawpaServer.PayOrder seedGift(LawpaServer.Account client, LawpaServer.Account lawyer, BigDecimal yuan) {
        LawpaServer.PayOrder order = gift(client, lawyer, yuan);
        paid(order);
        return order;
    }

    /** An upgrade that an account manager (director) offers the lawyer at a discount; go_vip names its mc_id. */
    public String seedUpgradeOffer(LawpaServer.Account lawyer, LawpaServer.Account director, BigDecimal discount) {
        LawpaServer.PayOrder order = vipOrder(lawyer, discount);
        String mcId = String.valueOf(offers.size() + 1);
        try {
            offers.put(mcId, new JSONObject().put("uid", lawyer.uid).put("order_no", order.orderNo)
                    .put("amount", Integer.parseInt(vipPlan.getString("price"))).put("sub_amount", Integer.parseInt(fen(discount)))
                    .put("director", director.profile.optString("realname"))
                    .put("avatarobject", director.profile.optString("avatarobject")).put("clause", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return mcId;
    }

    /** A membership the backend keeps for the lawyer: groupid 1 a bought one, 2 the seven-day trial; it ends in hoursLeft. */
    public void seedMembership(LawpaServer.Account lawyer, int groupid, long hoursLeft) {
        try {
            lawyer.profile.put("isvip", 1).put("groupid", groupid).put("vip_et", System.currentTimeMillis() / 1000 + hoursLeft * 3600);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An order its payer paid outside this app (a client, in the client's app). */
    public void seedPaid(LawpaServer.PayOrder order) {
        paid(order);
    }

    /** An order for a year of VIP at the plan's price less the discount; paying it makes or keeps the lawyer a member. */
    private LawpaServer.PayOrder vipOrder(LawpaServer.Account me, BigDecimal discount) {
        BigDecimal price = yuan(vipPlan.optString("price")).subtract(discount);
        return server.payOrder(me, VIP, price, vipPlan.optString("name"), () -> {
            try {
                long from = Math.max(System.currentTimeMillis() / 1000, me.profile.optLong("vip_et"));
                me.profile.put("isvip", 1).put("groupid", 1).put("vip_et", from + vipPlan.getLong("days") * DAY)
                        .put("vip_cases", me.profile.optInt("vip_cases") + vipPlan.getInt("cases"))
                        .put("vip_articles", me.profile.optInt("vip_articles") + vipPlan.getInt("articles"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private LawpaServer.PayOrder gift(LawpaServer.Account client, LawpaServer.Account lawyer, BigDecimal yuan) {
        return server.payOrder(client, GIFT, yuan, "小花花", () -> seedEarnings(lawyer, yuan, "收到小花花", client));
    }

    private void paid(LawpaServer.PayOrder order) {
        order.paid = true;
        order.onPaid.run();
    }

    private static String fen(BigDecimal yuan) {
        return yuan.multiply(FEN).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal yuan(String fen) {
        return new BigDecimal(fen.isEmpty() ? "0" : fen).divide(FEN);
    }

    /** What the balance log credited: the sum in yuan, and how many credits. */
    private static BigDecimal[] earnings(LawpaServer.Account account) throws JSONException {
        BigDecimal[] earned = {BigDecimal.ZERO, BigDecimal.ZERO};
        for (int i = 0; i < account.balanceLog.length(); i++) {
            BigDecimal amount = new BigDecimal(account.balanceLog.getJSONObject(i).getString("amount"));
            if (amount.signum() > 0) {
                earned[0] = earned[0].add(amount);
                earned[1] = earned[1].add(BigDecimal.ONE);
            }
        }
        return earned;
    }

    private static boolean isVip(LawpaServer.Account account) {
        return account.profile.optLong("vip_et") > System.currentTimeMillis() / 1000;
    }

    @Override
    public JSONObject route(LawpaServer.Request r) throws JSONException {
        switch (r.code) {
            case "vipDesc":
                return LawpaServer.ok(vipPlan);
            case "vipPrivilege":
                return LawpaServer.ok(new JSONObject().put("list", privileges.optJSONArray(r.get("type")) == null
                        ? new JSONArray() : privileges.getJSONArray(r.get("type"))));
            case "kefu":
                return LawpaServer.ok(kefu);
            default:
                break;
        }
        LawpaServer.Account me = server.byToken(r.token);
        switch (r.code) {
            case "orderPayInfo":
            case "orderPay":
            case "reCoupon":
            case "buyVip":
            case "myVip":
            case "getOrder":
            case "userBalance":
            case "userBalanceLog":
            case "useraInfo":
            case "withdraw":
            case "userWithdrawInfo":
            case "setCoupon":
            case "lawyerMindflower":
                if (me == null) {
                    return LawpaServer.fail("请先登录");
                }
                return route(r, me);
            default:
                return null;
        }
    }

    private JSONObject route(LawpaServer.Request r, LawpaServer.Account me) throws JSONException {
        long now = System.currentTimeMillis() / 1000;
        switch (r.code) {
            case "orderPayInfo":
            case "orderPay":
            case "reCoupon": {
                LawpaServer.PayOrder order = server.payOrders.get(r.get("order_no"));
                if (order == null || order.payer != me) {
                    return LawpaServer.fail("订单不存在");
                }
                if (r.code.equals("reCoupon")) {
                    // The lawyer holds no coupons, so no coupon is bound to the order to give back.
                    return LawpaServer.ok(new JSONObject().put("order_no", order.orderNo));
                }
                if (r.code.equals("orderPayInfo")) {
                    return LawpaServer.ok(payInfo(order, me));
                }
                return pay(order, me, r.get("payment_id"));
            }
            case "buyVip": {
                LawpaServer.PayOrder order = vipOrder(me, BigDecimal.ZERO);
                return LawpaServer.ok(new JSONObject().put("order_no", order.orderNo).put("amount", fen(order.amount))
                        .put("amount_type", VIP));
            }
            case "myVip": {
                if (!isVip(me)) {
                    return LawpaServer.fail("您还不是会员");
                }
                BigDecimal[] earned = earnings(me);
                JSONObject info = new JSONObject().put("avatarobject", me.profile.optString("avatarobject"))
                        .put("realname", me.profile.optString("realname")).put("workplace", me.profile.optString("workplace"))
                        .put("vip_end_days", String.valueOf((me.profile.getLong("vip_et") - now + DAY - 1) / DAY));
                JSONArray counts = new JSONArray()
                        .put(new JSONObject().put("title", "累计收入(元)").put("data", earned[0].toPlainString()).put("icon", 0))
                        .put(new JSONObject().put("title", "收入笔数").put("data", earned[1].toPlainString()).put("icon", 0));
                JSONArray services = new JSONArray()
                        .put(new JSONObject().put("title", "案源推荐").put("data", String.valueOf(me.profile.optInt("vip_cases"))))
                        .put(new JSONObject().put("title", "推广软文").put("data", String.valueOf(me.profile.optInt("vip_articles"))));
                return LawpaServer.ok(new JSONObject().put("lawyer_info", info)
                        .put("data", new JSONObject().put("data_count", counts).put("vip_service", services)));
            }
            case "getOrder": {
                // 2: an upgrade offered to this lawyer and not yet paid, -1: not a member (the plans), 1: a member.
                JSONObject offer = offers.get(r.get("mc_id"));
                if (offer != null && offer.getString("uid").equals(me.uid)
                        && !server.payOrders.get(offer.getString("order_no")).paid) {
                    return LawpaServer.ok(new JSONObject(offer.toString()).put("status", 2));
                }
                return LawpaServer.ok(new JSONObject().put("status", isVip(me) ? 1 : -1).put("mc_id", r.get("mc_id")));
            }
            case "userBalance": {
                // Every earning is credited when its order settles, so none is waiting to arrive (notobill).
                JSONObject info = new JSONObject().put("balance", fen(me.balance)).put("notobill", "0")
                        .put("profit_amount", fen(earnings(me)[0]));
                for (Map.Entry<String, JSONObject> w : withdrawals.entrySet()) {
                    if (w.getValue().getString("uid").equals(me.uid) && w.getValue().getInt("status") == 0) {
                        info.put("withdrawing", new JSONObject().put("userwithdraw_no", w.getKey()));
                    }
                }
                return LawpaServer.ok(new JSONObject().put("userbalanceInfo", info));
            }
            case "userBalanceLog": {
                JSONArray list = new JSONArray();
                JSONObject users = new JSONObject().put("0", new JSONObject().put("avatarobject", "").put("realname", "平台"));
                // Type 1 lists what has not arrived yet: nothing waits (see notobill); type 0 what has.
                for (int i = me.balanceLog.length() - 1; i >= 0 && !r.get("type").equals("1"); i--) {
                    JSONObject log = me.balanceLog.getJSONObject(i);
                    BigDecimal amount = new BigDecimal(log.getString("amount"));
                    String from = log.optString("fromuid", "0");
                    LawpaServer.Account user = server.accountByUid(from);
                    if (user != null) {
                        users.put(from, new JSONObject().put("avatarobject", user.profile.optString("avatarobject"))
                                .put("realname", user.profile.optString("realname")));
                    }
                    list.put(new JSONObject().put("title", log.getString("note")).put("ct", log.getLong("time") * 1000)
                            .put("amount", fen(amount)).put("fromuid", from).put("type", amount.signum() < 0 ? 3 : 0));
                }
                int size = Math.max(1, Integer.parseInt(r.get("pageSize").isEmpty() ? "20" : r.get("pageSize")));
                int from = (Math.max(1, Integer.parseInt(r.get("pageNum").isEmpty() ? "1" : r.get("pageNum"))) - 1) * size;
                JSONArray page = new JSONArray();
                for (int i = from; i < Math.min(list.length(), from + size); i++) {
                    page.put(list.get(i));
                }
                return LawpaServer.ok(new JSONObject().put("total", list.length()).put("userbalancelogList", page)
                        .put("userList", users));
            }
            case "useraInfo":
                return LawpaServer.ok(new JSONObject().put("useraInfo", new JSONObject().put("balance", fen(me.balance))
                        .put("alipay_uname", me.profile.optString("alipay_uname"))
                        .put("alipay_account", me.profile.optString("alipay_account")).put("min_amount", minWithdraw)
                        .put("desc", "提现金额不能低于" + minWithdraw + "元，提现到支付宝账户，1-3个工作日到账")));
            case "withdraw": {
                BigDecimal amount = yuan(r.get("amount"));
                if (r.get("payee_uname").isEmpty() || r.get("payee_account").isEmpty()) {
                    return LawpaServer.fail("请填写支付宝账户信息");
                }
                if (amount.signum() <= 0 || amount.compareTo(BigDecimal.valueOf(minWithdraw)) < 0) {
                    return LawpaServer.fail("提现金额不能低于" + minWithdraw + "元");
                }
                if (amount.compareTo(me.balance) > 0) {
                    return LawpaServer.fail("提现金额超出可提现余额");
                }
                for (JSONObject w : withdrawals.values()) {
                    if (w.getString("uid").equals(me.uid) && w.getInt("status") == 0) {
                        return LawpaServer.ok(new JSONObject().put("status", 0).put("tips", "您有一笔提现正在处理中，请到账后再提现"));
                    }
                }
                String no = "W" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
                me.profile.put("alipay_uname", r.get("payee_uname")).put("alipay_account", r.get("payee_account"));
                server.credit(me, amount.negate(), "提现到支付宝");
                withdrawals.put(no, new JSONObject().put("uid", me.uid).put("amount", fen(amount))
                        .put("payee_uname", r.get("payee_uname")).put("payee_account", r.get("payee_account"))
                        .put("ct", System.currentTimeMillis()).put("status", 0));
                server.systemMessages.send("您的提现申请已提交，" + amount.toPlainString() + "元将提现到支付宝账户",
                        "l_withdrawsuccess", new JSONObject().put("userwithdraw_no", no));
                return LawpaServer.ok(new JSONObject().put("status", 1).put("userwithdraw_no", no));
            }
            case "userWithdrawInfo": {
                JSONObject w = withdrawals.get(r.get("userwithdraw_no"));
                if (w == null || !w.getString("uid").equals(me.uid)) {
                    return LawpaServer.fail("提现记录不存在");
                }
                return LawpaServer.ok(new JSONObject(w.toString()).put("hotline", kefu.getString("hotline"))
                        .put("tips", w.getInt("status") == 0 ? "提现申请已提交，1-3个工作日到账" : "已到账"));
            }
            case "setCoupon": {
                int amount = Integer.parseInt(r.get("amount").isEmpty() ? "-1" : r.get("amount"));
                if (amount != 0 && (amount < 100 || amount > 1000)) {
                    return LawpaServer.fail("红包金额须在1-10元之间");
                }
                me.profile.put("coupon", amount);
                return LawpaServer.ok(new JSONObject().put("coupon", amount));
            }
            case "lawyerMindflower": {
                LawpaServer.Account lawyer = server.accountByUid(r.get("touid"));
                BigDecimal amount = yuan(r.get("amount"));
                if (lawyer == null || amount.signum() <= 0) {
                    return LawpaServer.fail(lawyer == null ? "律师不存在" : "请选择红包金额");
                }
                LawpaServer.PayOrder order = gift(me, lawyer, amount);
                return LawpaServer.ok(new JSONObject().put("order_no", order.orderNo).put("amount", fen(amount))
                        .put("amount_type", GIFT).put("advice_no", r.get("advice_no")));
            }
            default:
                return null;
        }
    }

    /** What PayModeActivity shows of an order: the order, the payer's balance and the ways to pay (amounts in fen). */
    private JSONObject payInfo(LawpaServer.PayOrder order, LawpaServer.Account me) throws JSONException {
        JSONObject payments = new JSONObject()
                .put("1", new JSONObject().put("id", 1).put("name", "余额支付"))
                .put("16", new JSONObject().put("id", 16).put("name", "微信支付"))
                .put("20", new JSONObject().put("id", 20).put("name", "支付宝支付"));
        JSONObject info = new JSONObject().put("order_no", order.orderNo).put("advice_no", "").put("touid", "")
                .put("amount", fen(order.amount)).put("real_amount", fen(order.amount)).put("amount_type", order.amountType)
                .put("serviceitemid", 0).put("serviceitemname", order.title)
                .put("serviceitem_detail", order.paid ? "已支付" : "待支付");
        return new JSONObject().put("userbalance", fen(me.balance)).put("orderInfo", info).put("paymentList", payments);
    }

    /** orderPay: the balance pays at once; WeChat Pay and Alipay get what their apps need, and the order waits. */
    private JSONObject pay(LawpaServer.PayOrder order, LawpaServer.Account me, String payment) throws JSONException {
        if (order.paid) {
            return LawpaServer.fail("订单已支付");
        }
        switch (payment) {
            case "1":
                if (me.balance.compareTo(order.amount) < 0) {
                    return LawpaServer.fail("余额不足，请选择其它支付方式");
                }
                server.credit(me, order.amount.negate(), order.title);
                paid(order);
                return LawpaServer.ok(new JSONObject().put("order_no", order.orderNo).put("status", 1));
            case "16": {
                String nonce = UUID.randomUUID().toString().replace("-", "");
                // The sign here is just the first 16 characters of the nonce, not a signature over
                // the other fields made with the merchant key as WeChat Pay requires, so the
                // WeChat app will not accept these values to start a real payment.
                return LawpaServer.ok(new JSONObject().put("apppayInfo", new JSONObject().put("appid", "YOUR_WX_APP_ID")
                        .put("partnerid", "0000000000").put("prepayid", "wx" + order.orderNo).put("package", "Sign=WXPay")
                        .put("noncestr", nonce).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("sign", nonce.substring(0, 16))));
            }
            case "20":
                // This carries only out_trade_no, total_amount and subject, unsigned, whereas an
                // Alipay app-payment order string also needs app_id, method, biz_content, a
                // timestamp and a sign, so the Alipay SDK cannot pay with it.
                return LawpaServer.ok(new JSONObject().put("html", "out_trade_no=" + order.orderNo + "&total_amount="
                        + order.amount.toPlainString() + "&subject=" + order.title));
            default:
                return LawpaServer.fail("请选择支付方式");
        }
    }
}
