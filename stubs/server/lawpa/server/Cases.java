// Part of the server stand-in: case sources: lists, viewing, deposits, case reports from a chat, vouchers,
// reports of false cases.
package lawpa.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Cases implements LawpaServer.Part {
    /** The amount_type of the orders a lawyer pays to view a case, and of the deposit. */
    public static final int VIEW_ORDER = 61;
    public static final int DEPOSIT_ORDER = 62;
    /** The deposit in yuan; the lawyers who may view one case. */
    static final int DEPOSIT = 100;
    static final int VIEWERS = 2;
    static final String[] PROGRESS = {"未起诉", "已起诉", "一审中", "二审中", "执行中"};
    static final String[] SETTLE = {"固定收费", "风险代理", "面议"};

    /** A case source: the client's case, and who viewed, reported and keeps vouchers for it. */
    public static class Case {
        public final String caseNo;
        public final String adviceNo;
        public final LawpaServer.Account client;
        public final LawpaServer.Account publisher;
        public final JSONObject info = new JSONObject();
        /** The lawyers who viewed it: lawyer uid -> the advice_no of their chat with the client. */
        public final Map<String, String> viewers = new LinkedHashMap<>();
        /** Each viewer's time and amount paid: lawyer uid -> {pt, amount}. */
        final Map<String, JSONObject> paid = new LinkedHashMap<>();
        /** The lawyers who reported it as false: lawyer uid -> time. */
        public final Map<String, Long> reports = new LinkedHashMap<>();

        Case(String caseNo, String adviceNo, LawpaServer.Account client, LawpaServer.Account publisher) {
            this.caseNo = caseNo;
            this.adviceNo = adviceNo;
            this.client = client;
            this.publisher = publisher;
        }

        int price() {
            return info.optInt("price");
        }
    }

    private final LawpaServer server;
    /** The cases by case_no, in the order they were published. */
    public final Map<String, Case> cases = new LinkedHashMap<>();
    /** The lawyers' case deposits in fen: lawyer uid -> margin. */
    public final Map<String, Integer> margins = new LinkedHashMap<>();
    /** The case-report service ordered in a chat: advice_no -> {order_no, is_pay, amount, desc}. */
    public final Map<String, JSONObject> services = new LinkedHashMap<>();
    /** The vouchers uploaded for each chat of a case: advice_no -> {voucher1, voucher2}. */
    public final Map<String, JSONObject> vouchers = new LinkedHashMap<>();
    private int next = 1;

    Cases(LawpaServer server) {
        this.server = server;
    }

    /**
     * Seeds a case source a client published: its case type, area ("province city county"), the amount at
     * stake and the price to view it (yuan), the description and the contact mobile.
     */
    public synchronized Case seedCase(LawpaServer.Account client, String caseType, String area, int involveYuan,
                                      int priceYuan, String details, String contact) {
        Case c = new Case(String.format("C%06d", next), String.valueOf(21000000 + next), client, client);
        next++;
        String[] place = (area + "  ").split(" ", -1);
        long now = System.currentTimeMillis();
        try {
            c.info.put("case_no", c.caseNo).put("advice_no", c.adviceNo).put("uid", Integer.parseInt(client.uid))
                    .put("type", 1).put("status", 1).put("reason", caseType + "纠纷").put("details", details)
                    .put("appeal", "").put("analyze", "").put("evidence", "").put("casetypename", caseType)
                    .put("casetypeid", caseTypeId(caseType)).put("provincename", place[0]).put("cityname", place[1])
                    .put("countyname", place[2]).put("provinceid", "").put("cityid", "").put("countyid", "")
                    .put("progressname", PROGRESS[0]).put("settlename", SETTLE[2])
                    .put("involve_amount", String.valueOf(involveYuan * 100L)).put("price", priceYuan * 100)
                    .put("mobile", contact).put("ct", String.valueOf(now)).put("et", String.valueOf(now + 30 * 86400000L))
                    .put("audit", 1).put("auditname", "审核通过").put("audit_result", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        cases.put(c.caseNo, c);
        return c;
    }

    /** The deposit the lawyer paid before (what paying the recharge order leaves). */
    public void seedDeposit(LawpaServer.Account lawyer) {
        margins.put(lawyer.uid, DEPOSIT * 100);
    }

    private String caseTypeId(String caseType) {
        for (Case c : cases.values()) {
            if (c.info.optString("casetypename").equals(caseType)) {
                return c.info.optString("casetypeid");
            }
        }
        return String.valueOf(cases.size() + 1);
    }

    /** The lawyer paid and views the case: the contact is theirs, and a chat with the client opens. */
    public synchronized String take(Case c, LawpaServer.Account lawyer, int amount) {
        String adviceNo = c.viewers.get(lawyer.uid);
        if (adviceNo == null) {
            adviceNo = c.adviceNo + String.format("%02d", c.viewers.size() + 1);
            c.viewers.put(lawyer.uid, adviceNo);
            try {
                c.paid.put(lawyer.uid, new JSONObject().put("pt", System.currentTimeMillis() / 1000).put("amount", amount));
                if (c.viewers.size() >= VIEWERS) {
                    c.info.put("status", -6);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            server.group(adviceNo, lawyer, c.client);
        }
        return adviceNo;
    }

    private Case find(LawpaServer.Request r) {
        Case c = cases.get(r.get("case_no"));
        if (c == null) {
            for (Case each : cases.values()) {
                if (each.adviceNo.equals(r.get("advice_no")) || each.viewers.containsValue(r.get("advice_no"))) {
                    return each;
                }
            }
        }
        return c;
    }

    /** The case as this lawyer sees it: the client's name and mobile masked until the lawyer viewed it. */
    private JSONObject item(Case c, LawpaServer.Account lawyer) throws JSONException {
        boolean seen = c.viewers.containsKey(lawyer.uid) || c.publisher == lawyer;
        String name = c.client.profile.optString("username");
        String mobile = c.info.optString("mobile");
        JSONObject item = new JSONObject(c.info.toString())
                .put("username", seen ? name : mask(name))
                .put("mobile", seen ? mobile : mobile.replaceAll("^(\\d{3})\\d{4}(\\d*)$", "$1****$2"))
                .put("check_count", c.viewers.size())
                .put("apply_status_name", c.viewers.containsKey(lawyer.uid) ? "已查看" : "")
                .put("statusname", c.reports.containsKey(lawyer.uid) ? "已举报" : c.viewers.containsKey(lawyer.uid) ? "已查看" : "已发布");
        if (c.reports.containsKey(lawyer.uid)) {
            item.put("status", -5);
        }
        String chat = c.viewers.get(lawyer.uid);
        if (chat != null) {
            item.put("checker", new JSONObject().put(lawyer.uid, chat));
        }
        return item;
    }

    private static String mask(String name) {
        return name.isEmpty() ? "" : name.charAt(0) + "**";
    }

    /** The client as this lawyer sees them: the name masked until the lawyer viewed the case. */
    private JSONObject user(Case c, LawpaServer.Account lawyer) throws JSONException {
        String name = c.client.profile.optString("username");
        return new JSONObject().put("avatarobject", c.client.profile.optString("avatarobject"))
                .put("username", c.viewers.containsKey(lawyer.uid) || c.publisher == lawyer ? name : mask(name));
    }

    private JSONObject list(List<Case> cases, LawpaServer.Account lawyer, LawpaServer.Request r) throws JSONException {
        int size = Math.max(1, r.paras.containsKey("pageSize") ? Integer.parseInt(r.get("pageSize")) : 20);
        int from = (Math.max(1, r.paras.containsKey("pageNum") ? Integer.parseInt(r.get("pageNum")) : 1) - 1) * size;
        JSONArray page = new JSONArray();
        JSONObject users = new JSONObject();
        for (int i = from; i < cases.size() && i < from + size; i++) {
            page.put(item(cases.get(i), lawyer));
            users.put(cases.get(i).client.uid, user(cases.get(i), lawyer));
        }
        return LawpaServer.ok(new JSONObject().put("list", page).put("userList", users).put("total", String.valueOf(cases.size())));
    }

    private JSONObject margin(LawpaServer.Account lawyer) throws JSONException {
        Integer margin = margins.get(lawyer.uid);
        return new JSONObject().put("margin", margin == null ? 0 : margin);
    }

    private static void put(JSONObject object, String key, int value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The lawyer's case report from a chat: a new case waiting for the client's confirmation, or its update. */
    private synchronized JSONObject publish(LawpaServer.Request r, LawpaServer.Account lawyer) throws JSONException {
        Case c = cases.get(r.get("case_no"));
        if (c == null) {
            LawpaServer.Group chat = server.groups.get(r.get("advice_no"));
            JSONObject service = chat == null ? null : services.get(chat.adviceNo);
            if (chat == null || chat.lawyer != lawyer || service == null || service.getInt("is_pay") != 1) {
                return LawpaServer.fail("请先向用户发起案情通服务");
            }
            c = new Case(String.format("C%06d", next++), chat.adviceNo, chat.client, lawyer);
            long now = System.currentTimeMillis();
            c.info.put("case_no", c.caseNo).put("advice_no", c.adviceNo).put("uid", Integer.parseInt(chat.client.uid))
                    .put("type", 2).put("price", service.getInt("amount")).put("mobile", chat.client.mobile)
                    .put("ct", String.valueOf(now)).put("et", String.valueOf(now + 30 * 86400000L))
                    .put("audit", 1).put("auditname", "待用户确认").put("audit_result", "");
        } else if (c.publisher != lawyer || !c.viewers.isEmpty()) {
            return LawpaServer.fail("已有律师查看该案源，不能修改");
        }
        for (String key : new String[]{"reason", "details", "appeal"}) {
            if (r.get(key).trim().isEmpty()) {
                return LawpaServer.fail("请填写完整的案情报告");
            }
        }
        int progress = Integer.parseInt(r.get("progress"));
        int settle = Integer.parseInt(r.get("settle"));
        if (progress < 0 || progress >= PROGRESS.length || settle < 0 || settle >= SETTLE.length) {
            return LawpaServer.fail("请选择案件阶段和结算方式");
        }
        String caseType = "";
        for (Case each : cases.values()) {
            if (each.info.optString("casetypeid").equals(r.get("casetypeid"))) {
                caseType = each.info.optString("casetypename");
            }
        }
        c.info.put("status", 0).put("reason", r.get("reason")).put("details", r.get("details"))
                .put("appeal", r.get("appeal")).put("analyze", r.get("analyze")).put("evidence", r.get("evidence"))
                .put("casetypeid", r.get("casetypeid")).put("casetypename", caseType)
                .put("involve_amount", r.get("involve_amount")).put("progressname", PROGRESS[progress])
                .put("settlename", SETTLE[settle]).put("court_t", r.get("court_t"));
        for (String level : new String[]{"province", "city", "county"}) {
            JSONObject area = server.areas.optJSONObject(r.get(level + "id"));
            c.info.put(level + "id", r.get(level + "id"))
                    .put(level + "name", area == null ? c.info.optString(level + "name") : area.optString("name"));
        }
        cases.put(c.caseNo, c);
        return LawpaServer.ok(new JSONObject().put("case_no", c.caseNo));
    }

    @Override
    public JSONObject route(LawpaServer.Request r) throws JSONException {
        switch (r.code) {
            case "caseList": case "lawyerCaseList": case "caseInfo": case "applyCheck": case "lookCase":
            case "reportCase": case "margin": case "recharge": case "withdrawCase": case "getVoucher":
            case "uploadVoucher": case "confirm": case "updating": case "closeCase":
            case "publishCase": case "serviceCase":
                break;
            case "submitServicePayAdviceOrder":
                // Service item 11 is the case report ("案情通"); other services are the chat's.
                if (!"11".equals(r.get("serviceitemid"))) {
                    return null;
                }
                break;
            case "hotCaseTypes": {
                JSONArray types = new JSONArray();
                List<String> seen = new ArrayList<>();
                for (Case c : cases.values()) {
                    if (!seen.contains(c.info.optString("casetypeid"))) {
                        seen.add(c.info.optString("casetypeid"));
                        types.put(new JSONObject().put("id", c.info.optString("casetypeid")).put("name", c.info.optString("casetypename")));
                    }
                }
                return LawpaServer.ok(types);
            }
            case "progress_settle":
                return LawpaServer.ok(new JSONObject().put("progress", new JSONArray(PROGRESS)).put("settle", new JSONArray(SETTLE)));
            default:
                return null;
        }
        LawpaServer.Account lawyer = server.byToken(r.token);
        if (lawyer == null) {
            return LawpaServer.fail("请先登录");
        }
        switch (r.code) {
            case "caseList": {
                List<Case> items = new ArrayList<>();
                for (Case c : cases.values()) {
                    if (c.publisher != lawyer) {
                        items.add(c);
                    }
                }
                return list(items, lawyer, r);
            }
            case "lawyerCaseList": {
                // type 1: the cases the lawyer viewed; 0: the cases the lawyer published.
                List<Case> items = new ArrayList<>();
                for (Case c : cases.values()) {
                    if ("1".equals(r.get("type")) ? c.viewers.containsKey(lawyer.uid) : c.publisher == lawyer) {
                        items.add(c);
                    }
                }
                return list(items, lawyer, r);
            }
            case "caseInfo": {
                Case c = find(r);
                LawpaServer.Group chat = server.groups.get(r.get("advice_no"));
                if (c == null && chat != null && chat.lawyer == lawyer) {
                    // The chat's lawyer asks about the case report of this chat: its service order, no case yet.
                    JSONObject service = services.get(chat.adviceNo);
                    return LawpaServer.ok(new JSONObject().put("is_pay", service == null ? 0 : service.getInt("is_pay"))
                            .put("order_no", service == null ? "" : service.getString("order_no")));
                }
                if (c == null) {
                    return LawpaServer.fail("案源不存在");
                }
                JSONObject service = services.get(c.adviceNo);
                JSONObject info = item(c, lawyer);
                JSONObject caseInfo = new JSONObject().put("info", info)
                        .put("is_collect", lawyer.customers.containsKey(c.client.uid))
                        .put("user", user(c, lawyer))
                        .put("publisher", new JSONObject().put("avatarobject", c.publisher.profile.optString("avatarobject"))
                                .put("realname", c.publisher.profile.optString("realname"))
                                .put("margin", margin(c.publisher).getInt("margin")));
                if (c.viewers.containsKey(lawyer.uid)) {
                    caseInfo.put("apply", new JSONObject().put("status", 1).put("result", ""));
                }
                JSONObject lawyers = new JSONObject();
                for (Map.Entry<String, JSONObject> e : c.paid.entrySet()) {
                    LawpaServer.Account viewer = server.accountByUid(e.getKey());
                    lawyers.put(e.getKey(), new JSONObject(e.getValue().toString())
                            .put("avatarobject", viewer.profile.optString("avatarobject"))
                            .put("realname", viewer.profile.optString("realname")));
                }
                caseInfo.put("lawyers", lawyers);
                return LawpaServer.ok(new JSONObject().put("caseInfo", caseInfo)
                        .put("is_pay", service == null ? 1 : service.getInt("is_pay"))
                        .put("order_no", service == null ? "" : service.getString("order_no")));
            }
            case "applyCheck": {
                Case c = find(r);
                if (c == null) {
                    return LawpaServer.fail("案源不存在");
                }
                if (!"1".equals(lawyer.profile.optString("authstatus"))) {
                    return LawpaServer.fail("律师认证成功后才可查看案源");
                }
                if (!c.viewers.containsKey(lawyer.uid) && c.viewers.size() >= VIEWERS) {
                    return LawpaServer.fail("该案源查看名额已满");
                }
                int viewed = 0;
                for (Case each : cases.values()) {
                    viewed += each.viewers.containsKey(lawyer.uid) ? 1 : 0;
                }
                return LawpaServer.ok(new JSONObject().put("case_count", viewed == 0 ? "" : "您已查看" + viewed + "个案源"));
            }
            case "lookCase": {
                Case c = find(r);
                if (c == null) {
                    return LawpaServer.fail("案源不存在");
                }
                if (c.viewers.containsKey(lawyer.uid)) {
                    return LawpaServer.ok(new JSONObject().put("amount", 0).put("advice_no", c.viewers.get(lawyer.uid)));
                }
                if (c.viewers.size() >= VIEWERS || c.info.optInt("status") < 0) {
                    return LawpaServer.fail("该案源已不可查看");
                }
                int price = c.price();
                BigDecimal yuan = BigDecimal.valueOf(price).movePointLeft(2);
                if (lawyer.balance.compareTo(yuan) >= 0) {
                    server.credit(lawyer, yuan.negate(), "查看案源" + c.caseNo);
                    return LawpaServer.ok(new JSONObject().put("amount", 0).put("advice_no", take(c, lawyer, price)));
                }
                LawpaServer.PayOrder order = server.payOrder(lawyer, VIEW_ORDER, yuan, "查看案源", () -> take(c, lawyer, price));
                return LawpaServer.ok(new JSONObject().put("amount", price).put("advice_no", "0")
                        .put("order_no", order.orderNo).put("amount_type", VIEW_ORDER));
            }
            case "reportCase": {
                Case c = find(r);
                if (c == null || !c.viewers.containsKey(lawyer.uid)) {
                    return LawpaServer.fail(c == null ? "案源不存在" : "查看案源后才可举报");
                }
                if (c.reports.containsKey(lawyer.uid)) {
                    return LawpaServer.fail("您已举报过该案源");
                }
                c.reports.put(lawyer.uid, System.currentTimeMillis() / 1000);
                return LawpaServer.ok(new JSONObject());
            }
            case "margin":
                return LawpaServer.ok(margin(lawyer).put("tips", "首次发布案源需缴纳" + DEPOSIT + "元案源真实性保证金")
                        .put("desc", "保证金用于保障案源真实，不再发布案源时可申请退还至余额"));
            case "recharge": {
                if (margin(lawyer).getInt("margin") > 0) {
                    return LawpaServer.fail("您已缴纳保证金");
                }
                LawpaServer.PayOrder order = server.payOrder(lawyer, DEPOSIT_ORDER, BigDecimal.valueOf(DEPOSIT), "案源真实性保证金",
                        () -> margins.put(lawyer.uid, DEPOSIT * 100));
                return LawpaServer.ok(new JSONObject().put("amount", DEPOSIT * 100).put("advice_no", "0")
                        .put("order_no", order.orderNo).put("amount_type", DEPOSIT_ORDER));
            }
            case "withdrawCase": {
                int margin = margin(lawyer).getInt("margin");
                if (margin <= 0) {
                    return LawpaServer.fail("暂无可提现的保证金");
                }
                margins.remove(lawyer.uid);
                server.credit(lawyer, BigDecimal.valueOf(margin).movePointLeft(2), "案源保证金退还");
                return LawpaServer.ok(new JSONObject());
            }
            case "getVoucher": {
                JSONObject list = vouchers.get(r.get("advice_no"));
                return LawpaServer.ok(new JSONObject().put("list", list != null ? list
                        : new JSONObject().put("voucher1", "").put("voucher2", "")));
            }
            case "uploadVoucher": {
                Case c = find(r);
                if (c == null || !r.get("advice_no").equals(c.viewers.get(lawyer.uid))) {
                    return LawpaServer.fail("案源不存在");
                }
                JSONObject list = vouchers.get(r.get("advice_no"));
                if (list == null) {
                    list = new JSONObject().put("voucher1", "").put("voucher2", "");
                    vouchers.put(r.get("advice_no"), list);
                }
                int uploaded = 0;
                for (String key : new String[]{"voucher1", "voucher2"}) {
                    if (!r.get(key).isEmpty()) {
                        list.put(key, server.keepFile(r.get("advice_no") + "/" + r.get(key), r.files.get(key)));
                        uploaded++;
                    }
                }
                return uploaded == 0 ? LawpaServer.fail("请选择上传图片") : new JSONObject().put("result", 1).put("msg", "上传成功");
            }
            case "serviceCase": {
                int margin = margin(lawyer).getInt("margin");
                // A lawyer pays the deposit before offering the first case report.
                return LawpaServer.ok(margin(lawyer).put("is_margin", true).put("price", 3900)
                        .put("service_desc", "为用户整理案情分析报告，发布为案源").put("income_desc", "其他律师查看案源后，您可获得信息服务费")
                        .put("tips", margin > 0 ? "" : "首次发布案源需缴纳" + DEPOSIT + "元案源真实性保证金"));
            }
            case "submitServicePayAdviceOrder": {
                LawpaServer.Group chat = server.groups.get(r.get("advice_no"));
                if (chat == null || chat.lawyer != lawyer) {
                    return LawpaServer.fail("会话不存在");
                }
                int amount = r.get("amount").isEmpty() ? 0 : Integer.parseInt(r.get("amount"));
                if (amount < 0 || amount > 5000) {
                    return LawpaServer.fail("请输入0-50之间的价格");
                }
                JSONObject service = new JSONObject().put("amount", amount).put("desc", r.get("desc"));
                services.put(chat.adviceNo, service);
                if (amount == 0) {
                    service.put("order_no", String.format("S%08d", services.size())).put("is_pay", 1);
                } else {
                    LawpaServer.PayOrder order = server.payOrder(chat.client, 11, BigDecimal.valueOf(amount).movePointLeft(2),
                            "案情通", () -> put(service, "is_pay", 1));
                    service.put("order_no", order.orderNo).put("is_pay", 0);
                }
                return LawpaServer.ok(new JSONObject().put("order_no", service.getString("order_no")));
            }
            case "publishCase":
                return publish(r, lawyer);
            case "updating": {
                Case c = find(r);
                if (c == null || c.publisher != lawyer) {
                    return LawpaServer.fail("案源不存在");
                }
                return c.viewers.isEmpty() ? LawpaServer.ok(new JSONObject()) : LawpaServer.fail("已有律师查看该案源，不能修改");
            }
            case "confirm": {
                // type 0: the client confirms the report and it is published; 2: an expired case is published again.
                Case c = find(r);
                if (c == null || (c.publisher != lawyer && c.client != lawyer)) {
                    return LawpaServer.fail("案源不存在");
                }
                int status = c.info.getInt("status");
                if (!("0".equals(r.get("type")) && status == 0) && !("2".equals(r.get("type")) && status == -2)) {
                    return LawpaServer.fail("案源状态已变更");
                }
                long now = System.currentTimeMillis();
                c.info.put("status", 1).put("ct", String.valueOf(now)).put("et", String.valueOf(now + 30 * 86400000L));
                return LawpaServer.ok(new JSONObject());
            }
            case "closeCase": {
                Case c = find(r);
                if (c == null || c.publisher != lawyer) {
                    return LawpaServer.fail("案源不存在");
                }
                c.info.put("status", -1);
                return LawpaServer.ok(new JSONObject());
            }
            default:
                return LawpaServer.fail("暂不支持该操作");
        }
    }
}
