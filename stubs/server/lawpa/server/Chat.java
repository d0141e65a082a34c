// Part of the server stand-in: chat groups, their rounds and countdown, the chat tools and the order cards.
// What a client or the backend sends into a group goes to the IM stand-in in-process (RongIMClient.receive).
package lawpa.server;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.dorredor.lawyer.ui.lawyer.msg.message.LApplyEndMessage;
import cn.dorredor.lawyer.ui.lawyer.msg.message.LApplySettleMessage;
import cn.dorredor.lawyer.ui.lawyer.msg.message.LApplyrefundMessage;
import cn.dorredor.lawyer.ui.lawyer.msg.message.LCallMessage;
import cn.dorredor.lawyer.ui.lawyer.msg.message.LNewPayMessage;
import cn.dorredor.lawyer.ui.lawyer.msg.message.LRoundRemindMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

/**
 * Keeps chat state in memory and turns client actions and lawyer requests into changes of that
 * state and into cards sent into the group's conversation. Each group's status, rounds, limits and
 * end time live in its info object, while orders and refunds sit in the two maps, numbered from
 * one shared counter with the prefixes S and R. The seed and client methods create groups and paid
 * orders and act for the client, and route dispatches request codes to the group, order and
 * chat-log handlers, which check that the token's account is the group's lawyer. Route answers
 * null for codes it leaves to other parts: any unlisted code, group codes with serviceitemid 11,
 * and orderInfo with no matching chat order.
 */
public class Chat implements LawpaServer.Part {
    private final LawpaServer server;
    /** Orders of the chats (paid services) by order_no: what the order cards and their screens show. */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** Clients' refund applications by refund_no. */
    public final Map<String, JSONObject> refunds = new ConcurrentHashMap<>();
    private int nextNo = 1;

    Chat(LawpaServer server) {
        this.server = server;
    }

    /**
     * Opens (or resets) the chat of this advice_no between the lawyer and the client: a timed session
     * of serviceitemid counted in rounds (limitRound messages), ending seconds from now.
     */
    public LawpaServer.Group seedGroup(String adviceNo, LawpaServer.Account lawyer, LawpaServer.Account client,
                                       int serviceItemId, String serviceName, int limitRound, long seconds) {
        LawpaServer.Group group = server.group(adviceNo, lawyer, client);
        try {
            group.info.put("status", 1).put("checktype", 1).put("round", 0).put("limitround", limitRound)
                    .put("et", System.currentTimeMillis() + seconds * 1000).put("serviceitemid", serviceItemId)
                    .put("serviceitemname", serviceName).put("statusname", "服务中").put("bound", 0)
                    .put("keywords", new JSONArray().put("电话").put("联系方式"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return group;
    }

    /** The client of the group sends a text into the chat. */
    public void clientSays(String adviceNo, String text) {
        deliver(adviceNo, TextMessage.obtain(text), true);
    }

    /** The client applies for a refund of an order of the group: a refund card goes into the chat. */
    public synchronized String applyRefund(String orderNo, long amount, String desc) {
        JSONObject order = orders.get(orderNo);
        String refundNo = String.format("R%08d", nextNo++);
        try {
            refunds.put(refundNo, new JSONObject().put("refund_no", refundNo).put("order_no", orderNo)
                    .put("amount", String.valueOf(amount)).put("desc", desc).put("status", "1"));
            deliver(order.getString("advice_no"), new LApplyrefundMessage(body(new JSONObject()
                    .put("refund_no", refundNo).put("amount", String.valueOf(amount)).put("desc", desc))), true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return refundNo;
    }

    /** The lawyer's settlement of the paid orders of the group (as made on the order screens): a settle card goes into the chat. */
    public void applySettle(String adviceNo) {
        JSONArray nos = new JSONArray();
        long total = 0;
        for (JSONObject order : orders.values()) {
            if (order.optString("advice_no").equals(adviceNo) && order.optInt("is_pay") == 1) {
                nos.put(order.optString("order_no"));
                total += order.optLong("real_amount") - order.optLong("refund_amount");
                try {
                    order.put("iset_status", "1");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        try {
            deliver(adviceNo, new LApplySettleMessage(body(new JSONObject().put("order_nos", nos)
                    .put("amount", String.valueOf(total)))), false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The lawyer's application to end the service of an order, with a summary: an end card goes into the chat. */
    public void endService(String orderNo, String summary) {
        JSONObject order = orders.get(orderNo);
        long now = System.currentTimeMillis();
        try {
            String duration = (now - order.getLong("ct")) / 60000 + "分钟";
            order.put("status", "25").put("summary", summary).put("sst", String.valueOf(now)).put("duration", duration);
            deliver(order.getString("advice_no"), new LApplyEndMessage(body(new JSONObject().put("desc", summary)
                    .put("endtime", String.valueOf(now)).put("duration", duration))), false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An order of the group's client, bought and paid before (amount in fen); returns its order_no. */
    public String seedOrder(String adviceNo, int serviceItemId, String title, long amount) {
        try {
            String orderNo = newOrder(adviceNo, serviceItemId, server.groups.get(adviceNo).info.optString("serviceitemname"),
                    title, amount).getString("order_no");
            clientPays(orderNo);
            return orderNo;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The client pays an order of the group (as the client's app would, through its own payment). */
    public void clientPays(String orderNo) {
        try {
            JSONObject order = orders.get(orderNo);
            order.put("is_pay", 1).put("status", "20").put("real_amount", order.getString("amount"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void deliver(String adviceNo, MessageContent content, boolean fromClient) {
        LawpaServer.Group group = server.groups.get(adviceNo);
        if (fromClient) {
            LawpaServer.Account client = group.client;
            content.setUserInfo(new UserInfo(client.uid, client.profile.optString("username"),
                    Uri.parse(client.profile.optString("avatarobject"))));
        }
        RongIMClient.receive(Message.obtain(adviceNo, Conversation.ConversationType.GROUP, content));
    }

    private static byte[] body(JSONObject extra) throws JSONException {
        return new JSONObject().put("content", "").put("extra", extra.toString()).toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public JSONObject route(LawpaServer.Request r) throws JSONException {
        switch (r.code) {
            case "chatGroupInfo": {
                JSONObject list = new JSONObject();
                for (String id : r.get("groupIds").split(",")) {
                    LawpaServer.Group group = server.groups.get(id);
                    if (group != null) {
                        list.put(id, new JSONObject().put("username", group.client.profile.optString("username"))
                                .put("avatarobject", group.client.profile.optString("avatarobject"))
                                .put("serviceitemname", group.info.optString("serviceitemname")));
                    }
                }
                return LawpaServer.ok(new JSONObject().put("list", list));
            }
            case "enterGroup":
            case "addChatRound":
            case "deTimes":
            case "closeGroup":
            case "pushBound":
            case "beforeCheckChatMobPay":
            case "checkChatMobPay":
            case "submitServicePayAdviceOrder":
                // Service item 11 is the case report ("案情通"), the case part's.
                return "11".equals(r.get("serviceitemid")) ? null : groupRoute(r);
            case "getOrderInfo":
            case "orderInfo":
            case "refundInfo":
            case "agreeRefund":
            case "applySettleList":
                return orderRoute(r);
            case "chatLog":
                return chatLog(r);
            default:
                return null;
        }
    }

    /** The routes on one group (groupId or advice_no), for its lawyer only. */
    private JSONObject groupRoute(LawpaServer.Request r) throws JSONException {
        LawpaServer.Account lawyer = server.byToken(r.token);
        String id = r.paras.containsKey("groupId") ? r.get("groupId") : r.get("advice_no");
        LawpaServer.Group group = server.groups.get(id);
        if (lawyer == null) {
            return LawpaServer.fail("请先登录");
        }
        if (group == null || group.lawyer != lawyer) {
            return LawpaServer.fail("会话不存在");
        }
        JSONObject info = group.info;
        long now = System.currentTimeMillis();
        // A group another part opened without seedGroup is an open chat without rounds.
        boolean open = info.optInt("status", 1) == 1;
        switch (r.code) {
            case "enterGroup": {
                JSONObject client = group.client.profile;
                JSONObject chatInfo = new JSONObject().put("status", info.optInt("status", 1))
                        .put("checktype", info.optInt("checktype")).put("round", info.optInt("round"))
                        .put("limitround", info.optInt("limitround")).put("et", info.optLong("et"))
                        .put("leave_round", info.optInt("leave_round")).put("leave_limitround", info.optInt("leave_limitround"))
                        .put("is_left", info.optInt("is_left", -1)).put("let", info.optLong("let"))
                        .put("leave_status", info.optInt("leave_status", 1)).put("serverTime", now).put("tuid", group.client.uid)
                        .put("touserInfo", new JSONObject().put("name", client.optString("username"))
                                .put("portrait", client.optString("avatarobject")));
                return LawpaServer.ok(new JSONObject().put("chatInfo", chatInfo)
                        .put("keywords2", info.optInt("bound") == 1 || !info.has("keywords") ? new JSONArray() : info.getJSONArray("keywords"))
                        .put("navigator", new JSONObject().put("serviceItems", new JSONArray().put(info.optString("serviceitemname")))
                                .put("statusname", info.optString("statusname", open ? "服务中" : "已结束")))
                        .put("lawyer", new JSONObject().put("active", lawyer.profile.optString("active", "1"))
                                .put("nofree", lawyer.profile.optInt("nofree")))
                        .put("payadviceInfo", new JSONObject().put("serviceitemid", info.optInt("serviceitemid"))));
            }
            case "addChatRound": {
                // A timed session counts round of limitround, a leave-word chat (checktype 2) leave_round of leave_limitround.
                boolean leave = info.optInt("checktype") == 2;
                String key = leave ? "leave_round" : "round";
                int limit = info.optInt(leave ? "leave_limitround" : "limitround");
                if (!open || info.optInt(key) >= limit) {
                    return LawpaServer.fail("服务已结束");
                }
                int round = info.optInt(key) + 1;
                info.put(key, round);
                if (limit - round == 2) {
                    deliver(group.adviceNo, new LRoundRemindMessage(new JSONObject().put("content", "本次咨询仅剩1个回合")
                            .toString().getBytes(StandardCharsets.UTF_8)), false);
                }
                return LawpaServer.ok(leave ? new JSONObject().put("leave_round", round).put("leave_limitround", limit)
                        : new JSONObject().put("round", round));
            }
            case "deTimes": {
                int used = info.optInt("times") + 1;
                boolean allowed = open && used <= info.optInt("limitround");
                if (allowed) {
                    info.put("times", used);
                }
                return LawpaServer.ok(new JSONObject().put("round", allowed ? used : info.optInt("times"))
                        .put("status", allowed ? 1 : 0).put("limitround", info.optInt("limitround"))
                        .put("msg", allowed ? "" : "免费发送次数已用完"));
            }
            case "closeGroup": {
                // The app's countdown asks when the time is up; a minute of clock skew is taken.
                if (open && info.optLong("et") - now > 60000 && info.optInt("round") < info.optInt("limitround")) {
                    return LawpaServer.fail("服务未结束");
                }
                info.put("status", 0).put("statusname", "已结束");
                InformationNotificationMessage notice = InformationNotificationMessage.obtain("本次服务已结束");
                notice.setExtra(new JSONObject().put("action", "g_serviceend").toString());
                deliver(group.adviceNo, notice, false);
                return LawpaServer.ok(new JSONObject());
            }
            case "pushBound":
                info.put("bound", 1);
                return LawpaServer.ok(new JSONObject());
            case "beforeCheckChatMobPay":
                // 0: the client has no call service yet (the lawyer confirms pushing one), 1: it has one.
                return LawpaServer.ok(new JSONObject().put("status", !open ? -1 : info.optInt("call")));
            case "checkChatMobPay": {
                if (!open) {
                    return LawpaServer.ok(new JSONObject().put("status", -1));
                }
                info.put("call", 1);
                JSONObject client = group.client.profile;
                deliver(group.adviceNo, new LCallMessage(body(new JSONObject().put("name", client.optString("username"))
                        .put("portrait", client.optString("avatarobject")).put("mobile", group.client.mobile))), false);
                return LawpaServer.ok(new JSONObject().put("status", 1));
            }
            case "submitServicePayAdviceOrder":
                return submitServiceOrder(r, group);
            default:
                return null;
        }
    }

    /** A group's last messages as the IM server holds them, oldest first: who sent each, when, its kind and content. */
    private JSONObject chatLog(LawpaServer.Request r) throws JSONException {
        LawpaServer.Group group = server.groups.get(r.get("groupId"));
        if (group == null) {
            return LawpaServer.fail("会话不存在");
        }
        int size = r.get("pageSize").isEmpty() ? 20 : Integer.parseInt(r.get("pageSize"));
        List<Message> history = RongIMClient.getHistoryMessages(Conversation.ConversationType.GROUP, group.adviceNo, -1, size);
        JSONArray list = new JSONArray();
        for (int i = history.size() - 1; i >= 0; i--) {
            Message m = history.get(i);
            LawpaServer.Account from = m.getMessageDirection() == Message.MessageDirection.SEND ? group.lawyer : group.client;
            MessageContent content = m.getContent();
            String text = content instanceof TextMessage ? ((TextMessage) content).getContent()
                    : content instanceof ImageMessage ? String.valueOf(((ImageMessage) content).getLocalUri()) : "";
            list.put(new JSONObject().put("username", from.profile.optString("username")).put("usertype", from.usertype())
                    .put("avatarobject", from.profile.optString("avatarobject")).put("ct", String.valueOf(m.getSentTime()))
                    .put("objectname", m.getObjectName()).put("content", text));
        }
        return LawpaServer.ok(new JSONObject().put("list", list));
    }

    /** A paid service the lawyer offers in the chat: a new order, and its new-pay card in the chat. */
    private JSONObject submitServiceOrder(LawpaServer.Request r, LawpaServer.Group group) throws JSONException {
        // The lawyer's own services and prices (the profile part's).
        JSONObject item = server.profile.serviceItems(group.lawyer).optJSONObject(r.get("serviceitemid"));
        long amount;
        try {
            amount = Long.parseLong(r.get("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return LawpaServer.fail("请输入价格");
        }
        String name = item != null ? item.getString("name") : "自定义服务";
        String title = r.get("title").isEmpty() ? name : r.get("title");
        JSONObject order = newOrder(group.adviceNo, Integer.parseInt(r.get("serviceitemid")), name, title, amount)
                .put("desc", r.get("desc").isEmpty() ? "null" : r.get("desc"));
        if (!r.get("expectedtime").isEmpty()) {
            order.put("expectedtime", r.get("expectedtime"));
        }
        String orderNo = order.getString("order_no");
        deliver(group.adviceNo, new LNewPayMessage(body(new JSONObject().put("name", name).put("title", title)
                .put("amount", String.valueOf(amount)).put("introduce", item != null ? item.getString("desc") : r.get("desc"))
                .put("code", item != null ? item.getString("code") : "custom").put("order_no", orderNo))), false);
        return LawpaServer.ok(new JSONObject().put("order_no", orderNo));
    }

    /** A new unpaid order of the group's client, for 24 hours (service_duration in minutes) of service from now. */
    private synchronized JSONObject newOrder(String adviceNo, int serviceItemId, String name, String title, long amount)
            throws JSONException {
        String now = String.valueOf(System.currentTimeMillis());
        String orderNo = String.format("S%08d", nextNo++);
        JSONObject order = new JSONObject().put("order_no", orderNo).put("advice_no", adviceNo)
                .put("serviceitemid", serviceItemId).put("serviceitemname", name).put("title", title).put("desc", "")
                .put("amount", String.valueOf(amount)).put("real_amount", "0").put("refund_amount", "0")
                .put("status", "10").put("is_pay", 0).put("iset_status", "0").put("ct", now).put("expectedtime", now)
                .put("service_duration", 24 * 60).put("platform_card_deduct_amount", "0")
                .put("lawyer_card_deduct_amount", "0");
        orders.put(orderNo, order);
        return order;
    }

    /** The routes on the orders of a chat, for the group's lawyer only. */
    private JSONObject orderRoute(LawpaServer.Request r) throws JSONException {
        LawpaServer.Account lawyer = server.byToken(r.token);
        if (lawyer == null) {
            return LawpaServer.fail("请先登录");
        }
        JSONObject refund = refunds.get(r.get("refund_no"));
        String orderNo = refund != null ? refund.getString("order_no") : r.get("order_no");
        JSONObject order = orders.get(orderNo);
        if (order == null && !r.get("advice_no").isEmpty()) {
            order = latestOrder(r.get("advice_no"));
        }
        if (order == null && r.code.equals("orderInfo")) {
            return null; // not a chat's service order: the orders part answers
        }
        LawpaServer.Group group = server.groups.get(order != null ? order.getString("advice_no") : r.get("advice_no"));
        if (group == null || group.lawyer != lawyer) {
            return LawpaServer.fail("订单不存在");
        }
        JSONObject user = new JSONObject().put("username", group.client.profile.optString("username"))
                .put("avatarobject", group.client.profile.optString("avatarobject"));
        switch (r.code) {
            case "applySettleList": {
                JSONArray list = new JSONArray();
                long total = 0;
                for (JSONObject o : orders.values()) {
                    if (o.getString("advice_no").equals(group.adviceNo) && o.optInt("is_pay") == 1) {
                        list.put(o);
                        total += o.optLong("real_amount") - o.optLong("refund_amount");
                    }
                }
                return LawpaServer.ok(new JSONObject().put("userInfo", user).put("total_amount", String.valueOf(total))
                        .put("orderList", list));
            }
            case "getOrderInfo":
            case "orderInfo":
                if (order == null) {
                    return LawpaServer.fail("订单不存在");
                }
                return LawpaServer.ok(new JSONObject().put("orderInfo", new JSONObject(order.toString()).put("userinfo", user)));
            case "refundInfo":
                if (refund == null) {
                    return LawpaServer.fail("退款申请不存在");
                }
                return LawpaServer.ok(new JSONObject().put("refundInfo", new JSONObject(refund.toString())
                        .put("userinfo", user).put("bind_no", order.getString("order_no")).put("orderInfo", order)));
            case "agreeRefund": {
                if (refund == null || !refund.getString("status").equals("1")) {
                    return LawpaServer.fail("该退款申请已处理");
                }
                if (r.get("action").equals("1")) {
                    long refunded = order.optLong("refund_amount") + refund.optLong("amount");
                    refund.put("status", "10");
                    order.put("refund_amount", String.valueOf(refunded));
                    if (refunded >= order.optLong("real_amount")) {
                        order.put("status", "40");
                    }
                } else {
                    refund.put("status", "-2");
                }
                return LawpaServer.ok(new JSONObject().put("status", refund.getString("status")));
            }
            default:
                return null;
        }
    }

    private JSONObject latestOrder(String adviceNo) {
        JSONObject latest = null;
        for (JSONObject o : orders.values()) {
            if (o.optString("advice_no").equals(adviceNo)
                    && (latest == null || o.optString("order_no").compareTo(latest.optString("order_no")) > 0)) {
                latest = o;
            }
        }
        return latest;
    }
}
