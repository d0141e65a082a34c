// Part of the server stand-in: the lawyer's profile, prices, account admin, public page and evaluations (issue 22).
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
                .put("ct", String.valueOf(System.currentTimeMillis() / 1000)).put("serviceitemname", service)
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
            default:
                return null;
        }
    }
}
