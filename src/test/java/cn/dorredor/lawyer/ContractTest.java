/*
 * Checks the contract search and detail screens, which the host starts directly by intent, against
 * a LawpaServer seeded with two contracts and one hot tag. A hot tag or typed keyword runs a
 * search, and a typed keyword stays in the search history.
 */
package cn.dorredor.lawyer;

import android.Manifest;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorredor.lawyer.ui.contract.ContractDetailActivity;
import cn.dorredor.lawyer.ui.contract.ContractSearchActivity;
import lawpa.server.LawpaServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contract screens, opened by the host as nothing in the app opens them (job 30). */
@RunWith(RobolectricTestRunner.class)
public class ContractTest {
    private LawpaServer server;

    @Before
    public void setUp() throws Exception {
        server = LawpaServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        server.addAccount("13800000000", 2, "张律师");
        // Worked number: the 990 seeded here is expected on the detail as ¥9.9.
        server.systemMessages.seedContract("离婚协议书", 990);
        server.systemMessages.seedContract("房屋租赁合同", 1990);
        server.systemMessages.seedHotTag("离婚");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AppHost openSearch() {
        AppHost host = AppHost.logIn(server, "13800000000");
        host.start(new Intent(RuntimeEnvironment.getApplication(), ContractSearchActivity.class));
        // The hot tags load after the screen opens, so the helper waits for them.
        host.runUntil("the hot tags", () -> host.find("离婚") != null);
        return host;
    }

    @Test
    public void aHotTagFindsItsContractWhichOpensItsDetail() {
        AppHost host = openSearch();
        host.tap("离婚");
        host.runUntil("the result", () -> host.find("离婚协议书") != null);
        // The tag matches only the contract whose title contains it.
        assertNull(host.find("房屋租赁合同"));
        host.tap("离婚协议书");
        host.runUntil("the detail", () -> host.at(ContractDetailActivity.class));
        assertNotNull(host.find("¥9.9"));
    }

    @Test
    public void anUnknownKeywordFindsNoneAndIsKeptInTheHistory() {
        AppHost host = openSearch();
        TextView search = host.current().findViewById(R.id.discuss_tv_search);
        search.setText("遗嘱");
        // Runs the search through the editor's search action, as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.runUntil("the empty result", () -> host.find("未搜索到相关合同") != null);
        // Emptying the field and running the host again brings back the screen where the history
        // must still list the keyword.
        search.setText("");
        host.run(200);
        assertTrue(host.screenTexts().contains("遗嘱"));
    }
}
