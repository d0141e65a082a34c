// Part of the server stand-in: the lawyer's profile, prices, account admin, public page and evaluations.
package lawpa.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps lawyers' service prices, upgrade services, evaluations, articles, answered questions,
 * follows, collection marks and service orders in memory, and answers the app's profile, price,
 * evaluation, column and follow routes from them in route, which returns null for a code it does
 * not handle. The seed methods fill the same lists and maps that the routes read, and
 * lawyerInfo-style callers enrich a profile copy through fill and publicPage.
 */
public class Profile implements LawpaServer.Part {
    private final LawpaServer server;
    /** The evaluations clients left, newest last: {lawyer_uid, ct, serviceitemname, uid (the client), content, ratings}. */
    private final List<JSONObject> judgements = new ArrayList<>();

    /** The basic services a lawyer may open, by serviceitemid: {name, code, desc, min_price, max_price} (fen; max 0: no limit). */
    private static final Map<String, JSONObject> SERVICE_ITEMS = new LinkedHashMap<>();
    /** Each lawyer's basic services (uid, then serviceitemid -> {status, price}) and own upgrade services (uid -> list). */
    private final Map<String, Map<String, JSONObject>> servicePrices = new HashMap<>();
    private final Map<String, List<JSONObject>> customServices = new HashMap<>();
    private int nextCustomService = 1;

    static {
        SERVICE_ITEMS.put("2", LawpaServer.json("{\"name\":\"图文畅聊\",\"code\":\"twcl\",\"desc\":\"与用户图文沟通，解答法律问题\",\"min_price\":1000,\"max_price\":50000}"));
        SERVICE_ITEMS.put("3", LawpaServer.json("{\"name\":\"电话咨询\",\"code\":\"dhzx\",\"desc\":\"与用户电话沟通，解答法律问题\",\"min_price\":3000,\"max_price\":100000}"));
        SERVICE_ITEMS.put("10", LawpaServer.json("{\"name\":\"私人律师\",\"code\":\"srls\",\"desc\":\"包月为用户提供法律顾问服务\",\"min_price\":30000,\"max_price\":0}"));
    }
    /** The lawyers' articles (type 1) and case reports (type 2): {id, uid, type, subject, body, case, ...}. */
    private final List<JSONObject> articles = new ArrayList<>();
    /** The clients' questions with the lawyers' answers: {id, uid, issue, ..., answers: [{id, uid, answer, ct}]}. */
    private final List<JSONObject> questions = new ArrayList<>();
    /** Who collected an article or a question, and who favoured an answer: "article/ID", "question/ID", "answer/ID" -> uids. */
    private final Map<String, Set<String>> marks = new HashMap<>();
    /** The lawyers each user follows: uid -> lawyer uids. */
    private final Map<String, Set<String>> follows = new HashMap<>();
    /** A client's order of a lawyer's service: "client/lawyer/serviceitemid" -> {advice_no, order_no, paid}. */
    private final Map<String, JSONObject> serviceOrders = new HashMap<>();
    private int nextId = 1;

    Profile(LawpaServer server) {
        this.server = server;
    }

    /** The lawyer's basic services as the quote list reads them, each with the lawyer's status and price. */
    public synchronized JSONObject serviceItems(LawpaServer.Account lawyer) throws JSONException {
        Map<String, JSONObject> prices = servicePrices.computeIfAbsent(lawyer.uid, uid -> new HashMap<>());
        JSONObject list = new JSONObject();
        for (Map.Entry<String, JSONObject> item : SERVICE_ITEMS.entrySet()) {
            JSONObject price = prices.get(item.getKey());
            list.put(item.getKey(), new JSONObject(item.getValue().toString()).put("serviceitemid", item.getKey())
                    .put("status", price == null ? 0 : price.getInt("status")).put("price", price == null ? 0 : price.getInt("price")));
        }
        return list;
    }

    /** The lawyer's own upgrade services, oldest first. */
    public synchronized List<JSONObject> customServices(LawpaServer.Account lawyer) {
        return customServices.computeIfAbsent(lawyer.uid, uid -> new ArrayList<>());
    }

    /**
     * Completes the lawyer's profile as lawyerInfo answers it: the fields not yet given, the region's names, the years in
     * practice since the licence's issue date and the number of open services.
     */
    synchronized JSONObject fill(LawpaServer.Account lawyer, JSONObject info) throws JSONException {
        for (String field : new String[]{"email", "practicelicenseno", "issuedate", "idcardno", "practicelicenseobject1",
                "practicelicenseobject2", "profile", "careerandhonors", "experience"}) {
            info.put(field, info.optString(field));
        }
        info.put("sex", info.optString("sex", "0")).put("iscasepush", info.optInt("iscasepush")).put("is_chat", info.optInt("is_chat"));
        for (String level : new String[]{"province", "city", "county"}) {
            JSONObject area = server.areas.optJSONObject(info.optString(level + "id"));
            info.put(level + "name", area == null ? "" : area.optString("name"));
        }
        String issued = info.getString("issuedate");
        if (issued.matches("\\d{8}")) {
            info.put("practiceyear", String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(issued.substring(0, 4))));
        }
        int open = 0;
        JSONObject items = serviceItems(lawyer);
        for (String id : SERVICE_ITEMS.keySet()) {
            open += items.getJSONObject(id).getInt("status");
        }
        for (JSONObject service : customServices(lawyer)) {
            open += service.getInt("status");
        }
        if (info.optString("mpcode").isEmpty()) {
            info.put("mpcode", "http://127.0.0.1:" + LawpaServer.PORT + "/mpcode/" + lawyer.uid + ".png");
        }
        return info.put("service_count", open);
    }

    /**
     * The lawyer's mini-program code (/mpcode/UID.png), standing in for WeChat's code generator: a 21 by 21 grid of
     * modules drawn from the bits of the page it opens, with the three corner squares of a scan code.
     */
    void mpcode(HttpExchange exchange) throws IOException {
        String uid = exchange.getRequestURI().getPath().replaceAll(".*/|\\.png$", "");
        if (server.accountByUid(uid) == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        // The grid is only a pattern of bits taken from the hash of the page path, so scanning it
        // opens nothing. WeChat's generator, by contrast, returns a code that opens that page when
        // scanned.
        long bits = ("pages/lawyer/index?uid=" + uid).hashCode() * 0x5DEECE66DL;
        BufferedImage image = new BufferedImage(21 * 8, 21 * 8, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 21; y++) {
            for (int x = 0; x < 21; x++) {
                int cx = x < 7 ? x : x - 14, cy = y < 7 ? y : y - 14;
                boolean corner = (x < 7 || x >= 14) && (y < 7 || y >= 14) && !(x >= 14 && y >= 14);
                boolean dark = corner ? Math.max(Math.abs(cx - 3), Math.abs(cy - 3)) != 2
                        : (Long.rotateLeft(bits, x * 3 + y * 7) & 1) == 1;
                for (int i = 0; i < 64; i++) {
                    image.setRGB(x * 8 + i % 8, y * 8 + i / 8, dark ? 0x000000 : 0xFFFFFF);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    /** The case types of the comma-joined ids, as {id: name}; null if one is unknown. */
    private JSONObject caseTypes(String ids) throws JSONException {
        JSONObject types = new JSONObject();
        for (String id : ids.split(",")) {
            JSONObject type = server.caseType(id);
            if (type == null) {
                return null;
            }
            types.put(id, type.getString("name"));
        }
        return types;
    }

    /** Seeds an evaluation a client left the lawyer after a service; ratings are 1 to 5. */
    public synchronized void seedJudgement(LawpaServer.Account lawyer, LawpaServer.Account client, String service,
                                           String content, int prodegree, int responsespeed, int attitude) throws JSONException {
        judgements.add(new JSONObject().put("id", judgements.size() + 1).put("lawyer_uid", lawyer.uid)
                .put("ct", String.valueOf(System.currentTimeMillis())).put("serviceitemname", service)
                .put("uid", client.uid).put("content", content).put("prodegree", String.valueOf(prodegree))
                .put("responsespeed", String.valueOf(responsespeed)).put("attitude", String.valueOf(attitude)));
    }

    /** The lawyer's evaluations, newest first. */
    private List<JSONObject> judgementsOf(String uid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject judgement : judgements) {
            if (judgement.optString("lawyer_uid").equals(uid)) {
                list.add(0, judgement);
            }
        }
        return list;
    }

    /** The users the items name by "uid", keyed by uid, as the app's ItemParser looks them up. */
    JSONObject users(JSONArray items) throws JSONException {
        JSONObject users = new JSONObject();
        for (int i = 0; i < items.length(); i++) {
            LawpaServer.Account user = server.accountByUid(items.getJSONObject(i).optString("uid"));
            if (user != null) {
                users.put(user.uid, new JSONObject().put("uid", user.uid).put("username", user.profile.optString("username"))
                        .put("avatarobject", user.profile.optString("avatarobject")));
            }
        }
        return users;
    }

    /** One page (pageNum from 1) of the items, with their total. */
    static JSONObject page(List<JSONObject> items, LawpaServer.Request r, String key) throws JSONException {
        int num = r.get("pageNum").isEmpty() ? 1 : Integer.parseInt(r.get("pageNum"));
        int size = r.get("pageSize").isEmpty() ? 20 : Integer.parseInt(r.get("pageSize"));
        JSONArray page = new JSONArray();
        for (int i = (num - 1) * size; i < items.size() && i < num * size; i++) {
            page.put(items.get(i));
        }
        return new JSONObject().put(key, page).put("total", String.valueOf(items.size()));
    }

    /** Seeds a basic service the lawyer opened at a price in cents, as the quote screen (submitLawyerServicePrice) keeps it. */
    public synchronized void seedService(LawpaServer.Account lawyer, int serviceitemid, int price) throws JSONException {
        servicePrices.computeIfAbsent(lawyer.uid, uid -> new HashMap<>())
                .put(String.valueOf(serviceitemid), new JSONObject().put("status", 1).put("price", price));
    }

    /** The lawyer's basic services as the page reads them, {list: {id: item}, types: {"1": [ids]}, sorted: [ids]}. */
    private JSONObject services(LawpaServer.Account lawyer) throws JSONException {
        JSONObject items = serviceItems(lawyer);
        JSONObject list = new JSONObject();
        JSONArray ids = new JSONArray();
        for (java.util.Iterator<String> keys = items.keys(); keys.hasNext(); ) {
            String id = keys.next();
            JSONObject item = items.getJSONObject(id);
            list.put(id, new JSONObject(item.toString()).put("introduce", item.optString("desc")).put("tag", "").put("icon", ""));
            ids.put(Integer.parseInt(id));
        }
        return new JSONObject().put("list", list).put("types", new JSONObject().put("1", ids)).put("sorted", ids);
    }

    /** The lawyer's open service of this id, or null. */
    private JSONObject openService(LawpaServer.Account lawyer, String serviceitemid) throws JSONException {
        JSONObject item = services(lawyer).getJSONObject("list").optJSONObject(serviceitemid);
        return item != null && item.optInt("status") == 1 ? item : null;
    }

    /** Seeds an article (type 1) or a case report (type 2, with its case number) the lawyer wrote; returns its id. */
    public synchronized int seedArticle(LawpaServer.Account lawyer, int type, String subject, String body, String caseNo,
                                        String... keywords) throws JSONException {
        int id = nextId++;
        articles.add(new JSONObject().put("id", id).put("uid", lawyer.uid).put("type", type).put("subject", subject)
                .put("body", body).put("case", body).put("case_no", caseNo).put("imgurl", "").put("casetypename", keywords.length > 0 ? keywords[0] : "")
                .put("keywords", new JSONArray(keywords)).put("visit_count", 0).put("ct", String.valueOf(System.currentTimeMillis())));
        return id;
    }

    /** Seeds a client's question and the lawyer's answer to it; returns the question's id. */
    public synchronized int seedAnswer(LawpaServer.Account client, LawpaServer.Account lawyer, String issue, String answer,
                                       String... keywords) throws JSONException {
        int id = nextId++;
        String now = String.valueOf(System.currentTimeMillis());
        questions.add(new JSONObject().put("id", id).put("uid", client.uid).put("issue", issue).put("ct", now)
                .put("keywords", new JSONArray(keywords)).put("answers", new JSONArray().put(new JSONObject()
                        .put("id", nextId++).put("uid", lawyer.uid).put("answer", answer).put("ct", now))));
        return id;
    }

    /** Whether the user follows the lawyer. */
    public synchronized boolean follows(LawpaServer.Account user, LawpaServer.Account lawyer) {
        return follows.containsKey(user.uid) && follows.get(user.uid).contains(lawyer.uid);
    }

    private Set<String> marks(String what, Object id) {
        return marks.computeIfAbsent(what + "/" + id, k -> new HashSet<>());
    }

    private static String uidOf(LawpaServer.Account account) {
        return account == null ? "" : account.uid;
    }

    /** The lawyer's evaluations as the page shows them: with the client's name, the average rating, a grade and ct in ms. */
    private List<JSONObject> evaluations(String uid) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject j : judgementsOf(uid)) {
            LawpaServer.Account client = server.accountByUid(j.optString("uid"));
            float avg = (j.optInt("prodegree") + j.optInt("responsespeed") + j.optInt("attitude")) / 3f;
            list.add(new JSONObject(j.toString()).put("advice_no", "J" + j.optInt("id")).put("avg", avg)
                    .put("grade", avg >= 4 ? "好评" : avg >= 3 ? "中评" : "差评")
                    .put("username", client == null ? "" : client.profile.optString("username"))
                    .put("avatarobject", client == null ? "" : client.profile.optString("avatarobject")));
        }
        return list;
    }

    /** The articles of this type (0: any), of the lawyer (empty: any), newest first. */
    private List<JSONObject> articlesOf(String uid, int type) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : articles) {
            if ((uid.isEmpty() || a.optString("uid").equals(uid)) && (type == 0 || a.optInt("type") == type)) {
                list.add(0, a);
            }
        }
        return list;
    }

    /** The questions the lawyer answered, newest first, each with the lawyer's answer as lawyer_solve. */
    private List<JSONObject> answeredBy(String uid) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject q : questions) {
            JSONArray answers = q.getJSONArray("answers");
            for (int i = 0; i < answers.length(); i++) {
                if (answers.getJSONObject(i).optString("uid").equals(uid)) {
                    list.add(0, new JSONObject().put("id", q.getInt("id")).put("issue", q.getString("issue"))
                            .put("lawyer_solve", answers.getJSONObject(i)));
                    break;
                }
            }
        }
        return list;
    }

    private JSONObject find(List<JSONObject> list, String id) {
        for (JSONObject o : list) {
            if (o.optString("id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** The author of an article or an answer, as the column screens show them. */
    private JSONObject author(String uid) throws JSONException {
        LawpaServer.Account a = server.accountByUid(uid);
        JSONObject p = a == null ? new JSONObject() : a.profile;
        return new JSONObject().put("uid", Integer.parseInt(uid)).put("realname", p.optString("realname"))
                .put("avatarobject", p.optString("avatarobject")).put("profile", p.optString("workplace"))
                .put("title", p.optInt("isvip") == 1 ? "VIP律师" : "").put("isvip", p.optInt("isvip"));
    }

    /**
     * Adds to the lawyer's info (lawyerInfo, getInfo) what the public page shows beside the profile: the counts
     * from the lawyer's records, whether the viewer follows the lawyer, the area names and the share link.
     */
    synchronized JSONObject publicPage(JSONObject info, LawpaServer.Account lawyer, LawpaServer.Account viewer) throws JSONException {
        List<JSONObject> evaluations = evaluations(lawyer.uid);
        int good = 0;
        for (JSONObject e : evaluations) {
            good += e.getDouble("avg") >= 4 ? 1 : 0;
        }
        int fans = 0;
        for (Set<String> followed : follows.values()) {
            fans += followed.contains(lawyer.uid) ? 1 : 0;
        }
        JSONObject services = services(lawyer).getJSONObject("list");
        int open = 0;
        for (java.util.Iterator<String> ids = services.keys(); ids.hasNext(); ) {
            open += services.getJSONObject(ids.next()).optInt("status") == 1 ? 1 : 0;
        }
        JSONObject province = server.areas.optJSONObject(info.optString("provinceid"));
        JSONObject city = server.areas.optJSONObject(info.optString("cityid"));
        for (String text : new String[]{"profile", "careerandhonors", "experience"}) {
            info.put(text, info.optString(text));
        }
        if (!info.has("atcasetypes")) {
            info.put("atcasetypes", new JSONObject());
        }
        return info.put("serviceitemlist", services(lawyer)).put("service_count", open)
                .put("judgements_count", evaluations.size()).put("fans_count", fans)
                .put("favorable_reception", evaluations.isEmpty() ? 0 : good * 100 / evaluations.size())
                .put("inquiries", answeredBy(lawyer.uid).size()).put("article_count", articlesOf(lawyer.uid, 0).size())
                .put("focusstatus", viewer != null && follows(viewer, lawyer) ? 1 : 0)
                .put("level", info.optInt("level")).put("active", info.optInt("active"))
                .put("provincename", province == null ? "" : province.optString("name"))
                .put("cityname", city == null ? "" : city.optString("name"))
                .put("share_url", "http://127.0.0.1:" + LawpaServer.PORT + "/share/lawyer?uid=" + lawyer.uid);
    }

    /** The route's answer for a client asking for a lawyer's service: the order it has, or a new one to pay. */
    private JSONObject serviceOrder(LawpaServer.Request r, boolean create) throws JSONException {
        LawpaServer.Account client = server.byToken(r.token);
        LawpaServer.Account lawyer = server.accountByUid(r.get("touid"));
        if (client == null || lawyer == null) {
            return LawpaServer.fail(client == null ? "请先登录" : "律师不存在");
        }
        JSONObject service = openService(lawyer, r.get("serviceitemid"));
        if (service == null) {
            return LawpaServer.fail("该律师未开通此服务");
        }
        String key = client.uid + "/" + lawyer.uid + "/" + r.get("serviceitemid");
        JSONObject order = serviceOrders.get(key);
        if (!create) {
            // 0: no order yet, 2: ordered and not paid, 3: paid, the chat is open.
            return LawpaServer.ok(order == null ? new JSONObject().put("process", 0)
                    : new JSONObject(order.toString()).put("process", order.getBoolean("paid") ? 3 : 2));
        }
        if (!r.get("amount").equals(service.optString("price"))) {
            return LawpaServer.fail("服务价格已变更，请重新下单");
        }
        String adviceNo = String.valueOf(System.currentTimeMillis()) + nextId++;
        JSONObject created = new JSONObject().put("advice_no", adviceNo).put("paid", false);
        LawpaServer.PayOrder pay = server.payOrder(client, 1, new BigDecimal(service.getInt("price")).movePointLeft(2),
                service.getString("name"), () -> {
                    synchronized (this) {
                        server.group(adviceNo, lawyer, client);
                        try {
                            created.put("paid", true);
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                });
        created.put("order_no", pay.orderNo);
        serviceOrders.put(key, created);
        return LawpaServer.ok(new JSONObject(created.toString()));
    }

    /** The ids of the items on the account admin page; setProfile names the item it changes by them. */
    private static final int AVATAR = 1, AREA = 2, LICENSES = 3;

    /** The account admin page's items, as the lawyer's profile and its review statuses give them (1 approved, 0 pending). */
    private static JSONObject profiles(LawpaServer.Account lawyer, JSONObject areas) throws JSONException {
        JSONObject p = lawyer.profile;
        JSONObject area = new JSONObject().put("id", AREA).put("label", "执业地区").put("reason", "")
                .put("status", p.optInt("area_status", 1));
        for (String level : new String[]{"province", "city", "county"}) {
            JSONObject place = areas.optJSONObject(p.optString(level + "id"));
            area.put(level + "id", p.optString(level + "id")).put(level, place == null ? "" : place.optString("name"));
        }
        return new JSONObject()
                .put("avatar", new JSONObject().put("id", AVATAR).put("label", "头像").put("reason", "")
                        .put("avatarobject", p.optString("avatarobject")).put("status", p.optInt("avatar_status", 1)))
                .put("mobile", new JSONObject().put("label", "手机号").put("mobile", lawyer.mobile).put("reason", "").put("status", 1))
                .put("area", area)
                .put("licenses", new JSONObject().put("id", LICENSES).put("label", "律所").put("reason", "")
                        .put("workplace", p.optString("workplace")).put("status", p.optInt("licenses_status", 1))
                        .put("practicelicenseobject1", p.optString("practicelicenseobject1"))
                        .put("practicelicenseobject2", p.optString("practicelicenseobject2")));
    }

    /** The area (of those with a place) nearest to the "lng,lat" coordinate, with its parents: {county, city, province}. */
    private JSONObject[] place(String coordinate) throws JSONException {
        String[] at = coordinate.split(",");
        double lng = Double.parseDouble(at[0]), lat = Double.parseDouble(at[1]);
        JSONObject nearest = null;
        double best = Double.MAX_VALUE;
        for (java.util.Iterator<String> ids = server.areas.keys(); ids.hasNext(); ) {
            JSONObject area = server.areas.getJSONObject(ids.next());
            if (area.has("lng") && area.has("lat")) {
                double d = Math.pow(area.getDouble("lng") - lng, 2) + Math.pow(area.getDouble("lat") - lat, 2);
                if (d < best) {
                    best = d;
                    nearest = area;
                }
            }
        }
        JSONObject[] chain = new JSONObject[3];
        for (int i = 0; nearest != null && i < 3; i++) {
            chain[i] = nearest;
            nearest = server.areas.optJSONObject(nearest.optString("pid"));
        }
        return chain;
    }

    @Override
    public synchronized JSONObject route(LawpaServer.Request r) throws JSONException {
        switch (r.code) {
            case "profiles": {
                LawpaServer.Account lawyer = server.byToken(r.token);
                return lawyer == null ? LawpaServer.fail("请先登录") : LawpaServer.ok(profiles(lawyer, server.areas));
            }
            case "setProfile": {
                LawpaServer.Account lawyer = server.byToken(r.token);
                if (lawyer == null) {
                    return LawpaServer.fail("请先登录");
                }
                JSONObject p = lawyer.profile;
                switch (Integer.parseInt(r.get("id"))) {
                    case AVATAR:
                        // The new photo waits for review; the old one shows until then.
                        p.put("avatar_pending", r.get("avatarobject")).put("avatar_status", 0);
                        return LawpaServer.ok(new JSONObject());
                    case AREA: {
                        JSONObject[] chain = place(r.get("coordinate"));
                        if (chain[0] == null) {
                            return LawpaServer.fail("无法识别该地区");
                        }
                        // A county, its city and its province; a place two levels deep has no county.
                        JSONObject province = chain[2] != null ? chain[2] : chain[1];
                        JSONObject city = chain[2] != null ? chain[1] : chain[0];
                        JSONObject county = chain[2] != null ? chain[0] : null;
                        p.put("provinceid", province == null ? "" : province.optString("id")).put("cityid", city.optString("id"))
                                .put("countyid", county == null ? "" : county.optString("id")).put("area_status", 0);
                        JSONObject area = profiles(lawyer, server.areas).getJSONObject("area");
                        area.remove("id");
                        return LawpaServer.ok(area);
                    }
                    case LICENSES:
                        if (!r.get("workplace").isEmpty()) {
                            p.put("workplace", r.get("workplace"));
                        }
                        if (!r.get("practicelicenseobject1").isEmpty()) {
                            p.put("practicelicenseobject1", r.get("practicelicenseobject1"));
                        }
                        p.put("practicelicenseobject2", r.get("practicelicenseobject2")).put("licenses_status", 0);
                        return LawpaServer.ok(new JSONObject());
                    default:
                        return LawpaServer.fail("参数错误");
                }
            }
            case "replaceMobile": {
                LawpaServer.Account lawyer = server.byToken(r.token);
                String mobile = r.get("mobile");
                if (lawyer == null) {
                    return LawpaServer.fail("请先登录");
                }
                if (!server.useCode(mobile, r.get("code"))) {
                    return LawpaServer.fail("验证码错误");
                }
                if (server.account(mobile) != null) {
                    return LawpaServer.fail("该手机号已注册");
                }
                server.setMobile(lawyer, mobile);
                return LawpaServer.ok(new JSONObject().put("label", "手机号").put("mobile", mobile).put("status", 1).put("reason", ""));
            }
            case "unsubscribe": {
                LawpaServer.Account account = server.byToken(r.token);
                if (account == null) {
                    return LawpaServer.fail("请先登录");
                }
                server.removeAccount(account);
                return LawpaServer.ok(new JSONObject());
            }
            case "modify": {
                // The profile's fields one at a time: the sex, the fields of practice, the introduction.
                LawpaServer.Account lawyer = server.byToken(r.token);
                if (lawyer == null) {
                    return LawpaServer.fail("请先登录");
                }
                String sex = r.get("sex"), ids = r.get("atcasetypes");
                JSONObject types = ids.isEmpty() ? null : caseTypes(ids);
                if (!sex.isEmpty() && !sex.matches("[12]")) {
                    return LawpaServer.fail("请选择性别");
                }
                if (!ids.isEmpty() && (types == null || types.length() > 4)) {
                    return LawpaServer.fail(types == null ? "案件类型不存在" : "擅长领域最多选4项");
                }
                if (!sex.isEmpty()) {
                    lawyer.profile.put("sex", sex);
                }
                if (types != null) {
                    lawyer.profile.put("atcasetypes", types);
                }
                for (String field : new String[]{"profile", "careerandhonors", "experience"}) {
                    if (r.paras.containsKey(field)) {
                        lawyer.profile.put(field, r.get(field));
                    }
                }
                return LawpaServer.ok(new JSONObject());
            }
            case "setJxl": {
                LawpaServer.Account lawyer = server.byToken(r.token);
                if (lawyer == null) {
                    return LawpaServer.fail("请先登录");
                }
                lawyer.profile.put("is_chat", Integer.parseInt(r.get("is_chat")) == 1 ? 1 : 0);
                return LawpaServer.ok(new JSONObject());
            }
            case "lawyerServiceItemList": {
                LawpaServer.Account lawyer = server.byToken(r.token);
                if (lawyer == null) {
                    return LawpaServer.fail("请先登录");
                }
                JSONArray sorted = new JSONArray();
                for (String id : SERVICE_ITEMS.keySet()) {
                    sorted.put(Integer.parseInt(id));
                }
                return LawpaServer.ok(new JSONObject().put("list", serviceItems(lawyer)).put("sorted", sorted));
            }
            case "submitLawyerServicePrice": {
                LawpaServer.Account lawyer = server.byToken(r.token);
                JSONObject item = SERVICE_ITEMS.get(r.get("serviceitemid"));
                if (lawyer == null || item == null) {
                    return LawpaServer.fail(lawyer == null ? "请先登录" : "服务不存在");
                }
                int status = Integer.parseInt(r.get("status")), price = Integer.parseInt(r.get("price"));
                int min = item.getInt("min_price"), max = item.getInt("max_price");
                if (status == 1 && (price < min || max != 0 && price > max)) {
                    return LawpaServer.fail("报价不在该服务的价格范围内");
                }
                servicePrices.computeIfAbsent(lawyer.uid, uid -> new HashMap<>())
                        .put(r.get("serviceitemid"), new JSONObject().put("status", status == 1 ? 1 : 0).put("price", price));
                return LawpaServer.ok(new JSONObject());
            }
            case "customizeServiceList": {
                LawpaServer.Account lawyer = server.accountByUid(r.get("uid"));
                if (lawyer == null) {
                    return LawpaServer.fail("律师不存在");
                }
                List<JSONObject> list = customServices(lawyer);
                return LawpaServer.ok(new JSONObject().put("total", list.size()).put("list", new JSONArray(list)));
            }
            case "setCustomizeService": {
                // A new upgrade service (id 0) or a change to one of the lawyer's own.
                LawpaServer.Account lawyer = server.byToken(r.token);
                if (lawyer == null) {
                    return LawpaServer.fail("请先登录");
                }
                JSONObject service = null;
                for (JSONObject each : customServices(lawyer)) {
                    if (each.getString("id").equals(r.get("id"))) {
                        service = each;
                    }
                }
                if (service == null && !r.get("id").equals("0")) {
                    return LawpaServer.fail("服务不存在");
                }
                int icon = Integer.parseInt(r.get("icon"));
                if (!r.get("price").matches("[1-9]\\d*") || !r.get("days").matches("[1-9]\\d*") || icon < 0 || icon > 12) {
                    return LawpaServer.fail("请正确填写价格、服务时长和图标");
                }
                long now = System.currentTimeMillis() / 1000;
                if (service == null) {
                    service = new JSONObject().put("id", String.valueOf(nextCustomService++)).put("uid", lawyer.uid)
                            .put("ct", String.valueOf(now)).put("limit_type", "0");
                    customServices(lawyer).add(service);
                }
                service.put("name", r.get("name")).put("desc", r.get("desc")).put("price", r.get("price")).put("days", r.get("days"))
                        .put("icon_code", String.valueOf(icon)).put("is_call", r.get("is_call")).put("status", r.get("status"))
                        .put("ut", String.valueOf(now));
                return LawpaServer.ok(service);
            }
            case "lawyerJudgementList": {
                LawpaServer.Account lawyer = server.byToken(r.token);
                if (lawyer == null) {
                    return LawpaServer.fail("请先登录");
                }
                JSONObject reply = page(judgementsOf(lawyer.uid), r, "judgementList");
                return LawpaServer.ok(reply.put("userList", users(reply.getJSONArray("judgementList"))));
            }
            case "getInfo": {
                if (!"Lawyer".equals(r.controller)) {
                    return null;
                }
                LawpaServer.Account lawyer = server.accountByUid(r.get("uid"));
                if (lawyer == null) {
                    return LawpaServer.fail("律师不存在");
                }
                JSONObject info = publicPage(new JSONObject(lawyer.profile.toString()), lawyer, server.byToken(r.token));
                return LawpaServer.ok(info.put("practiceyear", info.optInt("practiceyear")));
            }
            case "getServiceItemsForUser": {
                LawpaServer.Account lawyer = server.accountByUid(r.get("touid"));
                if (lawyer == null) {
                    return LawpaServer.fail("律师不存在");
                }
                JSONArray list = new JSONArray();
                JSONArray sorted = services(lawyer).getJSONArray("sorted");
                for (int i = 0; i < sorted.length(); i++) {
                    JSONObject item = openService(lawyer, sorted.getString(i));
                    if (item != null) {
                        list.put(new JSONObject(item.toString()).put("service_duration", "")
                                .put("price_str", new BigDecimal(item.getInt("price")).movePointLeft(2).toPlainString() + "元/次"));
                    }
                }
                return LawpaServer.ok(new JSONObject().put("list", list).put("total", list.length()));
            }
            case "serviceRecord": {
                // Each evaluated service is a record of the lawyer's.
                JSONArray list = new JSONArray();
                for (JSONObject e : evaluations(r.get("touid"))) {
                    list.put(new JSONObject().put("id", e.getInt("id")).put("uid", e.getString("uid")).put("ct", e.getString("ct"))
                            .put("ct_str", new SimpleDateFormat("yyyy-MM-dd").format(new Date(e.getLong("ct"))))
                            .put("content", "为" + e.getString("username") + "提供了" + e.getString("serviceitemname") + "服务"));
                }
                return LawpaServer.ok(new JSONObject().put("list", list).put("total", list.length()));
            }
            case "getNewList":
                return LawpaServer.ok(page(evaluations(r.get("touid")), r, "judgementList"));
            case "newList": {
                JSONObject reply = page(evaluations(r.get("touid")), r, "judgementList");
                JSONArray list = reply.getJSONArray("judgementList");
                JSONObject advices = new JSONObject();
                for (int i = 0; i < list.length(); i++) {
                    advices.put(list.getJSONObject(i).getString("advice_no"),
                            new JSONObject().put("requirement", list.getJSONObject(i).getString("serviceitemname")));
                }
                return LawpaServer.ok(reply.put("adviceList", advices).put("userList", users(list)));
            }
            case "superiorQuality": {
                // The best evaluations (four stars and up), at most three.
                JSONArray list = new JSONArray();
                for (JSONObject e : evaluations(r.get("touid"))) {
                    if (e.getDouble("avg") >= 4 && list.length() < 3) {
                        list.put(e);
                    }
                }
                return LawpaServer.ok(new JSONObject().put("list", list));
            }
            case "getList":
                if ("Articles".equals(r.controller)) {
                    return LawpaServer.ok(page(articlesOf(r.get("uid"), Integer.parseInt(r.get("type"))), r, "articles"));
                } else if ("BoutiqueQa".equals(r.controller)) {
                    return LawpaServer.ok(page(answeredBy(r.get("uid")), r, "list"));
                }
                return null;
            case "BoutiqueQaList":
                return LawpaServer.ok(page(answeredBy(r.get("touid")), r, "list"));
            case "articleList": {
                List<JSONObject> list = articlesOf(r.get("uid"), Integer.parseInt(r.get("type")));
                list.remove(find(list, r.get("id")));
                JSONObject reply = page(list, r, "articles");
                JSONObject authors = new JSONObject();
                for (JSONObject a : list) {
                    authors.put(a.getString("uid"), author(a.getString("uid")));
                }
                return LawpaServer.ok(reply.put("authors", authors));
            }
            case "articleInfo": {
                JSONObject article = find(articles, r.get("id"));
                if (article == null) {
                    return LawpaServer.fail("文章不存在");
                }
                article.put("visit_count", article.getInt("visit_count") + 1);
                return LawpaServer.ok(new JSONObject(article.toString()).put("author", author(article.getString("uid")))
                        .put("is_collect", marks("article", article.get("id")).contains(uidOf(server.byToken(r.token)))));
            }
            case "articleCollect": {
                LawpaServer.Account user = server.byToken(r.token);
                if (user == null || find(articles, r.get("id")) == null) {
                    return LawpaServer.fail(user == null ? "请先登录" : "文章不存在");
                }
                Set<String> collectors = marks("article", r.get("id"));
                boolean flag = collectors.add(user.uid) || !collectors.remove(user.uid);
                return LawpaServer.ok(new JSONObject().put("flag", flag));
            }
            case "BoutiqueQaInfo": {
                JSONObject q = find(questions, r.get("id"));
                if (q == null) {
                    return LawpaServer.fail("问题不存在");
                }
                String viewer = uidOf(server.byToken(r.token));
                JSONArray solves = new JSONArray();
                JSONArray answers = q.getJSONArray("answers");
                for (int i = 0; i < answers.length(); i++) {
                    JSONObject answer = answers.getJSONObject(i);
                    Set<String> favours = marks("answer", answer.get("id"));
                    solves.put(author(answer.getString("uid")).put("uid", answer.getString("uid")).put("id", answer.get("id"))
                            .put("answer", answer.getString("answer")).put("ct", answer.getString("ct")).put("keywords", q.get("keywords"))
                            .put("is_favour", favours.contains(viewer)).put("count", favours.size()));
                }
                Set<String> collectors = marks("question", q.get("id"));
                return LawpaServer.ok(new JSONObject(q.toString()).put("lawyer_solves", solves)
                        .put("collection", String.valueOf(collectors.size())).put("is_collect", collectors.contains(viewer)));
            }
            case "collect":
            case "favour": {
                // Collecting a question, favouring an answer: once per user.
                LawpaServer.Account user = server.byToken(r.token);
                if (user == null) {
                    return LawpaServer.fail("请先登录");
                }
                Set<String> who = marks(r.code.equals("collect") ? "question" : "answer", r.get("id"));
                who.add(user.uid);
                return LawpaServer.ok(new JSONObject().put("count", String.valueOf(who.size())));
            }
            case "focus": {
                // Advice/focus and Userfocus/focus: following the lawyer, or no longer.
                LawpaServer.Account user = server.byToken(r.token);
                LawpaServer.Account lawyer = server.accountByUid(r.get("tuid"));
                if (user == null || lawyer == null) {
                    return LawpaServer.fail(user == null ? "请先登录" : "律师不存在");
                }
                Set<String> followed = follows.computeIfAbsent(user.uid, k -> new HashSet<>());
                boolean now = followed.add(lawyer.uid) || !followed.remove(lawyer.uid);
                return LawpaServer.ok(new JSONObject().put("focusstatus", now));
            }
            case "onlineAdvice": {
                LawpaServer.Account client = server.byToken(r.token);
                LawpaServer.Account lawyer = server.accountByUid(r.get("touid"));
                if (client == null || lawyer == null) {
                    return LawpaServer.fail(client == null ? "请先登录" : "律师不存在");
                }
                String adviceNo = String.valueOf(System.currentTimeMillis()) + nextId++;
                server.group(adviceNo, lawyer, client);
                return LawpaServer.ok(new JSONObject().put("advice_no", adviceNo));
            }
            case "getNotBidAdviceProcess":
                return serviceOrder(r, false);
            case "requestNotBidAdvice":
                return serviceOrder(r, true);
            default:
                return null;
        }
    }
}
