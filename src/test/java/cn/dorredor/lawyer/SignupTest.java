/*
 * Walks a new or returning user from the login screen through registration, identity choice,
 * lawyer verification, password reset and WeChat sign-in, against a LawpaServer started for each
 * test. SMS codes are read from the server's record of sent codes. Photos are generated PNGs
 * handed to the TakePhotoImpl picker. WeChat is made to look installed and is given a prepared
 * user profile through UMShareAPI. Helpers fill the forms in the order the screens need: mobile
 * first, then the code request, then the code and the password. Each test checks where the app
 * lands and what the server and preferences hold.
 */
package cn.dorredor.lawyer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.jph.takephoto.app.TakePhotoImpl;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import cn.dorredor.lawyer.session.UserSession;
import cn.dorredor.lawyer.ui.lawyer.MainLawyerActivity;
import cn.dorredor.lawyer.ui.login.ForgetActivity;
import cn.dorredor.lawyer.ui.login.IdentityActivity;
import cn.dorredor.lawyer.ui.login.IdentityLawyerActivity;
import cn.dorredor.lawyer.ui.login.LoginActivity;
import cn.dorredor.lawyer.ui.login.RegisterActivity;
import cn.dorredor.lawyer.ui.webview.WebViewActivity;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import lawpa.server.LawpaServer;
import lawpa.server.Signup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering, choosing the identity, the lawyer's verification, resetting the password and WeChat login (jobs 3-6). */
@RunWith(RobolectricTestRunner.class)
public class SignupTest {
    /**
     * The mobile that registers or binds in these tests; the other numbers belong to accounts
     * seeded beforehand.
     */
    private static final String MOBILE = "13900000001";
    private LawpaServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = LawpaServer.start();
        // A new process: no one is logged in from an earlier test.
        UserSession.getInstance().logout();
        // Camera is granted too, because one photo is taken with 拍照.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        TakePhotoImpl.setNextPickedFile(null);
        // Both library settings are reset, so a picked file or a WeChat profile cannot carry into
        // the next test.
        UMShareAPI.setNextPlatformInfo(null);
        server.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Types the mobile, asks for a code and waits for the SMS stand-in to send it. */
    private String smsCode(AppHost host, int phoneId, String mobile) {
        type(host.current(), phoneId, mobile);
        host.tap("获取验证码");
        // The code exists only after the server has handled the request, so the helper waits for
        // it before reading it.
        host.runUntil("the SMS code", () -> server.sentCode(mobile) != null);
        return server.sentCode(mobile);
    }

    /**
     * Returns a code that always differs from the real one: 000000 gives 111111, and anything else
     * gives 000000.
     */
    private static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    private AppHost toRegister() {
        AppHost host = AppHost.toLoginScreen();
        // login_tv_regist on the login screen opens registration.
        host.tap(host.current().findViewById(R.id.login_tv_regist));
        host.runUntil("the register screen", () -> host.at(RegisterActivity.class));
        return host;
    }

    private void fillIn(AppHost host, int phoneId, int codeId, int passwordId, String mobile, String password) {
        String code = smsCode(host, phoneId, mobile);
        type(host.current(), codeId, code);
        type(host.current(), passwordId, password);
    }

    private void logIn(AppHost host, String mobile) {
        Activity login = host.current();
        // Logs in by SMS code: the code is requested for the typed phone and typed in, then the
        // login_cb_rule checkbox is tapped before 登录.
        type(login, R.id.login_et_code, smsCode(host, R.id.login_et_phone, mobile));
        host.tap(login.findViewById(R.id.login_cb_rule));
        host.tap("登录");
    }

    private File photo(String name) throws IOException {
        // A 40 by 40 bitmap compressed to PNG; its bytes are later compared with what the server
        // received.
        File file = new File(app.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void pick(AppHost host, String button, String from, File file) {
        // The file is set before the button and the source are tapped, so the picker hands over
        // this file.
        TakePhotoImpl.setNextPickedFile(file);
        host.tap(button);
        host.tap(from);
    }

    @Test
    public void registeringRefusesARegisteredMobileAndAWrongCode() {
        server.addAccount("13800000000", 2, "张律师");
        AppHost host = toRegister();
        // A mobile that already has an account gets the toast 该手机号已注册，请直接登录, and no code is sent.
        type(host.current(), R.id.register_et_phone, "13800000000");
        host.tap("获取验证码");
        host.runUntil("the refusal", () -> "该手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.sentCode("13800000000"));
        // 登录 on the register screen goes back to the login screen with the number carried over.
        host.tap("登录");
        host.runUntil("the login screen", () -> host.at(LoginActivity.class));
        assertEquals("13800000000", ((TextView) host.current().findViewById(R.id.login_et_phone)).getText().toString());

        host.tap(host.current().findViewById(R.id.login_tv_regist));
        host.runUntil("the register screen", () -> host.at(RegisterActivity.class));
        AppHost again = host;
        fillIn(again, R.id.register_et_phone, R.id.register_et_code, R.id.register_et_password, MOBILE, "abc123");
        // The right code is replaced with a wrong one: 下一步 is refused with 验证码错误, the screen
        // stays, and no account is created.
        type(again.current(), R.id.register_et_code, wrong(server.sentCode(MOBILE)));
        again.tap("下一步");
        again.runUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.at(RegisterActivity.class));
        assertNull(server.account(MOBILE));
    }

    @Test
    public void verificationAfterRegisteringSendsTheFormAndPhotosAndTheHomeShowsItPending() throws IOException {
        AppHost host = toRegister();
        host.tap("用户协议");
        host.runUntil("the agreement", () -> host.at(WebViewActivity.class));
        host.back();
        fillIn(host, R.id.register_et_phone, R.id.register_et_code, R.id.register_et_password, MOBILE, "abc123");
        host.tap("下一步");
        host.runUntil("choosing the identity", () -> host.at(IdentityActivity.class));
        // Registering creates an account with usertype 0, keeps the password on the server and
        // stores the account's token in preferences.
        LawpaServer.Account account = server.account(MOBILE);
        assertEquals(0, account.usertype());
        assertEquals("abc123", server.signup.passwords.get(account.uid));
        assertEquals(account.token, PreferenceUtil.get(app, "token", ""));
        host.tap("我是律师");
        host.runUntil("the verification", () -> host.at(IdentityLawyerActivity.class));

        // authstatus is "-2" before verification and becomes "0" once the form is submitted, as
        // checked at the end.
        String authstatusBefore = account.profile.optString("authstatus");
        host.tap("提交");
        // With no photos, 提交 first shows the portrait tip; once the avatar and the licence's
        // inside page are picked, the tip for the missing inspection page follows.
        assertEquals(app.getString(R.string.login_tips_choose_portrait), ShadowToast.getTextOfLatestToast());
        File avatar = photo("avatar");
        pick(host, "头像", "从相册选择", avatar);
        pick(host, "上传执业证内页", "拍照", photo("inside"));
        Activity form = host.current();
        type(form, R.id.lawyer_et_name, "李律师");
        type(form, R.id.lawyer_et_email, "li@example.com");
        type(form, R.id.lawyer_et_firm, "明理律师事务所");
        type(form, R.id.lawyer_et_charters, "11101201010000001");
        type(form, R.id.lawyer_et_idcard, "110101198001010011");
        // The date picker is confirmed without change, which gives issuedate 20000101.
        host.tap("发证日期");
        host.tap("确定");
        host.tap("提交");
        assertEquals(app.getString(R.string.login_tips_choose_charters_inspect), ShadowToast.getTextOfLatestToast());
        pick(host, "上传年检页", "从相册选择", photo("inspect"));
        host.tap("提交");
        // With all three photos, submitting reaches the lawyer home and the account becomes
        // usertype 2.
        host.runUntil("the lawyer home", () -> host.at(MainLawyerActivity.class));

        assertEquals(2, account.usertype());
        assertEquals("-2", authstatusBefore);
        assertEquals("0", account.profile.optString("authstatus"));
        assertEquals("明理律师事务所", account.profile.optString("workplace"));
        assertEquals("20000101", account.profile.optString("issuedate"));
        assertEquals(3, server.signup.authFiles.get(account.uid).size());
        // The avatar reaches the server byte for byte under avatarobj.
        assertArrayEquals(Files.readAllBytes(avatar.toPath()), server.signup.authFiles.get(account.uid).get("avatarobj"));
        host.tap("我的");
        // The My tab then shows the pending verification text.
        host.runUntil("the pending status", () -> host.find(app.getString(R.string.my_authenticate_ing)) != null);
    }

    @Test
    public void aClientAccountIsSentToSupportAndAnUnverifiedOneToVerificationAtStart() {
        // A client account of type 1 asking for a code gets the 联系客服 popup instead, and no code is
        // sent.
        server.addAccount("13700000000", 1, "王先生");
        AppHost host = AppHost.toLoginScreen();
        type(host.current(), R.id.login_et_phone, "13700000000");
        host.tap("获取验证码");
        host.runUntil("the support popup", () -> host.find("联系客服") != null);
        assertNull(server.sentCode("13700000000"));

        // An account of type 0 with no name logs in and lands on verification. Launching the app
        // again goes straight back there and passes the account's token in the intent.
        LawpaServer.Account unverified = server.addAccount(MOBILE, 0, "");
        logIn(host, MOBILE);
        host.runUntil("the verification", () -> host.at(IdentityLawyerActivity.class));
        AppHost again = AppHost.launch();
        again.runUntil("the verification", () -> again.at(IdentityLawyerActivity.class));
        assertEquals(unverified.token, again.current().getIntent().getStringExtra("token"));
    }

    @Test
    public void resettingThePasswordChecksTheCodeAndStoresTheNewPassword() {
        LawpaServer.Account account = server.addAccount("13800000000", 2, "张律师");
        AppHost host = AppHost.toLoginScreen();
        host.tap("忘记密码");
        host.runUntil("the reset screen", () -> host.at(ForgetActivity.class));
        fillIn(host, R.id.forget_et_phone, R.id.forget_et_code, R.id.forget_et_password, "13800000000", "newpass1");
        String code = server.sentCode("13800000000");
        // The reset form is filled like registration, and then the code is replaced with a wrong
        // one, so no password is stored; with the real code the password is stored and login opens
        // with the mobile filled in.
        type(host.current(), R.id.forget_et_code, wrong(code));
        host.tap("提交");
        host.runUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.signup.passwords.get(account.uid));

        type(host.current(), R.id.forget_et_code, code);
        host.tap("提交");
        host.runUntil("the login screen", () -> host.at(LoginActivity.class));
        assertEquals("newpass1", server.signup.passwords.get(account.uid));
        assertEquals("13800000000", ((TextView) host.current().findViewById(R.id.login_et_phone)).getText().toString());
    }

    /** Taps the WeChat icon with WeChat installed; its sign-in answers with this open id's user, or cancels if null. */
    private void signInWithWeChat(AppHost host, String openid) {
        // Installing a package named com.tencent.mm makes the package manager report WeChat as
        // installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        // A null openid leaves no platform info set, and the test expects that sign-in to end
        // cancelled with 退出授权.
        if (openid != null) {
            Map<String, String> info = new HashMap<>();
            info.put("openid", openid);
            info.put("screen_name", "微信用户");
            info.put("iconurl", "");
            info.put("gender", "男");
            UMShareAPI.setNextPlatformInfo(info);
        }
        host.tap(host.current().findViewById(R.id.login_iv_wechat));
    }

    @Test
    public void weChatSignInIsCancelledAndANewSignInBindsAMobile() {
        AppHost host = AppHost.toLoginScreen();
        signInWithWeChat(host, null);
        host.runUntil("the cancelled sign-in", () -> "退出授权".equals(ShadowToast.getTextOfLatestToast()));

        // An open id unknown to the server leads to the bind screen, which is RegisterActivity.
        // Registering there links the open id to the new account and saves its token.
        signInWithWeChat(host, "wx-open-1");
        host.runUntil("the bind screen", () -> host.at(RegisterActivity.class));
        fillIn(host, R.id.register_et_phone, R.id.register_et_code, R.id.register_et_password, MOBILE, "abc123");
        host.tap("下一步");
        host.runUntil("choosing the identity", () -> host.at(IdentityActivity.class));
        // seedOauth with a null account returns the record for this open id, whose account must be
        // the one now registered with MOBILE.
        Signup.Oauth oauth = server.signup.seedOauth("wx-open-1", null);
        assertSame(server.account(MOBILE), oauth.account);
        assertEquals(oauth.account.token, PreferenceUtil.get(app, "token", ""));
    }

    @Test
    public void aWeChatAccountWithoutMobileBindsOneAndEntersTheHome() {
        // A lawyer account with an empty mobile, bound to wx-open-2: after a mobile is bound, it
        // goes straight to the lawyer home instead of identity choice, and the server finds it by
        // the new mobile.
        LawpaServer.Account account = server.addAccount("", 2, "微信律师");
        server.signup.seedOauth("wx-open-2", account);
        AppHost host = AppHost.toLoginScreen();
        signInWithWeChat(host, "wx-open-2");
        host.runUntil("the bind screen", () -> host.at(RegisterActivity.class));
        fillIn(host, R.id.register_et_phone, R.id.register_et_code, R.id.register_et_password, MOBILE, "abc123");
        host.tap("下一步");
        host.runUntil("the lawyer home", () -> host.at(MainLawyerActivity.class));
        assertSame(account, server.account(MOBILE));
        assertEquals(MOBILE, account.profile.optString("mobile"));
    }

    @Test
    public void aWeChatSignInOfAClientAccountIsRefusedOnTheLoginScreen() {
        // An open id bound to a client account is refused with 当前账号已绑定用户端, and the app stays on
        // the login screen.
        server.signup.seedOauth("wx-open-3", server.addAccount("13700000000", 1, "王先生"));
        AppHost host = AppHost.toLoginScreen();
        signInWithWeChat(host, "wx-open-3");
        host.runUntil("the refusal", () -> "当前账号已绑定用户端".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.at(LoginActivity.class));
    }
}
