/*
 * Drives the lawyer app through AppHost against a LawpaServer started for each test, covering the
 * lawyer's orders, favourite customers and common phrases. Each test first seeds the server with
 * orders, customers or phrase groups. It then logs in with MOBILE, taps through screens by visible
 * text or view id, and waits with runUntil before asserting. The checks cover both what the screen
 * shows and what the server now holds. setUp creates one lawyer account and one client account,
 * and tearDown stops the server, so each test works on its own server.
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
import org.robolectric.shadows.ShadowToast;

import cn.dorredor.lawyer.ui.common.LeaveMsgListActivity;
import cn.dorredor.lawyer.ui.lawyer.home.LawyerOrderActivity;
import cn.dorredor.lawyer.ui.lawyer.home.LawyerOrderDetailActivity;
import cn.dorredor.lawyer.ui.lawyer.home.MyCustomerActivity;
import cn.dorredor.lawyer.ui.lawyer.home.MyCustomerEditActivity;
import cn.dorredor.lawyer.ui.lawyer.home.lawyerOrderSearchActivity;
import cn.dorredor.lawyer.ui.lawyer.msg.CommonSentenceActivity;
import cn.dorredor.lawyer.ui.lawyer.msg.CommonSentenceAddOrUpdateActivity;
import cn.dorredor.lawyer.ui.msg.ConversationActivity;
import lawpa.server.LawpaServer;
import lawpa.server.Orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders, favourite customers and common phrases (jobs 14, 15, 16). */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * The lawyer's login number; every login in this class uses it.
     */
    private static final String MOBILE = "13800000000";
    private LawpaServer server;
    private LawpaServer.Account lawyer;
    private LawpaServer.Account client;

    @Before
    public void setUp() {
        server = LawpaServer.start();
        lawyer = server.addAccount(MOBILE, 2, "张律师");
        client = server.addAccount("13900001901", 1, "王小明");
        // Grants both storage permissions to the application before any screen starts, so the app
        // under test finds them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Replaces the text of the view with this id on the current screen; the cast fails if that
     * view is not a TextView.
     */
    private void type(AppHost host, int id, String text) {
        ((TextView) host.current().findViewById(id)).setText(text);
    }

    /**
     * Logs in, opens the My tab and then its orders, and returns only once the list shows the
     * client's name masked as 王**, so callers can tap rows straight away.
     */
    private AppHost toOrders() {
        AppHost host = AppHost.logIn(server, MOBILE);
        host.tap("我的");
        host.tap("我的订单");
        host.runUntil("the orders", () -> host.at(LawyerOrderActivity.class) && host.find("王**") != null);
        return host;
    }

    @Test
    public void agreeingToAnOrderMovesItToServiceAndItsChatOpens() {
        // Two orders from the same client: 190001 costs 5000 and is listed under the paid tab
        // 付费订单, while 190002 costs 0 and sits in the first tab.
        Orders.Order order = server.orders.addOrder(lawyer, client, "190001", "one2one", 2, 1, "电话咨询", "合同纠纷如何维权", 5000);
        server.orders.addOrder(lawyer, client, "190002", "zxjd", 1, 20, "图文咨询", "劳动仲裁需要什么材料", 0);
        AppHost host = toOrders();
        host.runUntil("the paid order", () -> host.find("合同纠纷如何维权") != null);
        host.tap("付费订单");
        host.tap("合同纠纷如何维权");
        host.runUntil("the order's detail", () -> host.at(LawyerOrderDetailActivity.class) && host.find("同意") != null);
        // The detail screen's trace starts with the creation entry, which names the order's
        // service, here 电话咨询.
        assertNotNull(host.find("订单已创建：电话咨询"));

        // Agreeing sets the server's status to "10", adds the 开始服务 action and opens a chat group
        // keyed by the order number 190001.
        host.tap("同意");
        host.runUntil("the agreed order", () -> host.find("开始服务") != null);
        assertEquals("10", order.info.optString("status"));
        assertNotNull(host.find("律师已同意，等待开始服务"));
        assertTrue(server.groups.containsKey("190001"));

        // Back on the list, the agreed order offers 开始服务 and no longer 拒绝; tapping 开始服务 opens the
        // order's conversation.
        host.back();
        host.runUntil("the list with the new state", () -> host.at(LawyerOrderActivity.class) && host.find("开始服务") != null);
        assertNull(host.find("拒绝"));
        host.tap("开始服务");
        host.runUntil("the order's chat", () -> host.at(ConversationActivity.class));
    }

    @Test
    public void refusingAnOrderEndsItAndTheListsKeepItsKind() {
        Orders.Order order = server.orders.addOrder(lawyer, client, "190001", "one2one", 2, 1, "电话咨询", "合同纠纷如何维权", 5000);
        server.orders.addOrder(lawyer, client, "190002", "zxjd", 1, 20, "图文咨询", "劳动仲裁需要什么材料", 0);
        AppHost host = toOrders();
        // Both tabs are laid out: the free order in the first, the paid one in the second.
        host.runUntil("both orders", () -> host.find("合同纠纷如何维权") != null && host.find("继续服务") != null);
        host.tap("付费订单");
        // Refusing from the list sets the server status to "-1", and the row shows 已拒绝 with no 同意
        // button left.
        host.tap("拒绝");
        host.runUntil("the refused order", () -> host.find("已拒绝") != null);
        assertEquals("-1", order.info.optString("status"));
        assertNull(host.find("同意"));

        // The detail of a refused order shows the refusal entry in its trace and, again, no 同意.
        host.tap("合同纠纷如何维权");
        host.runUntil("the order's trace", () -> host.find("律师已拒绝该咨询") != null);
        assertNull(host.find("同意"));
    }

    @Test
    public void searchFindsTheLawyersOrdersByTheirText() {
        server.orders.addOrder(lawyer, client, "190001", "one2one", 2, 1, "电话咨询", "合同纠纷如何维权", 5000);
        server.orders.addOrder(lawyer, client, "190002", "zxjd", 1, 20, "图文咨询", "劳动仲裁需要什么材料", 0);
        // A second lawyer's order also contains 劳动, so the search must also filter by lawyer, not
        // only by text.
        LawpaServer.Account other = server.addAccount("13800000002", 2, "李律师");
        server.orders.addOrder(other, client, "190003", "zxjd", 1, 20, "图文咨询", "劳动合同到期", 0);
        AppHost host = toOrders();
        // base_iv_ok in the orders title bar opens the search screen.
        host.tap(host.current().findViewById(R.id.base_iv_ok));
        host.runUntil("the search", () -> host.at(lawyerOrderSearchActivity.class));
        type(host, R.id.titlebar_et_search, "劳动");
        ((lawyerOrderSearchActivity) host.current()).onEditorAction(null, EditorInfo.IME_ACTION_SEARCH, null);
        // With 劳动 typed, only 劳动仲裁需要什么材料 matches: 合同纠纷如何维权 lacks the word, and 劳动合同到期 belongs to
        // the other lawyer.
        host.runUntil("the orders found", () -> host.find("劳动仲裁需要什么材料") != null);
        assertNull(host.find("合同纠纷如何维权"));
        assertNull(host.find("劳动合同到期"));
    }

    @Test
    public void aLeaveMessageOrderShowsTheLawyersMessage() {
        // A msg2user order with one reply from the lawyer; its row offers 查看留言, and the message
        // list shows both the question and the reply under 我的解答.
        server.orders.leaveMessage(server.orders.addOrder(lawyer, client, "190003", "msg2user", 1, 55, "留言咨询",
                "离婚财产怎么分", 0), lawyer, "建议先协商，协商不成可起诉。");
        AppHost host = toOrders();
        host.tap("查看留言");
        host.runUntil("the messages", () -> host.at(LeaveMsgListActivity.class) && host.find("建议先协商，协商不成可起诉。") != null);
        assertNotNull(host.find("离婚财产怎么分"));
        assertNotNull(host.find("我的解答"));
    }

    @Test
    public void favouriteCustomersAreRemarkedCalledAndDeleted() {
        // The client becomes one of the lawyer's collected customers; this list shows the client's
        // full name, not the masked one used in the orders.
        server.collectCustomer(lawyer, client, "2");
        AppHost host = AppHost.logIn(server, MOBILE);
        host.tap(host.current().findViewById(R.id.home_ll_my_customer));
        host.runUntil("the customers", () -> host.at(MyCustomerActivity.class) && host.find("王小明") != null);
        assertNotNull(host.find("竞标咨询"));

        // 联系客户 starts a dial intent, not a call, with data tel: plus the client's mobile; the
        // intent is read back from the application's started activities.
        host.find("联系客户").performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900001901", dial.getDataString());

        host.tap("编辑备注");
        host.runUntil("the remark", () -> host.at(MyCustomerEditActivity.class));
        // The remark editor uses the same content field id, sentence_et_content, as the phrase
        // editor.
        type(host, R.id.sentence_et_content, "老客户");
        host.tap("确定");
        host.runUntil("the remarked customer", () -> host.at(MyCustomerActivity.class) && host.find("备注：老客户") != null);
        // The server keeps the remark on the lawyer's customer entry keyed by the client's uid.
        assertEquals("老客户", lawyer.customers.get(client.uid).optString("remark"));

        host.tap("编辑备注");
        host.runUntil("the remark", () -> host.at(MyCustomerEditActivity.class));
        // 删除 on the remark screen removes the customer itself, so the list falls back to its empty
        // text and the lawyer's customer map ends up empty.
        host.tap("删除");
        host.runUntil("no customers", () -> host.at(MyCustomerActivity.class) && host.find("暂无收藏客户信息") != null);
        assertTrue(lawyer.customers.isEmpty());
    }

    /**
     * Seeds phrase groups 1 问候 and 2 咨询 plus one system phrase with no owner in group 1. It then
     * opens 常用语 from the My tab and waits for the 系统常用语 heading.
     */
    private AppHost toPhrases() {
        server.orders.seedPhraseType(1, "问候");
        server.orders.seedPhraseType(2, "咨询");
        server.orders.addPhrase(null, 1, "您好，请问有什么可以帮您？");
        AppHost host = AppHost.logIn(server, MOBILE);
        host.tap("我的");
        host.tap("常用语");
        host.runUntil("the phrases", () -> host.at(CommonSentenceActivity.class) && host.find("系统常用语") != null);
        return host;
    }

    @Test
    public void phrasesAreAddedEditedAndDeleted() {
        AppHost host = toPhrases();
        host.tap("+  自定义常用语");
        host.runUntil("the new phrase", () -> host.at(CommonSentenceAddOrUpdateActivity.class));
        type(host, R.id.sentence_et_content, "稍等，我看一下材料");
        host.tap("添加");
        host.runUntil("the added phrase", () -> host.at(CommonSentenceActivity.class) && host.find("稍等，我看一下材料") != null);

        // Only the custom phrase has an 编辑 button, so this tap reaches the phrase just added.
        host.tap("编辑");
        host.runUntil("the phrase", () -> host.at(CommonSentenceAddOrUpdateActivity.class));
        type(host, R.id.sentence_et_content, "请稍等");
        host.tap("保存修改");
        host.runUntil("the edited phrase", () -> host.at(CommonSentenceActivity.class) && host.find("请稍等") != null);

        // What the server keeps is what the screen shows when it opens again; another group has none of it.
        host.back();
        host.tap("常用语");
        host.runUntil("the phrases again", () -> host.at(CommonSentenceActivity.class) && host.find("请稍等") != null);
        host.tap("咨询");
        assertNull(host.find("请稍等"));
        // Back in 问候 the edited phrase is opened and deleted. After that no 编辑 button remains,
        // because the system phrase has none.
        host.tap("问候");
        host.tap("编辑");
        host.runUntil("the phrase", () -> host.at(CommonSentenceAddOrUpdateActivity.class));
        host.tap("删除");
        host.runUntil("the phrase gone", () -> host.at(CommonSentenceActivity.class) && host.find("编辑") == null);
        // Reopening once more shows that the deletion reached the server and not only the list on
        // screen.
        host.back();
        host.tap("常用语");
        host.runUntil("the phrases again", () -> host.at(CommonSentenceActivity.class) && host.find("系统常用语") != null);
        assertNull(host.find("请稍等"));
    }

    @Test
    public void anEmptyPhraseIsRefused() {
        AppHost host = toPhrases();
        host.tap("+  自定义常用语");
        host.runUntil("the new phrase", () -> host.at(CommonSentenceAddOrUpdateActivity.class));
        host.tap("添加");
        // An empty content field is refused on the spot with the 编辑框不能为空 toast, and the editor
        // stays open.
        assertEquals("编辑框不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(host.at(CommonSentenceAddOrUpdateActivity.class));
    }
}
