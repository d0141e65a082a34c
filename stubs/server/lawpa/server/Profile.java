// Part of the server stand-in: the lawyer's profile, prices, account admin, public page and evaluations (issue 22).
package lawpa.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Profile implements LawpaServer.Part {
    private final LawpaServer server;
    /** The evaluations clients left, newest last: {lawyer_uid, ct, serviceitemname, uid (the client), content, ratings}. */
    private final List<JSONObject> judgements = new ArrayList<>();

    Profile(LawpaServer server) {
        this.server = server;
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
