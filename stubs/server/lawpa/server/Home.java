// Part of the server stand-in: the home dashboard, help centre, feedback and settings.
// It keeps the help articles and their categories, the feedback lawyers sent, and answers the
// region lookup, the no-free-consultation and case-push switches; the areas, banners, notices and
// the release it seeds live in the core (LawpaServer).
package lawpa.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Home implements LawpaServer.Part {
    private final LawpaServer server;
    /** Help articles ({id, cid, cate, subject, answer, ct, pv, hot}) and categories (cid -> name). */
    public final List<JSONObject> helpers = new ArrayList<>();
    public final JSONObject helperCates = new JSONObject();
    /** Feedback as sent ({uid, type, content, file, time}). */
    public final List<JSONObject> feedbacks = new ArrayList<>();

    Home(LawpaServer server) {
        this.server = server;
    }

    /** An area of the region table, under its parent (pid "0": a province), at this position. */
    public synchronized void seedArea(String id, String pid, String name, String lng, String lat) throws JSONException {
        server.addArea(id, pid, name);
        server.areas.getJSONObject(id).put("lng", lng).put("lat", lat);
    }

    /** A banner of the lawyers' home: code "outsidelink" (link: the page), or another code with extend {controller, id}. */
    public synchronized void seedBanner(String name, String code, String link, JSONObject extend) throws JSONException {
        server.banners.put(new JSONObject().put("id", String.valueOf(server.banners.length() + 1)).put("name", name)
                .put("code", code).put("params", link).put("url", "").put("extend", extend));
    }

    public synchronized void seedNotice(String name, String content) throws JSONException {
        server.notices.put(new JSONObject().put("id", String.valueOf(server.notices.length() + 1)).put("name", name)
                .put("content", content).put("ut", String.valueOf(System.currentTimeMillis())));
    }

    /** A help article in its category; a hot one is also listed on the help centre's first page. */
    public synchronized void seedHelp(String cid, String cate, String subject, String answer, boolean hot) throws JSONException {
        helperCates.put(cid, cate);
        helpers.add(new JSONObject().put("id", String.valueOf(helpers.size() + 1)).put("cid", cid).put("cate", cate)
                .put("subject", subject).put("answer", answer).put("ct", String.valueOf(System.currentTimeMillis() / 1000))
                .put("pv", "0").put("hot", hot));
    }

    /** The release the backend offers: its version code (id), the lowest version code still allowed, its name and notes. */
    public void seedRelease(int id, int minver, String ver, String desc) throws JSONException {
        server.release.put("id", String.valueOf(id)).put("minver", String.valueOf(minver)).put("ver", ver)
                .put("updatedesc", desc).put("downloadurl", "http://127.0.0.1:" + LawpaServer.PORT + "/lawyer-" + ver + ".apk");
    }

    /** The licence tips that lawyerInfo gives this lawyer (status -3: the licence must be replaced). */
    public void seedLicenceTips(LawpaServer.Account account, int status, String msg) throws JSONException {
        account.profile.put("tips", new JSONObject().put("status", status).put("msg", msg));
    }

    @Override
    public synchronized JSONObject route(LawpaServer.Request r) throws JSONException {
        switch (r.code) {
            case "getList":
                return "helpers".equalsIgnoreCase(r.get("c")) ? helpList(r) : null;
            case "getInfo": {
                if (!"helpers".equalsIgnoreCase(r.get("c"))) {
                    return null;
                }
                for (JSONObject article : helpers) {
                    if (article.getString("id").equals(r.get("id"))) {
                        article.put("pv", String.valueOf(article.getInt("pv") + 1));
                        return LawpaServer.ok(article);
                    }
                }
                return LawpaServer.fail("内容不存在");
            }
            case "getRegion":
                return region(r.get("coordinate"));
            case "nofree":
            case "casePush": {
                LawpaServer.Account account = server.byToken(r.token);
                if (account == null) {
                    return LawpaServer.fail("请先登录");
                }
                String value = r.get(r.code);
                if (!value.equals("0") && !value.equals("1")) {
                    return LawpaServer.fail("参数错误");
                }
                account.profile.put(r.code.equals("nofree") ? "nofree" : "iscasepush", Integer.parseInt(value));
                return LawpaServer.ok(new JSONObject());
            }
            case "feedback": {
                LawpaServer.Account account = server.byToken(r.token);
                if (account == null) {
                    return LawpaServer.fail("请先登录");
                }
                if (!r.get("feedback_typeid").matches("[123]")) {
                    return LawpaServer.fail("请选择反馈类型");
                }
                if (r.get("content").isEmpty()) {
                    return LawpaServer.fail("请输入反馈内容");
                }
                feedbacks.add(new JSONObject().put("uid", account.uid).put("type", Integer.parseInt(r.get("feedback_typeid")))
                        .put("content", r.get("content")).put("file", r.get("feedback"))
                        .put("time", System.currentTimeMillis() / 1000));
                return LawpaServer.ok(new JSONObject());
            }
            default:
                return null;
        }
    }

    /** The hot articles (is_hot 1) or those of one category (cid), with every category. */
    private JSONObject helpList(LawpaServer.Request r) throws JSONException {
        JSONArray list = new JSONArray();
        boolean hot = r.get("is_hot").equals("1");
        for (JSONObject article : helpers) {
            if (hot ? article.getBoolean("hot") : article.getString("cid").equals(r.get("cid"))) {
                list.put(article);
            }
        }
        return LawpaServer.ok(new JSONObject().put("cates", helperCates).put("list", list).put("total", list.length()));
    }

    /** The area nearest to "lng,lat", with its province and city (a province's own city and district where it has none below). */
    private JSONObject region(String coordinate) throws JSONException {
        String[] at = coordinate.split(",");
        if (at.length != 2 || !at[0].matches("-?[\\d.]+") || !at[1].matches("-?[\\d.]+")) {
            return LawpaServer.fail("坐标格式不正确");
        }
        JSONObject nearest = null;
        double best = Double.MAX_VALUE;
        for (Iterator<String> ids = server.areas.keys(); ids.hasNext(); ) {
            JSONObject area = server.areas.getJSONObject(ids.next());
            if (!area.has("lng")) {
                continue;
            }
            double dx = area.getDouble("lng") - Double.parseDouble(at[0]);
            double dy = area.getDouble("lat") - Double.parseDouble(at[1]);
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                nearest = area;
            }
        }
        if (nearest == null) {
            return LawpaServer.fail("未找到该地区");
        }
        List<JSONObject> chain = new ArrayList<>();
        for (JSONObject area = nearest; area != null && area.has("lng"); area = server.areas.optJSONObject(area.getString("pid"))) {
            chain.add(0, area);
        }
        String[] levels = {"province_data", "city_data", "district_data"};
        JSONObject data = new JSONObject();
        for (int i = 0; i < levels.length; i++) {
            JSONObject area = chain.get(Math.min(i, chain.size() - 1));
            data.put(levels[i], new JSONObject().put("id", area.getString("id")).put("name", area.getString("name")));
        }
        return LawpaServer.ok(data);
    }
}
