// Part of the server stand-in: the lawyer's orders, favourite customers and common phrases.
package lawpa.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Orders implements LawpaServer.Part {
    /** The order states the lists and the detail tell apart, with the name they show. */
    private static final Map<Integer, String> STATUS_NAMES = new LinkedHashMap<>();

    static {
        STATUS_NAMES.put(-1, "已拒绝");
        STATUS_NAMES.put(1, "待同意");
        STATUS_NAMES.put(10, "待服务");
        STATUS_NAMES.put(20, "服务中");
        STATUS_NAMES.put(25, "申请结束");
        STATUS_NAMES.put(30, "已完成");
        STATUS_NAMES.put(50, "继续服务");
        STATUS_NAMES.put(55, "已留言");
    }

    /** Where a favourite customer was saved (collectCustomer's from_id). */
    private static final String[] CUSTOMER_FROM = {"", "免费咨询", "竞标咨询", "案源"};

    /** An order of a lawyer with a client: a taken consultation, a bid the client chose, a paid service. */
    public static class Order {
        public final LawpaServer.Account lawyer;
        public final LawpaServer.Account client;
        /** What the lists and the detail read (advice_no, type, status, statusname, amounts, ...). */
        public final JSONObject info;
        /** The order's trace, newest first ({ct, notes}). */
        final List<JSONObject> actions = new ArrayList<>();
        /** The lawyers' messages left on it ({advice_no, touid, message, ct}). */
        final List<JSONObject> messages = new ArrayList<>();

        Order(LawpaServer.Account lawyer, LawpaServer.Account client, JSONObject info) {
            this.lawyer = lawyer;
            this.client = client;
            this.info = info;
        }
    }

    private final LawpaServer server;
    /** The orders by advice_no, oldest first. */
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** The phrase groups by type: their names. */
    private final Map<Integer, String> phraseTypes = new LinkedHashMap<>();
    /** The phrases, the system's (uid 0) and each lawyer's. */
    private final List<JSONObject> phrases = new ArrayList<>();
    private int nextPhrase = 1;

    Orders(LawpaServer server) {
        this.server = server;
    }

    /**
     * Adds an order (called by the parts whose jobs make one, and by seeds): type 1 free or 2 paid, orderFrom its
     * source (zxjd, bid, service, ...), amount in fen.
     */
    public synchronized Order addOrder(LawpaServer.Account lawyer, LawpaServer.Account client, String adviceNo, String orderFrom,
                                       int type, int status, String serviceName, String requirement, long amount) {
        try {
            JSONObject info = new JSONObject().put("advice_no", adviceNo).put("order_from", orderFrom).put("type", type)
                    .put("uid", client.uid).put("username", client.profile.optString("username"))
                    .put("bid_selectuid", lawyer.uid).put("touid", lawyer.uid)
                    .put("serviceitemname", serviceName).put("requirement", requirement).put("summary", "")
                    .put("casetypename", "").put("amount", String.valueOf(amount)).put("sub_amount", 0)
                    .put("real_amount", String.valueOf(amount)).put("iset_touser_amount", String.valueOf(amount))
                    .put("ct", String.valueOf(System.currentTimeMillis()));
            Order order = new Order(lawyer, client, info);
            orders.put(adviceNo, order);
            setStatus(order, status, "订单已创建：" + serviceName);
            return order;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Moves the order to this state and writes the step into its trace. */
    public synchronized void setStatus(Order order, int status, String notes) {
        try {
            order.info.put("status", String.valueOf(status)).put("statusname", STATUS_NAMES.get(status));
            order.actions.add(0, new JSONObject().put("ct", String.valueOf(System.currentTimeMillis())).put("notes", notes));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A lawyer's message left on an order (a leave-message consultation). */
    public synchronized void leaveMessage(Order order, LawpaServer.Account lawyer, String message) {
        try {
            order.messages.add(new JSONObject().put("advice_no", order.info.getString("advice_no")).put("touid", lawyer.uid)
                    .put("message", message).put("ct", String.valueOf(System.currentTimeMillis())));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A group of common phrases, seeded by the run or the test. */
    public synchronized void seedPhraseType(int type, String name) {
        phraseTypes.put(type, name);
    }

    /** Adds a phrase to a group: a lawyer's own, or the system's when owner is null. */
    public synchronized JSONObject addPhrase(LawpaServer.Account owner, int type, String text) {
        try {
            String now = String.valueOf(System.currentTimeMillis() / 1000);
            JSONObject phrase = new JSONObject().put("id", String.valueOf(nextPhrase++))
                    .put("uid", owner == null ? "0" : owner.uid).put("type", String.valueOf(type)).put("text", text)
                    .put("sort", "0").put("ct", now).put("ut", now);
            phrases.add(phrase);
            return phrase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized JSONObject route(LawpaServer.Request r) throws JSONException {
        switch (r.code) {
            case "lawyerOrderList":
            case "orderInfo":
            case "adviceActionList":
            case "agreeNotBidAdvice":
            case "msgInfo":
            case "myCustomer":
            case "remarkCustomer":
            case "delCustomer":
            case "userPhrase":
            case "addUserPhrase":
            case "editUserPhrase":
            case "delUserPhrase":
                break;
            default:
                return null;
        }
        LawpaServer.Account me = server.byToken(r.token);
        if (me == null) {
            return LawpaServer.fail("请先登录");
        }
        switch (r.code) {
            case "lawyerOrderList":
                return orderList(me, r);
            case "myCustomer":
                return customers(me, r);
            case "remarkCustomer": {
                JSONObject customer = me.customers.get(r.get("id"));
                if (customer == null) {
                    return LawpaServer.fail("客户不存在");
                }
                if (r.get("remark").isEmpty()) {
                    return LawpaServer.fail("备注不能为空");
                }
                customer.put("remark", r.get("remark"));
                return LawpaServer.ok(new JSONObject());
            }
            case "delCustomer":
                return me.customers.remove(r.get("id")) == null ? LawpaServer.fail("客户不存在") : LawpaServer.ok(new JSONObject());
            case "userPhrase":
                return userPhrase(me);
            case "addUserPhrase": {
                int type = Integer.parseInt(r.get("type").isEmpty() ? "0" : r.get("type"));
                if (r.get("text").isEmpty()) {
                    return LawpaServer.fail("常用语不能为空");
                }
                if (!phraseTypes.containsKey(type)) {
                    return LawpaServer.fail("常用语分组不存在");
                }
                return LawpaServer.ok(addPhrase(me, type, r.get("text")));
            }
            case "editUserPhrase": {
                JSONObject phrase = ownPhrase(me, r.get("id"));
                if (phrase == null) {
                    return LawpaServer.fail("常用语不存在");
                }
                if (r.get("text").isEmpty()) {
                    return LawpaServer.fail("常用语不能为空");
                }
                return LawpaServer.ok(phrase.put("text", r.get("text")).put("ut", String.valueOf(System.currentTimeMillis() / 1000)));
            }
            case "delUserPhrase": {
                List<JSONObject> gone = new ArrayList<>();
                for (String id : Arrays.asList(r.get("ids").split(","))) {
                    JSONObject phrase = ownPhrase(me, id.trim());
                    if (phrase == null) {
                        return LawpaServer.fail("常用语不存在");
                    }
                    gone.add(phrase);
                }
                phrases.removeAll(gone);
                return LawpaServer.ok(new JSONObject());
            }
            default:
                break;
        }
        Order order = orders.get(r.get("advice_no"));
        if (order == null || order.lawyer != me) {
            return LawpaServer.fail("订单不存在");
        }
        switch (r.code) {
            case "orderInfo": {
                JSONObject info = new JSONObject(order.info.toString()).put("userinfo", userInfo(order.client));
                return LawpaServer.ok(new JSONObject().put("orderInfo", info));
            }
            case "adviceActionList":
                return LawpaServer.ok(new JSONObject().put("actionList", new JSONArray(order.actions)));
            case "agreeNotBidAdvice": {
                if (!"1".equals(order.info.optString("status"))) {
                    return LawpaServer.fail("订单状态已改变，无法操作");
                }
                if ("1".equals(r.get("action"))) {
                    server.group(order.info.getString("advice_no"), order.lawyer, order.client);
                    setStatus(order, 10, "律师已同意，等待开始服务");
                } else {
                    setStatus(order, -1, "律师已拒绝该咨询");
                }
                return LawpaServer.ok(new JSONObject().put("payadvice_info", order.info));
            }
            default:
                return msgInfo(me, order);
        }
    }

    private JSONObject orderList(LawpaServer.Account me, LawpaServer.Request r) throws JSONException {
        String search = r.get("search");
        List<Order> found = new ArrayList<>();
        for (Order order : orders.values()) {
            JSONObject info = order.info;
            boolean matches = search.isEmpty()
                    ? info.optString("type").equals(r.get("type")) || r.get("type").isEmpty()
                    : (info.optString("advice_no") + " " + info.optString("username") + " " + info.optString("serviceitemname")
                    + " " + info.optString("requirement")).contains(search);
            if (order.lawyer == me && matches) {
                found.add(0, order);
            }
        }
        JSONArray list = new JSONArray();
        JSONObject lawyers = new JSONObject().put(me.uid, userInfo(me));
        for (Order order : page(found, r)) {
            list.put(order.info);
        }
        return LawpaServer.ok(new JSONObject().put("orderList", list).put("lawyerList", lawyers)
                .put("total", String.valueOf(found.size())));
    }

    private JSONObject customers(LawpaServer.Account me, LawpaServer.Request r) throws JSONException {
        List<JSONObject> all = new ArrayList<>(me.customers.values());
        JSONArray list = new JSONArray();
        for (JSONObject customer : page(all, r)) {
            LawpaServer.Account client = server.accountByUid(customer.getString("uid"));
            int from = customer.optInt("from_id");
            list.put(new JSONObject().put("id", Integer.parseInt(client.uid))
                    .put("avatarobject", client.profile.optString("avatarobject"))
                    .put("username", client.profile.optString("username")).put("mobile", client.mobile)
                    .put("from", from > 0 && from < CUSTOMER_FROM.length ? CUSTOMER_FROM[from] : "")
                    .put("remark", customer.optString("remark")).put("ct", customer.optLong("time") * 1000));
        }
        return LawpaServer.ok(new JSONObject().put("list", list).put("total", String.valueOf(all.size())));
    }

    private static <T> List<T> page(List<T> all, LawpaServer.Request r) {
        int size = r.get("pageSize").isEmpty() ? 20 : Integer.parseInt(r.get("pageSize"));
        int from = (r.get("pageNum").isEmpty() ? 0 : Integer.parseInt(r.get("pageNum")) - 1) * size;
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    private JSONObject msgInfo(LawpaServer.Account me, Order order) throws JSONException {
        JSONObject advice = userInfo(order.client).put("advice_no", order.info.getString("advice_no"))
                .put("ct", order.info.getString("ct")).put("requirement", order.info.getString("requirement"))
                .put("casetypename", order.info.optString("casetypename"));
        JSONObject reply = new JSONObject().put("usertype", me.usertype()).put("adviceInfo", advice);
        JSONArray others = new JSONArray();
        JSONObject lawyers = new JSONObject();
        for (JSONObject message : order.messages) {
            LawpaServer.Account lawyer = server.accountByUid(message.getString("touid"));
            lawyers.put(lawyer.uid, userInfo(lawyer));
            if (lawyer == me && !reply.has("first")) {
                reply.put("first", message);
            } else {
                others.put(message);
            }
        }
        return LawpaServer.ok(reply.put("messages", others).put("lawyers", lawyers).put("total", lawyers.length()));
    }

    /** What the screens show of an account: name, avatar, region, VIP group. */
    private static JSONObject userInfo(LawpaServer.Account account) throws JSONException {
        JSONObject profile = account.profile;
        return new JSONObject().put("uid", account.uid).put("username", profile.optString("username"))
                .put("realname", profile.optString("realname")).put("avatarobject", profile.optString("avatarobject"))
                .put("provincename", profile.optString("provincename")).put("cityname", profile.optString("cityname"))
                .put("groupid", profile.optInt("groupid")).put("isvip", profile.optInt("isvip"));
    }

    private JSONObject userPhrase(LawpaServer.Account me) throws JSONException {
        JSONObject groups = new JSONObject();
        for (Map.Entry<Integer, String> type : phraseTypes.entrySet()) {
            JSONArray list = new JSONArray();
            for (JSONObject phrase : phrases) {
                String uid = phrase.getString("uid");
                if (phrase.getString("type").equals(String.valueOf(type.getKey())) && (uid.equals("0") || uid.equals(me.uid))) {
                    list.put(phrase);
                }
            }
            groups.put(String.valueOf(type.getKey()), new JSONObject().put("type", type.getKey()).put("name", type.getValue())
                    .put("list", list));
        }
        return LawpaServer.ok(groups);
    }

    private JSONObject ownPhrase(LawpaServer.Account me, String id) {
        for (JSONObject phrase : phrases) {
            if (phrase.optString("id").equals(id) && phrase.optString("uid").equals(me.uid)) {
                return phrase;
            }
        }
        return null;
    }
}
