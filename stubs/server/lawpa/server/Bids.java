// Part of the server stand-in: paid consultations and the lawyer's bids. Clients' paid
// consultations are seeded (seedPaidAdvice); lawyers bid on them with a plan and a price (submitBid),
// a limited number of times a day, and take a one-to-one consultation into a chat group (one2one).
package lawpa.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Bids implements LawpaServer.Part {
    /** Bidding on a consultation closes 48 hours after the client posted it. */
    static final long BID_WINDOW_MS = 48L * 3600 * 1000;
    /** The service item of a one-to-one consultation: the first lawyer to take it gets the chat. */
    static final int ONE_TO_ONE = 28;
    private static final String[] SERVICE_NAMES = {"", "", "图文畅聊", "电话咨询", "案件代理", "文书代写", "文书审核", "律师函", "预约律师"};

    /** A client's paid consultation and the lawyers' bids on it. */
    public static class Advice {
        public final String adviceNo;
        public final LawpaServer.Account client;
        public final int serviceItemId;
        public final String caseType;
        /** The client's budget in fen. */
        public final long amount;
        public final String requirement;
        public final long ct;
        /** The bids (schemes), in the order they came. */
        public final List<JSONObject> schemes = new ArrayList<>();
        /** The lawyer who took a one-to-one consultation, or null. */
        public LawpaServer.Account adopted;

        Advice(String adviceNo, LawpaServer.Account client, int serviceItemId, String caseType, long amount,
               String requirement, long ct) {
            this.adviceNo = adviceNo;
            this.client = client;
            this.serviceItemId = serviceItemId;
            this.caseType = caseType;
            this.amount = amount;
            this.requirement = requirement;
            this.ct = ct;
        }

        JSONObject schemeOf(LawpaServer.Account lawyer) {
            for (JSONObject scheme : schemes) {
                if (scheme.optString("uid").equals(lawyer.uid)) {
                    return scheme;
                }
            }
            return null;
        }
    }

    private final LawpaServer server;
    /** The paid consultations by advice_no, newest last. */
    public final Map<String, Advice> advices = new LinkedHashMap<>();
    /** How many bids a lawyer may make a day. */
    public int dailyBidLimit = 5;
    private int nextAdvice = 1;
    private int nextScheme = 1;

    Bids(LawpaServer server) {
        this.server = server;
    }

    /** Seeds a paid consultation a client posted: its service item, case type, budget in yuan, question and time. */
    public synchronized Advice seedPaidAdvice(LawpaServer.Account client, int serviceItemId, String caseType, int budget,
                                              String question, long ct) {
        Advice advice = new Advice(String.valueOf(20000 + nextAdvice++), client, serviceItemId, caseType, budget * 100L,
                question, ct);
        advices.put(advice.adviceNo, advice);
        return advice;
    }

    /** Seeds a bid the lawyer made on the consultation: the plan and a single price in yuan (price mode 1). */
    public synchronized void seedBid(Advice advice, LawpaServer.Account lawyer, String plan, int price) {
        try {
            newScheme(advice, lawyer).put("content", plan).put("strongbrief", "")
                    .put("pricemode", "1").put("price1", String.valueOf(price * 100L)).put("price2", String.valueOf(price * 100L));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Seeds the backend's review of a lawyer: the licence verified and the profile complete. */
    public void seedVerified(LawpaServer.Account lawyer) {
        try {
            lawyer.profile.put("authstatus", "1").put("infostatus", "1");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public JSONObject route(LawpaServer.Request r) throws JSONException {
        switch (r.code) {
            case "PayadviceList":
            case "getRecommendList":
            case "getLawyerBidList":
                return list(r);
            case "PayadviceInfo": {
                LawpaServer.Account lawyer = server.byToken(r.token);
                Advice advice = advices.get(r.get("advice_no"));
                if (lawyer == null || advice == null) {
                    return LawpaServer.fail(lawyer == null ? "请先登录" : "咨询不存在");
                }
                return LawpaServer.ok(info(advice, lawyer));
            }
            case "submitBid":
                return submitBid(r);
            case "one2one": {
                LawpaServer.Account lawyer = server.byToken(r.token);
                Advice advice = advices.get(r.get("advice_no"));
                String refusal = refusal(lawyer, advice);
                if (refusal != null) {
                    return LawpaServer.fail(refusal);
                }
                if (advice.adopted != null && advice.adopted != lawyer) {
                    return LawpaServer.fail("该咨询已由其他律师接单");
                }
                advice.adopted = lawyer;
                server.group(advice.adviceNo, lawyer, advice.client);
                return LawpaServer.ok(new JSONObject().put("adopt_status", 1).put("advice_no", advice.adviceNo));
            }
            default:
                return null;
        }
    }

    /** Why this lawyer may not bid on (or take) this consultation, or null. */
    private String refusal(LawpaServer.Account lawyer, Advice advice) {
        if (lawyer == null) {
            return "请先登录";
        }
        if (!"1".equals(lawyer.profile.optString("authstatus"))) {
            return "您的律师认证尚未通过，暂不能竞标";
        }
        if (advice == null) {
            return "咨询不存在";
        }
        return bidStatus(advice) == 1 ? null : "该咨询已停止竞标";
    }

    private synchronized JSONObject submitBid(LawpaServer.Request r) throws JSONException {
        LawpaServer.Account lawyer = server.byToken(r.token);
        Advice advice = advices.get(r.get("advice_no"));
        String refusal = refusal(lawyer, advice);
        if (refusal != null) {
            return LawpaServer.fail(refusal);
        }
        int priceMode = r.get("pricemode").matches("[012]") ? Integer.parseInt(r.get("pricemode")) : -1;
        long price1 = r.get("price1").matches("\\d+") ? Long.parseLong(r.get("price1")) : 0;
        long price2 = r.get("price2").matches("\\d+") ? Long.parseLong(r.get("price2")) : 0;
        if (priceMode < 0) {
            return LawpaServer.fail("请选择报价方案");
        }
        if (priceMode > 0 && (price1 <= 0 || price2 < price1)) {
            return LawpaServer.fail("报价金额须大于0，区间请按从小到大填写");
        }
        if (r.get("content").trim().isEmpty()) {
            return LawpaServer.fail("请输入投标方案");
        }
        JSONObject scheme = advice.schemeOf(lawyer);
        if (!r.get("scheme_id").isEmpty()) {
            if (scheme == null || !scheme.optString("id").equals(r.get("scheme_id"))) {
                return LawpaServer.fail("投标方案不存在");
            }
        } else if (scheme != null) {
            return LawpaServer.fail("您已投标该咨询，请勿重复投标");
        } else if (bidsToday(lawyer) >= dailyBidLimit) {
            return LawpaServer.fail("今日竞标次数已用完");
        } else {
            scheme = newScheme(advice, lawyer);
        }
        scheme.put("content", r.get("content")).put("strongbrief", r.get("strongbrief"))
                .put("pricemode", String.valueOf(priceMode)).put("price1", String.valueOf(price1))
                .put("price2", String.valueOf(price2));
        lawyer.profile.put("strongbrief", r.get("strongbrief"));
        return LawpaServer.ok(new JSONObject().put("scheme_id", scheme.getString("id")));
    }

    /** The lawyer's new bid on the consultation, made now: its id, uid and time; the caller fills in the rest. */
    private JSONObject newScheme(Advice advice, LawpaServer.Account lawyer) throws JSONException {
        JSONObject scheme = new JSONObject().put("id", String.valueOf(nextScheme++)).put("uid", lawyer.uid)
                .put("ct", String.valueOf(System.currentTimeMillis()));
        advice.schemes.add(scheme);
        return scheme;
    }

    private int bidsToday(LawpaServer.Account lawyer) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        int count = 0;
        for (Advice advice : advices.values()) {
            JSONObject scheme = advice.schemeOf(lawyer);
            if (scheme != null && Long.parseLong(scheme.optString("ct")) >= day.getTimeInMillis()) {
                count++;
            }
        }
        return count;
    }

    /** 1 open for bids, 3 taken by a lawyer, 10 closed (the bidding window passed). */
    private static int bidStatus(Advice advice) {
        if (advice.adopted != null) {
            return 3;
        }
        return System.currentTimeMillis() - advice.ct > BID_WINDOW_MS ? 10 : 1;
    }

    /**
     * The consultations (PayadviceList, filtered by area and service, with the bids left today), the open
     * ones the lawyer has not bid on yet (getRecommendList), or those the lawyer bid on (getLawyerBidList).
     */
    private synchronized JSONObject list(LawpaServer.Request r) throws JSONException {
        LawpaServer.Account lawyer = server.byToken(r.token);
        if (lawyer == null) {
            return LawpaServer.fail("请先登录");
        }
        boolean mine = r.code.equals("getLawyerBidList");
        String area = r.get("areaid");
        String service = r.get("serviceitemid");
        List<JSONObject> found = new ArrayList<>();
        JSONObject users = new JSONObject();
        List<Advice> newestFirst = new ArrayList<>(advices.values());
        java.util.Collections.reverse(newestFirst);
        for (Advice advice : newestFirst) {
            JSONObject scheme = advice.schemeOf(lawyer);
            boolean wanted = mine ? scheme != null
                    : (r.code.equals("PayadviceList") || bidStatus(advice) == 1 && scheme == null)
                    && (area.isEmpty() || area.equals("0") || area.equals(advice.client.profile.optString("provinceid"))
                    || area.equals(advice.client.profile.optString("cityid")))
                    && (service.isEmpty() || service.equals("0") || service.equals(String.valueOf(advice.serviceItemId)));
            if (!wanted) {
                continue;
            }
            JSONObject item = item(advice);
            if (mine) {
                item.put("bid_content", scheme.getString("content")).put("pricemode", scheme.getString("pricemode"))
                        .put("price1", scheme.getString("price1")).put("price2", scheme.getString("price2"))
                        .put("amount", String.valueOf(advice.amount));
            }
            found.add(item);
            users.put(advice.client.uid, user(advice.client));
        }
        int size = r.get("pageSize").matches("\\d+") ? Integer.parseInt(r.get("pageSize")) : 20;
        int from = Math.min(found.size(), (r.get("pageNum").matches("\\d+") ? Integer.parseInt(r.get("pageNum")) - 1 : 0) * size);
        JSONObject reply = new JSONObject()
                .put(mine ? "bidList" : "payAdviceList", new JSONArray(found.subList(from, Math.min(found.size(), from + size))))
                .put("userList", users).put("total", String.valueOf(found.size()));
        if (!mine) {
            reply.put("bid_times", Math.max(0, dailyBidLimit - bidsToday(lawyer)));
        }
        return LawpaServer.ok(reply);
    }

    /** A consultation as the lists show it. */
    private JSONObject item(Advice advice) throws JSONException {
        int status = bidStatus(advice);
        int count = advice.schemes.size();
        String tag = status == 3 ? "已接单" : status == 10 ? "竞标已结束" : count > 0 ? count + "位律师已竞标" : "等待竞标";
        String service = advice.serviceItemId == ONE_TO_ONE ? "一对一咨询"
                : advice.serviceItemId < SERVICE_NAMES.length ? SERVICE_NAMES[advice.serviceItemId] : "";
        return new JSONObject().put("advice_no", advice.adviceNo).put("uid", advice.client.uid)
                .put("ct", String.valueOf(advice.ct)).put("bid_endtime", String.valueOf(advice.ct + BID_WINDOW_MS))
                .put("status", 1).put("bid_status", status).put("bid_count", count).put("tag", tag)
                .put("provincename", areaName(advice.client.profile.optString("provinceid")))
                .put("cityname", areaName(advice.client.profile.optString("cityid")))
                .put("requirement", advice.requirement).put("casetypename", advice.caseType)
                .put("serviceitemid", String.valueOf(advice.serviceItemId)).put("serviceitemname", service)
                .put("serviceitemdesc", "律师提交方案与报价，由用户从竞标律师中选择一位为其服务；竞标在发布后48小时结束。")
                .put("forder_amount", String.valueOf(advice.amount))
                .put("bid_selectschemeid", advice.adopted == null ? "0" : advice.adopted.uid);
    }

    /** The detail: the consultation, its client, the bidding lawyers and their schemes, and the lawyer's own standing. */
    private JSONObject info(Advice advice, LawpaServer.Account lawyer) throws JSONException {
        JSONArray top = new JSONArray();
        JSONObject lawyers = new JSONObject();
        for (JSONObject scheme : advice.schemes) {
            LawpaServer.Account bidder = server.accountByUid(scheme.getString("uid"));
            JSONObject who = new JSONObject().put("uid", bidder.uid).put("realname", bidder.profile.optString("realname"))
                    .put("avatarobject", bidder.profile.optString("avatarobject"));
            top.put(who);
            lawyers.put(bidder.uid, who);
        }
        JSONObject own = advice.schemeOf(lawyer);
        return item(advice).put("userinfo", user(advice.client)).put("toplawyerlist", top)
                .put("schemes", new JSONObject().put("lawyerList", lawyers).put("schemesList", new JSONArray(advice.schemes)))
                .put("strongbrief", own != null ? own.getString("strongbrief") : lawyer.profile.optString("strongbrief"))
                .put("is_collect", lawyer.customers.containsKey(advice.client.uid));
    }

    private static JSONObject user(LawpaServer.Account client) throws JSONException {
        return new JSONObject().put("uid", client.uid).put("username", client.profile.optString("username"))
                .put("avatarobject", client.profile.optString("avatarobject")).put("groupid", client.profile.optInt("groupid"));
    }

    private String areaName(String id) {
        JSONObject area = server.areas.optJSONObject(id);
        return area == null ? "" : area.optString("name");
    }
}
