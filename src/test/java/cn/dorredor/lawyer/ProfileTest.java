/*
 * Covers a verified lawyer's account: changing the login mobile, deleting the account and listing
 * clients' evaluations, each against a LawpaServer started for that test. toAccountAdmin marks the
 * lawyer verified, logs in, and goes through 设置 to 账号管理, waiting there for the current mobile. The
 * tests then act through the UI and check the server's account lookup and the stored preferences.
 */
package cn.dorredor.lawyer;

import android.Manifest;
import android.content.Context;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorredor.lawyer.abarrange.view.account.AccountAdminActivity;
import cn.dorredor.lawyer.abarrange.view.account.AccountHelpActivity;
import cn.dorredor.lawyer.abarrange.view.account.AccountUpdataActivity;
import cn.dorredor.lawyer.ui.lawyer.my.EvaluateActivity;
import cn.dorredor.lawyer.ui.login.LoginActivity;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import lawpa.server.LawpaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The lawyer's own profile: editing it, the account, the public page and the evaluations (jobs 21-25). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private static final String MOBILE = "13800000000";
    /**
     * The number the login moves to in the mobile-change test.
     */
    private static final String NEW_MOBILE = "13700000000";
    private final Context app = RuntimeEnvironment.getApplication();
    private LawpaServer server;
    private LawpaServer.Account lawyer;
    private LawpaServer.Account client;

    @Before
    public void setUp() {
        server = LawpaServer.start();
        lawyer = server.addAccount(MOBILE, 2, "张律师");
        client = server.addAccount("13900000001", 1, "李女士");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** From the My tab through Settings to the account admin page of a verified lawyer. */
    private AppHost toAccountAdmin() throws Exception {
        // The verified status is set before login so that the My tab stores it; the wait checks
        // the preference keyed by the lawyer's uid.
        lawyer.profile.put("authstatus", "1");
        AppHost host = AppHost.logIn(server, MOBILE);
        host.tap("我的");
        host.runUntil("the verified status", () -> "1".equals(PreferenceUtil.get(app, "authenticate_status" + lawyer.uid, "")));
        host.tap("设置");
        host.tap("账号管理");
        host.runUntil("the account admin page", () -> host.at(AccountAdminActivity.class) && host.find(MOBILE) != null);
        return host;
    }

    @Test
    public void theNewMobileLogsInAndTheOldOneNoLonger() throws Exception {
        AppHost host = toAccountAdmin();
        // The mobile row on the admin page opens the change screen; the code typed there is the
        // one the server sent to the new number.
        host.tap(MOBILE);
        host.runUntil("the mobile change", () -> host.at(AccountUpdataActivity.class));
        ((TextView) host.current().findViewById(R.id.account_et_input)).setText(NEW_MOBILE);
        host.tap("获取验证码");
        host.runUntil("the SMS code", () -> server.sentCode(NEW_MOBILE) != null);
        ((TextView) host.current().findViewById(R.id.account_et_code)).setText(server.sentCode(NEW_MOBILE));
        host.tap("提交");
        host.runUntil("the new mobile on the admin page", () -> host.at(AccountAdminActivity.class) && host.find(NEW_MOBILE) != null);
        // The server keeps the same account object under the new number and drops the old one, so
        // MOBILE no longer finds an account.
        assertSame(lawyer, server.account(NEW_MOBILE));
        assertNull(server.account(MOBILE));
    }

    @Test
    public void deletingTheAccountLogsOutForGood() throws Exception {
        AppHost host = toAccountAdmin();
        // ● ● ● opens the menu holding 账号帮助, where the account is deleted after 确认注销.
        host.tap("● ● ●");
        host.tap("账号帮助");
        host.runUntil("the account help", () -> host.at(AccountHelpActivity.class));
        host.tap("注销账号");
        host.tap("确认注销");
        host.runUntil("the login screen", () -> host.at(LoginActivity.class));
        assertNull(server.account(MOBILE));
        // Deletion removes the account on the server and empties the stored token, leaving the app
        // on the login screen.
        assertEquals("", PreferenceUtil.get(app, "token", ""));
    }

    @Test
    public void myEvaluationsShowWhatClientsLeft() throws Exception {
        // One evaluation from the client for a 图文咨询 service; the list shows the client's name, the
        // service and the comment.
        server.profile.seedJudgement(lawyer, client, "图文咨询", "回复及时，非常专业", 5, 4, 5);
        AppHost host = AppHost.logIn(server, MOBILE);
        host.tap("我的");
        host.tap("我的评价");
        host.runUntil("the evaluations", () -> host.at(EvaluateActivity.class) && host.find("回复及时，非常专业") != null);
        assertNotNull(host.find("李女士"));
        assertNotNull(host.find("图文咨询"));
    }
}
