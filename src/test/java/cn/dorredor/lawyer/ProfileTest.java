package cn.dorredor.lawyer;

import android.Manifest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorredor.lawyer.ui.lawyer.my.EvaluateActivity;
import lawpa.server.LawpaServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The lawyer's own profile: editing it, the account, the public page and the evaluations (jobs 21-25). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private static final String MOBILE = "13800000000";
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

    @Test
    public void myEvaluationsShowWhatClientsLeft() throws Exception {
        server.profile.seedJudgement(lawyer, client, "图文咨询", "回复及时，非常专业", 5, 4, 5);
        AppHost host = AppHost.logIn(server, MOBILE);
        host.tap("我的");
        host.tap("我的评价");
        host.runUntil("the evaluations", () -> host.at(EvaluateActivity.class) && host.find("回复及时，非常专业") != null);
        assertNotNull(host.find("李女士"));
        assertNotNull(host.find("图文咨询"));
    }
}
