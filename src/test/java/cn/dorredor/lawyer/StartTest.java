/*
 * Each test starts a fresh LawpaServer, launches the app from its launcher, and answers the
 * privacy popup the first screen shows. Agreeing leads to the login screen with its phone and code
 * fields. Declining brings a reminder, and declining again finishes the splash screen.
 */
package cn.dorredor.lawyer;

import android.Manifest;
import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorredor.lawyer.ui.login.LoginActivity;
import cn.dorredor.lawyer.ui.login.SplashActivity;
import lawpa.server.LawpaServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start from the launcher on a clean install. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private LawpaServer server;

    @Before
    public void setUp() {
        // A new server for each test, stopped in tearDown, so one test's backend state never
        // reaches the next.
        server = LawpaServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void agreeingToPrivacyAndGrantingPermissionsReachesLogin() {
        // Only this test grants storage before the launch; the declining test never leaves the
        // splash screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppHost host = AppHost.launch();
        host.runUntil("the privacy popup", () -> host.find("同意") != null);
        host.tap("同意");
        host.runUntil("the login screen", () -> host.at(LoginActivity.class));
        Activity login = host.current();
        assertNotNull(login.findViewById(R.id.login_et_phone));
        assertNotNull(login.findViewById(R.id.login_et_code));
    }

    @Test
    public void decliningPrivacyAsksAgainAndLetsTheUserLeave() {
        AppHost host = AppHost.launch();
        host.runUntil("the privacy popup", () -> host.find("不同意") != null);
        host.tap("不同意");
        host.runUntil("the reminder", () -> host.find("仍不同意") != null);
        // Taken before the last tap, because once the splash finishes, host.current() may point to
        // another screen or to none.
        Activity splash = host.current();
        host.tap("仍不同意");
        assertTrue(splash instanceof SplashActivity && splash.isFinishing());
    }
}
