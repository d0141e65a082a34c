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

    @Override
    public synchronized JSONObject route(LawpaServer.Request r) throws JSONException {
        switch (r.code) {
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
