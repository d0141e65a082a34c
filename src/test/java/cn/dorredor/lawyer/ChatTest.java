/*
 * Opens a lawyer-client consultation group from the Messages tab and checks sending text, the +
 * panel's tools, the order cards and the group's countdown against a LawpaServer started fresh for
 * each test. setUp seeds the group under ADVICE. Two tests reseed it with one argument changed to
 * reach the last-round reminder or the end of the countdown. Messages are checked on screen, on
 * the server and in RongIMClient's history for the group.
 */
package cn.dorredor.lawyer;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;

import cn.dorredor.lawyer.ui.lawyer.msg.CommonSentenceActivity;
import cn.dorredor.lawyer.ui.lawyer.msg.OrderInfoApplyRefundActivity;
import cn.dorredor.lawyer.ui.lawyer.msg.OrderInfoNewPayActivity;
import cn.dorredor.lawyer.ui.lawyer.msg.PayServiceActivity;
import cn.dorredor.lawyer.ui.lawyer.msg.message.LCallMessage;
import cn.dorredor.lawyer.ui.msg.ConversationActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import lawpa.server.LawpaServer;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat with a client (job 11), the chat tools (job 12) and the order cards (job 13). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private static final String MOBILE = "13800000000";
    /**
     * Serves as the group id for seeding, for reading server.groups and for reading the message
     * history.
     */
    private static final String ADVICE = "20240001";
    private LawpaServer server;
    private LawpaServer.Account lawyer;
    private LawpaServer.Account client;

    @Before
    public void setUp() {
        server = LawpaServer.start();
        lawyer = server.addAccount(MOBILE, 2, "张律师");
        client = server.addAccount("13900000001", 1, "李女士");
        // The default group; the later reseeds change only the 10 or the 7200, so each test's
        // effect comes from that single argument.
        server.chat.seedGroup(ADVICE, lawyer, client, 24, "电话咨询", 10, 7200);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** From the Messages tab into the client's conversation. */
    private AppHost openChat() {
        AppHost host = AppHost.logIn(server, MOBILE);
        // The client posts before the tab opens, so the list has a row, labelled with the client's
        // name and the service name.
        server.chat.clientSays(ADVICE, "律师您好，我想咨询劳动合同纠纷");
        host.tap("消息");
        host.runUntil("the conversation in the list", () -> host.find("李女士 - 电话咨询") != null);
        host.tap("李女士 - 电话咨询");
        host.runUntil("the conversation", () -> host.at(ConversationActivity.class) && host.find("李女士") != null);
        return host;
    }

    private static List<Message> history() {
        // Reads up to 100 messages of ADVICE's group conversation from RongIMClient; the tests
        // index into this list.
        return RongIMClient.getHistoryMessages(Conversation.ConversationType.GROUP, ADVICE, -1, 100);
    }

    @Test
    public void clientMessageArrivesAndIsAnswered() {
        // 3 replaces the 10 of setUp; after the lawyer's one reply, the group's round is asserted
        // to be 1 and the last-round reminder shows.
        server.chat.seedGroup(ADVICE, lawyer, client, 24, "电话咨询", 3, 7200);
        AppHost host = openChat();
        assertNotNull(host.find("律师您好，我想咨询劳动合同纠纷"));
        EditText input = host.current().findViewById(R.id.rc_edit_text);
        input.setText("您好，请把劳动合同发给我看看");
        host.tap("发送");
        host.runUntil("the last round reminded", () -> host.find("本次咨询仅剩1个回合") != null && host.find("1") != null);
        assertEquals(1, server.groups.get(ADVICE).info.optInt("round"));
        // In this test the lawyer's sent text sits at index 1 of the history.
        Message sent = history().get(1);
        assertEquals("您好，请把劳动合同发给我看看", ((TextMessage) sent.getContent()).getContent());
        assertEquals(Message.SentStatus.SENT, sent.getSentStatus());
        assertNotNull(host.find("您好，请把劳动合同发给我看看"));
    }

    @Test
    public void paidServiceToolSendsNewPayCard() {
        AppHost host = openChat();
        // Opens the + panel so the tools are tappable.
        host.tap(host.current().findViewById(R.id.rc_plugin_toggle));
        host.tap("收费项目");
        host.runUntil("the services", () -> host.at(PayServiceActivity.class) && host.find("图文畅聊") != null);
        host.tap("图文畅聊");
        host.tap("确定");
        host.runUntil("the new-pay card", () -> host.at(ConversationActivity.class) && host.find("图文畅聊") != null);
        // The new-pay order is the only chat order on the server.
        JSONObject order = server.chat.orders.values().iterator().next();
        assertEquals(ADVICE, order.optString("advice_no"));
        // The lawyer has set no price for it, so it goes at the service's lowest price.
        assertEquals("1000", order.optString("amount"));
        host.tap("图文畅聊");
        host.runUntil("the order", () -> host.at(OrderInfoNewPayActivity.class) && host.find("待付款") != null);
        // The order page shows the same order number the server stored.
        assertNotNull(host.find(order.optString("order_no")));
    }

    @Test
    public void callToolPushesTheCallCard() {
        AppHost host = openChat();
        host.tap(host.current().findViewById(R.id.rc_plugin_toggle));
        host.tap("呼叫用户");
        host.runUntil("the confirmation", () -> host.find("确认推送电话咨询服务？") != null);
        host.tap("确定");
        // The pushed call card shows the client's mobile, and the newest history entry is the call
        // message.
        host.runUntil("the call card", () -> host.find(client.mobile) != null);
        assertTrue(history().get(0).getContent() instanceof LCallMessage);
    }

    @Test
    public void commonPhraseToolSendsThePhrase() {
        // The lawyer's own phrase, as the common phrases screen (job 16) stores it.
        server.orders.seedPhraseType(1, "证据");
        // The phrase is stored on the server under the seeded phrase type 1, so the common phrases
        // screen lists it.
        server.orders.addPhrase(lawyer, 1, "请您把相关证据材料拍照发给我");
        AppHost host = openChat();
        host.tap(host.current().findViewById(R.id.rc_plugin_toggle));
        host.tap("常用语");
        host.runUntil("the phrases", () -> host.at(CommonSentenceActivity.class) && host.find("请您把相关证据材料拍照发给我") != null);
        host.tap("请您把相关证据材料拍照发给我");
        host.tap("发送");
        host.runUntil("the phrase in the chat", () -> host.at(ConversationActivity.class)
                && host.find("请您把相关证据材料拍照发给我") != null);
        assertEquals(Message.SentStatus.SENT, history().get(0).getSentStatus());
    }

    @Test
    public void refundCardIsAgreed() {
        // Worked numbers: the order is for 6000 and the refund asks for the full 6000, which the
        // order's refund_amount must show once the refund is agreed.
        String orderNo = server.chat.seedOrder(ADVICE, 24, "电话咨询24小时", 6000);
        AppHost host = openChat();
        // The refund is applied after the chat has opened, so its card has to arrive in the open
        // chat.
        String refundNo = server.chat.applyRefund(orderNo, 6000, "律师未及时回复");
        host.runUntil("the refund card", () -> host.find("用户发起了退款申请") != null);
        host.tap("用户发起了退款申请");
        host.runUntil("the refund", () -> host.at(OrderInfoApplyRefundActivity.class) && host.find("等待退款") != null);
        host.tap("同意退款");
        host.runUntil("back in the chat", () -> host.at(ConversationActivity.class));
        assertEquals("10", server.chat.refunds.get(refundNo).optString("status"));
        assertEquals("6000", server.chat.orders.get(orderNo).optString("refund_amount"));
        assertEquals("40", server.chat.orders.get(orderNo).optString("status"));
    }

    @Test
    public void countdownClosesTheGroup() {
        // 30 replaces the 7200 of setUp; the test waits for the server to set the group's status
        // to 0 and the timer to show 00:00.
        server.chat.seedGroup(ADVICE, lawyer, client, 24, "电话咨询", 10, 30);
        AppHost host = openChat();
        host.runUntil("the group closed", () -> server.groups.get(ADVICE).info.optInt("status") == 0);
        host.runUntil("the chat ended", () -> host.find("00:00") != null && host.find("已结束") != null
                && host.find("本次服务已结束") != null);
    }

    @Test
    public void messageInTheBackgroundIsNotified() {
        AppHost host = AppHost.logIn(server, MOBILE);
        // Puts the app in the background before the client writes, so the message has to surface
        // as a notification.
        host.home();
        server.chat.clientSays(ADVICE, "律师您好，合同已经发您了");
        host.run(500);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with id 1 is titled with the client's name, "-" and the advice number.
        Notification notification = shadowOf(manager).getNotification(1);
        assertNotNull(notification);
        assertEquals("李女士-" + ADVICE, shadowOf(notification).getContentTitle().toString());
        assertEquals("律师您好，合同已经发您了", shadowOf(notification).getContentText().toString());
    }
}
