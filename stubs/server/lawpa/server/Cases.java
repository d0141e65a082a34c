// Part of the server stand-in: case sources: lists, viewing, deposits, progress, vouchers, reports (issue 21).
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

    @Override
    public JSONObject route(LawpaServer.Request r) throws JSONException {
        switch (r.code) {
            case "caseList": case "lawyerCaseList": case "caseInfo": case "applyCheck": case "lookCase":
            case "reportCase": case "margin": case "recharge": case "withdrawCase": case "getVoucher":
            case "uploadVoucher": case "chatLog": case "confirm": case "updating": case "closeCase":
            case "publishCase": case "serviceCase":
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
                if (c == null) {
                    return LawpaServer.fail("案源不存在");
                }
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
                return LawpaServer.ok(new JSONObject().put("caseInfo", caseInfo).put("is_pay", 1).put("order_no", ""));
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
                        list.put(key, "http://127.0.0.1:" + LawpaServer.PORT + "/files/" + r.get("advice_no") + "/" + r.get(key));
                        uploaded++;
                    }
                }
                return uploaded == 0 ? LawpaServer.fail("请选择上传图片") : new JSONObject().put("result", 1).put("msg", "上传成功");
            }
            default:
                return LawpaServer.fail("暂不支持该操作");
        }
    }
}
