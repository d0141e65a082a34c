// Stand-in for the app's backend (the lawpa web API and its push server) and for the SMS gateway:
// one HTTP server on loopback, started in-process by the tests and by README's start command. It
// keeps its own state (accounts, SMS codes, tokens) and answers each route the app calls in the
// {result, msg, data} envelope the app's parsing code reads. Accounts that clients would have
// registered are given as a seed by the run or the test (addAccount).
package lawpa.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LawpaServer {
    /** The port that lawpa_url and push_url in res/values/strings.xml name. */
    public static final int PORT = 8089;

    /** A registered account, as the backend keeps it: its profile holds the fields the app reads. */
    public static class Account {
        public final String uid;
        public String mobile;
        public final JSONObject profile = new JSONObject();
        public String token;
        public String rongToken;
        /** The balance in yuan, and its log: every credit and debit the backend made ({amount, note, time}). */
        public BigDecimal balance = BigDecimal.ZERO;
        public final JSONArray balanceLog = new JSONArray();
        /** The lawyer's favourite customers (collectCustomer): client uid -> {uid, from_id, remark, time}. */
        public final Map<String, JSONObject> customers = new LinkedHashMap<>();

        Account(String uid, String mobile, int usertype, String name) {
            this.uid = uid;
            this.mobile = mobile;
            try {
                profile.put("uid", uid).put("mobile", mobile).put("usertype", String.valueOf(usertype))
                        .put("username", name).put("realname", name).put("nickname", name)
                        .put("avatarobject", "").put("groupid", 0).put("isvip", 0).put("nofree", 0)
                        .put("lat", "null").put("lng", "null").put("provinceid", "").put("cityid", "")
                        .put("countyid", "0").put("authstatus", "0").put("infostatus", "0")
                        .put("practiceyear", "").put("workplace", "").put("mpcode", "").put("vip_et", 0);
                // The lawyer's red packet for clients, in fen (setCoupon; 0: none).
                profile.put("coupon", 0);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        public int usertype() {
            return Integer.parseInt(profile.optString("usertype"));
        }
    }

    /** A chat group: the conversation of a consultation or an order (its advice_no) between a lawyer and a client. */
    public static class Group {
        public final String adviceNo;
        public final Account lawyer;
        public final Account client;
        /** What the chat screens read of the group (rounds, times, state); kept by the chat part. */
        public final JSONObject info = new JSONObject();

        Group(String adviceNo, Account lawyer, Account client) {
            this.adviceNo = adviceNo;
            this.lawyer = lawyer;
            this.client = client;
        }
    }

    /**
     * An order the lawyer pays in PayModeActivity (VIP, a case view or deposit, a paid call, a service, a gift):
     * the screen that sends the lawyer there names its order_no; paying it runs onPaid.
     */
    public static class PayOrder {
        public final String orderNo;
        public final Account payer;
        public final int amountType;
        public final BigDecimal amount;
        public final String title;
        final Runnable onPaid;
        public boolean paid;

        PayOrder(String orderNo, Account payer, int amountType, BigDecimal amount, String title, Runnable onPaid) {
            this.orderNo = orderNo;
            this.payer = payer;
            this.amountType = amountType;
            this.amount = amount;
            this.title = title;
            this.onPaid = onPaid;
        }
    }

    /** A part of the backend (one area of the app's jobs): answers the routes it knows, and null to the others. */
    interface Part {
        JSONObject route(Request r) throws JSONException;
    }

    /** One decoded request: the route's code, its parameters and the caller's token. */
    static class Request {
        String code;
        /** The controller of a literal ?m=&c=&a= route ("c"), which tells two routes of one action apart. */
        String controller;
        final Map<String, String> paras = new HashMap<>();
        String token = "";
        /** The files of a multipart upload, by field name. */
        final Map<String, byte[]> files = new HashMap<>();

        String get(String key) {
            String v = paras.get(key);
            return v == null ? "" : v;
        }
    }

    private final HttpServer http;
    private final Map<String, String> apiCodes = new HashMap<>();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** The SMS gateway: the last code "sent" to each mobile. */
    private final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    private final Random random = new Random();
    /** The app release the backend offers (the "start" answer): the app's own version unless a seed sets a newer one. */
    public final JSONObject release = json("{\"id\":\"1\",\"minver\":\"1\",\"ver\":\"1.0\",\"updatedesc\":\"\",\"downloadurl\":\"\"}");
    /** The region table (id -> {id, pid, name, __childs}); seeded by the run or the test (addArea). */
    public final JSONObject areas = new JSONObject();
    /** The case types: categories, each with its types ({id, name, __childs: [{id, pid, name}]}); seeded (addCaseType). */
    public final JSONArray caseTypes = new JSONArray();
    /** Banners of the lawyers' home page ({url, code, ...}); seeded by the run or the test. */
    public final JSONArray banners = new JSONArray();
    /** Notices shown on the lawyers' home page; seeded by the run or the test. */
    public final JSONArray notices = new JSONArray();
    private int nextUid = 1000;
    /** The chat groups by advice_no. */
    public final Map<String, Group> groups = new ConcurrentHashMap<>();
    /** The files uploaded to the backend, by the path they are served at. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** The orders to pay by order_no. */
    public final Map<String, PayOrder> payOrders = new ConcurrentHashMap<>();
    private int nextOrder = 1;
    /** The parts of the backend beside the start and login routes below, tried in turn. */
    private final List<Part> parts = new ArrayList<>();
    public final Home home = part(new Home(this));
    public final Signup signup = part(new Signup(this));
    public final FreeAdvice freeAdvice = part(new FreeAdvice(this));
    public final Bids bids = part(new Bids(this));
    public final Chat chat = part(new Chat(this));
    public final Orders orders = part(new Orders(this));
    public final Money money = part(new Money(this));
    public final Cases cases = part(new Cases(this));
    public final Profile profile = part(new Profile(this));
    public final SystemMessages systemMessages = part(new SystemMessages(this));

    private LawpaServer() throws IOException {
        // The server dispatches on what the app's apis table says each m/c/a route is.
        for (String line : Files.readAllLines(new File("src/main/apis/apis.tsv").toPath(), StandardCharsets.UTF_8)) {
            String[] col = line.split("\t");
            apiCodes.put((col[3] + "/" + col[4]).toLowerCase(), col[0]);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::handle);
        http.createContext("/mpcode/", profile::mpcode);
        http.start();
    }

    private <T extends Part> T part(T part) {
        parts.add(part);
        return part;
    }

    public static LawpaServer start() {
        try {
            return new LawpaServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** Seeds an account that a client would have registered. */
    public synchronized Account addAccount(String mobile, int usertype, String name) {
        Account account = new Account(String.valueOf(nextUid++), mobile, usertype, name);
        accounts.put(mobile, account);
        return account;
    }

    public Account account(String mobile) {
        return accounts.get(mobile);
    }

    /** Seeds a region under its parent region ("0": the country), listing it among the parent's __childs. */
    public synchronized void addArea(String id, String pid, String name) {
        try {
            if (!areas.has(pid)) {
                areas.put(pid, new JSONObject().put("id", pid).put("pid", "").put("name", "全国").put("__childs", new JSONObject()));
            }
            areas.getJSONObject(pid).getJSONObject("__childs").put(id, 0);
            JSONObject known = areas.optJSONObject(id);
            areas.put(id, new JSONObject().put("id", id).put("pid", pid).put("name", name)
                    .put("__childs", known != null ? known.getJSONObject("__childs") : new JSONObject()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Seeds a case type: a category (pid "0"), or a type under the category pid. */
    public synchronized void addCaseType(String id, String pid, String name) {
        try {
            JSONObject type = new JSONObject().put("id", id).put("pid", pid).put("name", name).put("__childs", new JSONArray());
            if (pid.equals("0")) {
                caseTypes.put(type);
            } else {
                caseType(pid).getJSONArray("__childs").put(type);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The case type or category of this id, or null. */
    JSONObject caseType(String id) {
        for (int i = 0; i < caseTypes.length(); i++) {
            JSONObject category = caseTypes.optJSONObject(i);
            if (category.optString("id").equals(id)) {
                return category;
            }
            JSONArray types = category.optJSONArray("__childs");
            for (int j = 0; j < types.length(); j++) {
                if (types.optJSONObject(j).optString("id").equals(id)) {
                    return types.optJSONObject(j);
                }
            }
        }
        return null;
    }

    /** The chat group of this advice_no, opened between the lawyer and the client if it is new. */
    public synchronized Group group(String adviceNo, Account lawyer, Account client) {
        Group group = groups.get(adviceNo);
        if (group == null) {
            group = new Group(adviceNo, lawyer, client);
            groups.put(adviceNo, group);
        }
        return group;
    }

    /** A new order for the payer to pay; paying it runs onPaid. */
    public synchronized PayOrder payOrder(Account payer, int amountType, BigDecimal amount, String title, Runnable onPaid) {
        PayOrder order = new PayOrder(String.format("P%08d", nextOrder++), payer, amountType, amount, title, onPaid);
        payOrders.put(order.orderNo, order);
        return order;
    }

    /** Adds the amount (negative: takes it) to the balance and logs it. */
    public synchronized void credit(Account account, BigDecimal amount, String note) {
        account.balance = account.balance.add(amount);
        try {
            account.balanceLog.put(new JSONObject().put("amount", amount.toPlainString()).put("note", note)
                    .put("time", System.currentTimeMillis() / 1000));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Removes the account, as when its owner deletes it: its mobile and token no longer log in. */
    synchronized void removeAccount(Account account) {
        accounts.remove(account.mobile);
        account.token = null;
    }

    /** Saves the client among the lawyer's favourite customers (from_id: where the lawyer met the client). */
    public synchronized void collectCustomer(Account lawyer, Account client, String fromId) {
        try {
            lawyer.customers.put(client.uid, new JSONObject().put("uid", client.uid).put("from_id", fromId)
                    .put("remark", "").put("time", System.currentTimeMillis() / 1000));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The code the SMS gateway last sent to this mobile, or null. */
    public String sentCode(String mobile) {
        return sentCodes.get(mobile);
    }

    /** Whether this is the code last sent to the mobile; a right code is used up. */
    boolean useCode(String mobile, String code) {
        String sent = sentCodes.get(mobile);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        sentCodes.remove(mobile);
        return true;
    }

    /** A new session of the account (its token and IM token), as the login routes answer it. */
    JSONObject session(Account account) throws JSONException {
        account.token = UUID.randomUUID().toString();
        account.rongToken = UUID.randomUUID().toString();
        return user(account);
    }

    /** Gives the account another mobile (binding one, or replacing it). */
    synchronized void setMobile(Account account, String mobile) throws JSONException {
        accounts.remove(account.mobile);
        account.mobile = mobile;
        account.profile.put("mobile", mobile);
        accounts.put(mobile, account);
    }

    /** Makes every token given so far invalid, as when a session expires. */
    public void expireTokens() {
        for (Account account : accounts.values()) {
            account.token = null;
        }
    }

    Account accountByUid(String uid) {
        for (Account account : accounts.values()) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        return null;
    }

    Account byToken(String token) {
        for (Account account : accounts.values()) {
            if (token != null && token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    /** Keeps an uploaded file and gives the address it is served at. */
    String keepFile(String path, byte[] content) {
        uploads.put("/files/" + path, content == null ? new byte[0] : content);
        return "http://127.0.0.1:" + PORT + "/files/" + path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = uploads.get(exchange.getRequestURI().getPath());
        if (body == null) {
            String reply;
            try {
                reply = dispatch(decode(exchange)).toString();
            } catch (Exception e) {
                reply = fail(String.valueOf(e)).toString();
            }
            body = reply.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Reads the route and the parameters, whether sent as the app's Base64 "data" or as plain fields. */
    private Request decode(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        Map<String, byte[]> files = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> multipart = new HashMap<>();
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart = parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), files);
            params.putAll(multipart);
        } else {
            params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        Request request = new Request();
        request.files.putAll(files);
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/push/")) {
            request.code = path.substring("/push/".length());
        } else {
            String code = apiCodes.get((params.get("c") + "/" + params.get("a")).toLowerCase());
            request.code = code != null ? code : params.get("a");
            request.controller = params.get("c");
        }
        if (params.containsKey("data")) {
            JSONObject data = new JSONObject(new String(Base64.getMimeDecoder().decode(params.get("data")), StandardCharsets.UTF_8));
            JSONObject paras = data.optJSONObject("paras");
            if (paras != null) {
                for (java.util.Iterator<String> keys = paras.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    request.paras.put(key, URLDecoder.decode(paras.optString(key), "UTF-8"));
                }
            }
            request.token = data.optString("usertoken");
            // The route (m, c, a) and an upload's file parts travel beside "data".
            for (Map.Entry<String, String> field : params.entrySet()) {
                request.paras.putIfAbsent(field.getKey(), field.getValue());
            }
        } else {
            request.paras.putAll(params);
        }
        if (request.token.isEmpty() && request.paras.containsKey("usertoken")) {
            request.token = request.paras.get("usertoken");
        }
        return request;
    }

    private JSONObject dispatch(Request r) throws JSONException {
        switch (r.code) {
            case "start":
                return ok(new JSONObject().put("version", "1").put("appReleaseInfo", release));
            case "getAreas":
                return ok(new JSONObject().put("version", "1").put("lists", areas));
            case "caseTypes":
                return ok(new JSONObject().put("lists", caseTypes));
            case "getLawyerBanner":
                // The home page reads this reply whole, as {bannerBean: [...]}.
                return ok(new JSONObject()).put("bannerBean", banners);
            case "noticeList":
                return ok(new JSONObject().put("list", notices));
            case "setActive": {
                Account account = byToken(r.token);
                if (account == null) {
                    return fail("请先登录");
                }
                account.profile.put("active", r.get("active"));
                return ok(new JSONObject());
            }
            case "LawyerAuthStatus": {
                Account account = accountByUid(r.get("uid"));
                if (account == null) {
                    return fail("律师不存在");
                }
                return ok(new JSONObject().put("authstatus", account.profile.optString("authstatus")));
            }
            case "checkLawyerInfo": {
                // Whether the lawyer's profile is complete enough to answer, bid and take cases.
                Account account = byToken(r.token);
                if (account == null) {
                    return fail("请先登录");
                }
                return ok(new JSONObject().put("infostatus", account.profile.optString("infostatus")));
            }
            case "lawyerInfo": {
                Account account = accountByUid(r.get("uid"));
                if (account == null) {
                    return fail("律师不存在");
                }
                long now = System.currentTimeMillis() / 1000;
                JSONObject info = new JSONObject(account.profile.toString())
                        .put("group", account.profile.optInt("groupid"))
                        .put("vip_info", new JSONObject().put("et", account.profile.optLong("vip_et")).put("now", now))
                        .put("tips", account.profile.has("tips") ? account.profile.getJSONObject("tips")
                                : new JSONObject().put("status", 0).put("msg", ""));
                return ok(profile.publicPage(profile.fill(account, info), account, byToken(r.token)));
            }
            case "sendvcode": {
                String mobile = r.get("mobile");
                if (!mobile.matches("1\\d{10}")) {
                    return fail("手机号码格式不正确");
                }
                if ("regcode".equals(r.get("sms_code")) && accounts.containsKey(mobile)) {
                    return fail("该手机号已注册，请直接登录");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                sentCodes.put(mobile, code);
                return ok(new JSONObject());
            }
            case "checkUsertype": {
                Account account = accounts.get(r.get("mobile"));
                return ok(new JSONObject().put("usertype", account == null ? 0 : account.usertype())
                        .put("tips", "该手机号已注册为用户端账号，请联系客服").put("kefu", "4000000000"));
            }
            case "quickloginByMob": {
                String mobile = r.get("mobile");
                if (!useCode(mobile, r.get("code"))) {
                    return fail("验证码错误");
                }
                Account account = accounts.get(mobile);
                if (account == null) {
                    account = addAccount(mobile, 0, "");
                }
                return ok(session(account));
            }
            case "collectCustomer": {
                Account lawyer = byToken(r.token);
                Account client = accountByUid(r.get("uid"));
                if (lawyer == null || client == null) {
                    return fail(lawyer == null ? "请先登录" : "用户不存在");
                }
                collectCustomer(lawyer, client, r.get("from_id"));
                return ok(new JSONObject());
            }
            case "loginByToken": {
                Account account = byToken(r.token);
                if (account == null) {
                    return fail("登录已过期，请重新登录");
                }
                return ok(user(account));
            }
            default:
                for (Part part : parts) {
                    JSONObject reply = part.route(r);
                    if (reply != null) {
                        return reply;
                    }
                }
                System.err.println("server stand-in: no route " + r.code + " " + r.paras);
                return fail("未知接口: " + r.code);
        }
    }

    static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject user(Account account) throws JSONException {
        return new JSONObject(account.profile.toString()).put("token", account.token)
                .put("rongcloud_token", account.rongToken);
    }

    static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("result", 1).put("msg", "").put("data", data);
    }

    static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("result", 0).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** Text fields of a multipart body; a file part is kept as its file name, and its content in files. */
    private static Map<String, String> parseMultipart(byte[] body, String boundary, Map<String, byte[]> files) {
        Map<String, String> map = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (split < 0 || nameAt < 0 || nameAt > split) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            int fileAt = part.indexOf("filename=\"");
            String value = fileAt >= 0 && fileAt < split
                    ? part.substring(fileAt + 10, part.indexOf('"', fileAt + 10))
                    : new String(part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            map.put(name, value);
            if (fileAt >= 0 && fileAt < split) {
                files.put(name, part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return map;
    }
}
