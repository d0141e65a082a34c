// Part of the server stand-in: free consultations: the lists, answers, taking one into a chat, leaving a word.
package lawpa.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FreeAdvice implements LawpaServer.Part {
    /** A batch of the answer area holds this many consultations, and is kept this many minutes. */
    static final int BATCH_SIZE = 10;
    static final int BATCH_MINUTES = 30;
    /** Answers a full batch needs before the next one (fewer for a short batch: a third of it). */
    static final int MIN_CHECK = 3;
    /** A free consultation is open this long after it was posted. */
    static final long OPEN_MS = 3L * 24 * 3600 * 1000;

    /** A free consultation a client posted. */
    public static class Advice {
        public final String adviceNo;
        public final LawpaServer.Account client;
        public final String caseTypeId;
        public final String areaId;
        public final String requirement;
        public final long ct;
        /** The lawyers' replies by lawyer uid: {id, uid, content, ct}. */
        public final Map<String, JSONObject> replies = new LinkedHashMap<>();
        /** The lawyer who took it into a chat (zxjd), or null. */
        public LawpaServer.Account taker;
        /** The words lawyers left the client: {uid, message, ct}. */
        public final JSONArray words = new JSONArray();

        Advice(String adviceNo, LawpaServer.Account client, String caseTypeId, String areaId, String requirement, long ct) {
            this.adviceNo = adviceNo;
            this.client = client;
            this.caseTypeId = caseTypeId;
            this.areaId = areaId;
            this.requirement = requirement;
            this.ct = ct;
        }

        boolean joinedBy(LawpaServer.Account lawyer) {
            return replies.containsKey(lawyer.uid) || taker == lawyer;
        }
    }

    /** The consultations the answer area handed a lawyer, and when. */
    static class Batch {
        final List<Advice> advices = new ArrayList<>();
        final long ct = System.currentTimeMillis();
    }

    private final LawpaServer server;
    /** The consultations by advice_no, in the order they were posted. */
    public final Map<String, Advice> advices = new LinkedHashMap<>();
    private final Map<String, Batch> batches = new ConcurrentHashMap<>();
    private int nextAdvice = 1;
    private int nextReply = 1;

    FreeAdvice(LawpaServer server) {
        this.server = server;
    }

    /** Seeds a consultation the client posted at time (ms): its case type, its city (a region id) and question. */
    public synchronized Advice seedAdvice(LawpaServer.Account client, String caseTypeId, String areaId, String requirement, long time) {
        Advice advice = new Advice(String.valueOf(80000000 + nextAdvice++), client, caseTypeId, areaId, requirement, time);
        advices.put(advice.adviceNo, advice);
        return advice;
    }

    /** Seeds a lawyer whose verification and profile passed, in this city of the region table. */
    public void seedVerifiedLawyer(LawpaServer.Account lawyer, String cityId) {
        try {
            lawyer.profile.put("authstatus", "1").put("infostatus", "1")
                    .put("provinceid", province(cityId)).put("provincename", areaName(province(cityId)))
                    .put("cityid", cityId).put("cityname", areaName(cityId));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public JSONObject route(LawpaServer.Request r) throws JSONException {
        switch (r.code) {
            case "getMyOrders":
                return myOrders(r);
            case "FreeAdviceInfo":
            case "replyAdvice":
            case "zxjd":
            case "localAdviceList":
            case "getMyReplyList":
            case "contactCustomer":
                return lawyerRoute(r);
            default:
                return null;
        }
    }

    /** The routes a lawyer calls with a session. */
    private synchronized JSONObject lawyerRoute(LawpaServer.Request r) throws JSONException {
        LawpaServer.Account lawyer = server.byToken(r.token);
        if (lawyer == null) {
            return LawpaServer.fail("请先登录");
        }
        if (r.code.equals("localAdviceList")) {
            return localList(lawyer, r);
        } else if (r.code.equals("getMyReplyList")) {
            return myReplies(lawyer, r);
        }
        Advice advice = advices.get(r.get("advice_no"));
        if (advice == null) {
            return LawpaServer.fail("咨询不存在");
        }
        switch (r.code) {
            case "FreeAdviceInfo":
                return LawpaServer.ok(info(lawyer, advice));
            case "replyAdvice": {
                String refused = refuse(lawyer, advice);
                if (refused != null) {
                    return LawpaServer.fail(refused);
                }
                String content = r.get("content").trim();
                if (content.length() < 15) {
                    return LawpaServer.fail("回复内容应不少于15个字");
                }
                JSONObject reply = advice.replies.get(lawyer.uid);
                if (reply == null) {
                    reply = new JSONObject().put("id", String.valueOf(nextReply++)).put("uid", lawyer.uid);
                    advice.replies.put(lawyer.uid, reply);
                }
                reply.put("content", content).put("ct", String.valueOf(System.currentTimeMillis()));
                return LawpaServer.ok(new JSONObject().put("reply_id", reply.getInt("id")));
            }
            case "zxjd": {
                String refused = refuse(lawyer, advice);
                if (refused != null) {
                    return LawpaServer.fail(refused);
                }
                advice.taker = lawyer;
                server.group(advice.adviceNo, lawyer, advice.client);
                return LawpaServer.ok(new JSONObject().put("advice_no", advice.adviceNo));
            }
            default: // contactCustomer: the chat of a consultation this lawyer took
                if (advice.taker != lawyer) {
                    return LawpaServer.fail("您还未接这个咨询");
                }
                return LawpaServer.ok(new JSONObject().put("advice_no", advice.adviceNo));
        }
    }

    /** Why this lawyer may not answer or take the consultation, or null. */
    private static String refuse(LawpaServer.Account lawyer, Advice advice) {
        if (!lawyer.profile.optString("authstatus").equals("1")) {
            return "律师认证成功后才可回复";
        } else if (!lawyer.profile.optString("infostatus").equals("1")) {
            return "请先完善个人信息";
        } else if (advice.taker != null && advice.taker != lawyer) {
            return "该咨询已被其他律师接单";
        } else if (System.currentTimeMillis() - advice.ct > OPEN_MS) {
            return "该咨询已过期";
        }
        return null;
    }

    /**
     * The answer area's batch (the push server's getMyOrders): the lawyer keeps the batch until it is old or
     * enough of it is answered (mincheck); then the open consultations the lawyer hasn't answered come, those
     * not in the last batch first, newest first.
     */
    private synchronized JSONObject myOrders(LawpaServer.Request r) throws JSONException {
        LawpaServer.Account lawyer = server.accountByUid(r.get("uid"));
        if (lawyer == null) {
            return LawpaServer.fail("律师不存在");
        }
        long now = System.currentTimeMillis();
        Batch batch = batches.get(lawyer.uid);
        JSONObject orders = new JSONObject();
        // No consultation here is addressed to one lawyer, so the private list is empty.
        if (!r.get("type").equals("private")) {
            if (batch == null || now - batch.ct > BATCH_MINUTES * 60000L || joined(batch, lawyer) >= minCheck(batch)) {
                Batch last = batch;
                batch = new Batch();
                List<Advice> open = new ArrayList<>();
                for (Advice advice : advices.values()) {
                    if (!advice.joinedBy(lawyer) && advice.taker == null && now - advice.ct <= OPEN_MS) {
                        open.add(advice);
                    }
                }
                open.sort((a, b) -> {
                    int seen = Boolean.compare(last != null && last.advices.contains(a), last != null && last.advices.contains(b));
                    return seen != 0 ? seen : Long.compare(b.ct, a.ct);
                });
                batch.advices.addAll(open.subList(0, Math.min(BATCH_SIZE, open.size())));
                batches.put(lawyer.uid, batch);
            }
            for (Advice advice : batch.advices) {
                orders.put(advice.adviceNo, new JSONObject().put("advice_no", advice.adviceNo)
                        .put("portrait", advice.client.profile.optString("avatarobject"))
                        .put("username", advice.client.profile.optString("username"))
                        .put("province", areaName(province(advice.areaId))).put("city", areaName(advice.areaId))
                        .put("requirement", advice.requirement).put("casetype", caseTypeName(advice.caseTypeId))
                        .put("mark", "public").put("is_bound", false).put("is_joined", advice.joinedBy(lawyer) ? 1 : 0)
                        .put("private_status", now - advice.ct > OPEN_MS ? "expired" : "active"));
            }
        }
        return new JSONObject().put("result", new JSONObject().put("ct", batch == null ? now : batch.ct)
                .put("duration", BATCH_MINUTES).put("mincheck", batch == null ? MIN_CHECK : minCheck(batch)).put("myorders", orders));
    }

    private static int joined(Batch batch, LawpaServer.Account lawyer) {
        int n = 0;
        for (Advice advice : batch.advices) {
            n += advice.joinedBy(lawyer) ? 1 : 0;
        }
        return n;
    }

    private static int minCheck(Batch batch) {
        return batch.advices.size() < BATCH_SIZE ? batch.advices.size() / 3 : MIN_CHECK;
    }

    /** The detail: the consultation with this lawyer's reply, the client, whether saved, and the repliers. */
    private JSONObject info(LawpaServer.Account lawyer, Advice advice) throws JSONException {
        JSONObject info = fields(advice)
                .put("zxjd_no", advice.taker == lawyer ? advice.adviceNo : "")
                .put("is_bound", false).put("userinfo", user(advice.client));
        JSONObject lawyers = new JSONObject();
        for (JSONObject reply : advice.replies.values()) {
            LawpaServer.Account replier = server.accountByUid(reply.getString("uid"));
            lawyers.put(replier.uid, new JSONObject().put("avatarobject", replier.profile.optString("avatarobject"))
                    .put("realname", replier.profile.optString("realname")).put("isvip", replier.profile.optInt("isvip"))
                    .put("tags", new JSONArray()).put("payinfo", ""));
        }
        if (advice.replies.containsKey(lawyer.uid)) {
            info.put("reply", advice.replies.get(lawyer.uid));
        }
        return new JSONObject().put("info", info).put("is_collect", lawyer.customers.containsKey(advice.client.uid))
                .put("lawyers", lawyers).put("limit", BATCH_SIZE);
    }

    /**
     * The local list: open consultations in the area (a province or a city; "0": everywhere) and of the case
     * type (a type or its category; 0: all), newest first, by page; the button says what the lawyer may do.
     */
    private JSONObject localList(LawpaServer.Account lawyer, LawpaServer.Request r) throws JSONException {
        String areaId = r.get("areaid");
        String typeId = r.get("casetypeid");
        List<Advice> found = new ArrayList<>();
        for (Advice advice : advices.values()) {
            JSONObject type = server.caseType(advice.caseTypeId);
            boolean inArea = areaId.equals("0") || areaId.equals(advice.areaId) || areaId.equals(province(advice.areaId));
            boolean ofType = typeId.equals("0") || typeId.equals(advice.caseTypeId) || type != null && typeId.equals(type.optString("pid"));
            if (inArea && ofType && (advice.taker == null || advice.taker == lawyer)) {
                found.add(0, advice);
            }
        }
        return page(found, r, "payAdviceList", advice -> fields(advice)
                .put("tag", advice.taker == lawyer ? "联系用户" : advice.joinedBy(lawyer) ? "已抢单" : "抢单"));
    }

    /** My answers: the consultations this lawyer replied to, last replied first, by page. */
    private JSONObject myReplies(LawpaServer.Account lawyer, LawpaServer.Request r) throws JSONException {
        List<Advice> found = new ArrayList<>();
        for (Advice advice : advices.values()) {
            if (advice.replies.containsKey(lawyer.uid)) {
                found.add(advice);
            }
        }
        found.sort((a, b) -> b.replies.get(lawyer.uid).optString("ct").compareTo(a.replies.get(lawyer.uid).optString("ct")));
        return page(found, r, "freeAdviceList", advice -> fields(advice).put("bid_selectschemeid", "0")
                .put("reply_content", advice.replies.get(lawyer.uid).getString("content")));
    }

    interface Row {
        JSONObject of(Advice advice) throws JSONException;
    }

    /** One page (pageNum, pageSize) of the list under key, with the clients in userList and the total. */
    private static JSONObject page(List<Advice> found, LawpaServer.Request r, String key, Row row) throws JSONException {
        int size = Integer.parseInt(r.get("pageSize"));
        int from = (Integer.parseInt(r.get("pageNum")) - 1) * size;
        JSONArray list = new JSONArray();
        JSONObject users = new JSONObject();
        for (Advice advice : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
            list.put(row.of(advice));
            users.put(advice.client.uid, user(advice.client));
        }
        return LawpaServer.ok(new JSONObject().put(key, list).put("userList", users).put("total", String.valueOf(found.size())));
    }

    /** The consultation's own fields, as the lists and the detail read them. */
    private JSONObject fields(Advice advice) throws JSONException {
        return new JSONObject().put("advice_no", advice.adviceNo).put("uid", advice.client.uid)
                .put("ct", String.valueOf(advice.ct)).put("provincename", areaName(province(advice.areaId)))
                .put("cityname", areaName(advice.areaId)).put("is_lawsuit", 0).put("requirement", advice.requirement)
                .put("casetypename", caseTypeName(advice.caseTypeId))
                .put("status", advice.taker != null ? 30 : advice.replies.isEmpty() ? 10 : 20)
                .put("reply_count", advice.replies.size());
    }

    private static JSONObject user(LawpaServer.Account client) throws JSONException {
        return new JSONObject().put("avatarobject", client.profile.optString("avatarobject"))
                .put("username", client.profile.optString("username")).put("groupid", client.profile.optInt("groupid"));
    }

    private String province(String areaId) {
        JSONObject area = server.areas.optJSONObject(areaId);
        return area == null ? "" : area.optString("pid");
    }

    private String areaName(String areaId) {
        JSONObject area = server.areas.optJSONObject(areaId);
        return area == null ? "" : area.optString("name");
    }

    private String caseTypeName(String id) {
        JSONObject type = server.caseType(id);
        return type == null ? "" : type.optString("name");
    }
}
