// Part of the server stand-in: registering, choosing the identity, the lawyer's verification, resetting the password and WeChat binding.
package lawpa.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Signup implements LawpaServer.Part {
    /** A WeChat sign-in the backend has seen (checkBind): its open id and the account it is bound to, if any. */
    public static class Oauth {
        public final String oauthId;
        public final String openid;
        public LawpaServer.Account account;

        Oauth(String oauthId, String openid) {
            this.oauthId = oauthId;
            this.openid = openid;
        }
    }

    private final LawpaServer server;
    /** The passwords set when registering, binding or resetting, by account uid. */
    public final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** The files of each account's verification (submitAuthInfo), by uid, then by field name. */
    public final Map<String, Map<String, byte[]>> authFiles = new ConcurrentHashMap<>();
    /** The WeChat sign-ins by oauth_id. */
    public final Map<String, Oauth> oauths = new ConcurrentHashMap<>();
    private int nextOauth = 1;

    Signup(LawpaServer server) {
        this.server = server;
    }

    /** A WeChat sign-in with this open id, bound to the account if one is given (as the backend keeps it after a bind). */
    public synchronized Oauth seedOauth(String openid, LawpaServer.Account account) {
        for (Oauth oauth : oauths.values()) {
            if (oauth.openid.equals(openid)) {
                oauth.account = account != null ? account : oauth.account;
                return oauth;
            }
        }
        Oauth oauth = new Oauth("O" + nextOauth++, openid);
        oauth.account = account;
        oauths.put(oauth.oauthId, oauth);
        return oauth;
    }

    /** A lawyer's verification as submitAuthInfo stores it (the issue date as yyyyMMdd), in review; the photos aside. */
    public void seedAuthInfo(LawpaServer.Account account, String realname, String email, String workplace, String licenceNo,
                             String issueDate, String idcardNo) throws JSONException {
        account.profile.put("realname", realname).put("email", email).put("workplace", workplace).put("practicelicenseno", licenceNo)
                .put("issuedate", issueDate).put("idcardno", idcardNo).put("username", realname).put("authstatus", "0");
    }

    @Override
    public JSONObject route(LawpaServer.Request r) throws JSONException {
        switch (r.code) {
            case "registerByMob": {
                String mobile = r.get("mobile");
                if (server.account(mobile) != null) {
                    return LawpaServer.fail("该手机号已注册，请直接登录");
                }
                if (!server.useCode(mobile, r.get("code"))) {
                    return LawpaServer.fail("验证码错误");
                }
                LawpaServer.Account account = server.addAccount(mobile, 0, "");
                account.profile.put("authstatus", "-2");
                passwords.put(account.uid, r.get("pwd"));
                return LawpaServer.ok(server.session(account));
            }
            case "setUserType": {
                LawpaServer.Account account = server.byToken(r.token);
                if (account == null) {
                    return LawpaServer.fail("请先登录");
                }
                account.profile.put("usertype", String.valueOf(Integer.parseInt(r.get("usertype"))));
                return LawpaServer.ok(new JSONObject());
            }
            case "submitAuthInfo": {
                LawpaServer.Account account = server.byToken(r.token);
                if (account == null) {
                    return LawpaServer.fail("请先登录");
                }
                for (String field : new String[]{"avatarobj", "practicelicenseobject1", "practicelicenseobject2"}) {
                    if (!r.files.containsKey(field)) {
                        return LawpaServer.fail("请上传头像和执业证照片");
                    }
                }
                seedAuthInfo(account, r.get("realname"), r.get("email"), r.get("workplace"), r.get("practicelicenseno"),
                        r.get("issuedate"), r.get("idcardno"));
                authFiles.put(account.uid, new HashMap<>(r.files));
                return LawpaServer.ok(new JSONObject());
            }
            case "resetPassword": {
                LawpaServer.Account account = server.account(r.get("mobile"));
                if (account == null) {
                    return LawpaServer.fail("该手机号未注册");
                }
                if (!server.useCode(account.mobile, r.get("code"))) {
                    return LawpaServer.fail("验证码错误");
                }
                passwords.put(account.uid, r.get("pwd"));
                return LawpaServer.ok(new JSONObject());
            }
            case "checkBind": {
                Oauth oauth = seedOauth(new JSONObject(r.get("oauth_info")).getString("openid"), null);
                if (oauth.account == null) {
                    return LawpaServer.ok(new JSONObject().put("authtype", "2").put("oauth_id", oauth.oauthId));
                }
                server.session(oauth.account);
                return LawpaServer.ok(new JSONObject().put("authtype", "1").put("user_token", oauth.account.token));
            }
            case "authBind": {
                Oauth oauth = oauths.get(r.get("oauth_id"));
                String mobile = r.get("mobile");
                if (oauth == null) {
                    return LawpaServer.fail("授权已失效，请重新登录");
                }
                if (!server.useCode(mobile, r.get("code"))) {
                    return LawpaServer.fail("验证码错误");
                }
                LawpaServer.Account account = server.account(mobile);
                if (account == null) {
                    account = server.addAccount(mobile, 0, "");
                    account.profile.put("authstatus", "-2");
                }
                passwords.put(account.uid, r.get("pwd"));
                oauth.account = account;
                return LawpaServer.ok(server.session(account));
            }
            case "bindMobile": {
                LawpaServer.Account account = server.byToken(r.token);
                String mobile = r.get("mobile");
                if (account == null) {
                    return LawpaServer.fail("请先登录");
                }
                if (server.account(mobile) != null) {
                    return LawpaServer.fail("该手机号已绑定其他账号");
                }
                if (!server.useCode(mobile, r.get("code"))) {
                    return LawpaServer.fail("验证码错误");
                }
                server.setMobile(account, mobile);
                passwords.put(account.uid, r.get("pwd"));
                return LawpaServer.ok(new JSONObject());
            }
            default:
                return null;
        }
    }
}
