/*
 * Covers logging in with an SMS code, logging in again by the stored token, and logging out; each
 * test starts its own LawpaServer holding one lawyer account. The private helpers type into fields
 * by view id and tap by visible text. askForCode fills in the phone number and asks for a code.
 * logIn fills in the code, ticks the agreement box and submits. The assertions read what login
 * leaves in PreferenceUtil (uid, token, RongCloud token and user type) and whether RongIMClient is
 * connected.
 */
package cn.dorredor.lawyer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.dorredor.lawyer.ui.lawyer.MainLawyerActivity;
import cn.dorredor.lawyer.ui.login.LoginActivity;
import cn.dorredor.lawyer.ui.setting.SettingActivity;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import io.rong.imlib.RongIMClient;
import lawpa.server.LawpaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in with an SMS code, logging in again by the stored token, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String MOBILE = "13800000000";
    private LawpaServer server;
    private LawpaServer.Account lawyer;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = LawpaServer.start();
        lawyer = server.addAccount(MOBILE, 2, "张律师");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void askForCode(AppHost host, String mobile) {
        type(host.current(), R.id.login_et_phone, mobile);
        host.tap("获取验证码");
        // Running 500 ms lets the code request go out before the caller goes on.
        host.run(500);
    }

    private void logIn(AppHost host, String code) {
        Activity login = host.current();
        type(login, R.id.login_et_code, code);
        CheckBox agree = login.findViewById(R.id.login_cb_rule);
        // Tapping an already ticked box would untick it and block login, so it is tapped only when
        // unticked.
        if (!agree.isChecked()) {
            host.tap(agree);
        }
        host.tap("登录");
    }

    private AppHost loggedIn() {
        return AppHost.logIn(server, MOBILE);
    }

    @Test
    public void smsCodeLogsTheLawyerInToTheHomeWithItsTabs() {
        AppHost host = loggedIn();
        for (String tab : new String[]{"首页", "律师主页", "消息", "我的"}) {
            assertTrue(tab, host.find(tab) != null);
        }
        // The uid is written once login has finished, so the test waits for it; "0" is the default
        // until then.
        host.runUntil("the stored uid", () -> lawyer.uid.equals(PreferenceUtil.get(app, "uid", "0")));
        assertEquals(lawyer.token, PreferenceUtil.get(app, "token", ""));
        assertEquals(lawyer.rongToken, PreferenceUtil.get(app, "rongcloud_token", ""));
        // 2 is the type the account was added with.
        assertEquals(2, PreferenceUtil.get(app, "usertype", 0));
        assertTrue(RongIMClient.isConnected());
    }

    @Test
    public void aMalformedNumberSendsNoCodeAndAWrongCodeIsRefused() {
        AppHost host = AppHost.toLoginScreen();
        // "12345" is too short for a phone number. The screen answers with the phone-wrong toast,
        // and the server never records a code for it.
        askForCode(host, "12345");
        logIn(host, "1234");
        assertEquals(app.getString(R.string.login_tips_phone_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(server.sentCode("12345"));

        askForCode(host, MOBILE);
        host.runUntil("the SMS code", () -> server.sentCode(MOBILE) != null);
        // The wrong code is picked to differ from the one sent: "000000" is used unless that was
        // the sent code, then "111111".
        String wrong = server.sentCode(MOBILE).equals("000000") ? "111111" : "000000";
        logIn(host, wrong);
        host.runUntil("the server's refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.at(LoginActivity.class));
        // A refused login leaves the login screen open and stores no token.
        assertEquals("", PreferenceUtil.get(app, "token", ""));
    }

    @Test
    public void aStoredTokenLogsInAgainUntilItExpires() {
        loggedIn();
        AppHost again = AppHost.launch();
        again.runUntil("the lawyer home", () -> again.at(MainLawyerActivity.class));

        // Once the server expires its tokens, the stored one no longer logs in, so the launch ends
        // on the login screen.
        server.expireTokens();
        AppHost expired = AppHost.launch();
        expired.runUntil("the login screen", () -> expired.at(LoginActivity.class));
    }

    @Test
    public void loggingOutInSettingsClearsTheSessionAndReturnsToLogin() {
        AppHost host = loggedIn();
        host.tap("我的");
        host.tap("设置");
        host.runUntil("the settings", () -> host.at(SettingActivity.class));
        host.tap("退出登录");
        host.runUntil("the login screen", () -> host.at(LoginActivity.class));
        // Logging out empties the stored token and disconnects RongIMClient.
        assertEquals("", PreferenceUtil.get(app, "token", ""));
        assertFalse(RongIMClient.isConnected());
    }
}
