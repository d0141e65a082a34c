/*
 * Drives the lawyer app through the case-source screens against a LawpaServer that setUp starts
 * fresh for each test and tearDown stops, seeding accounts, money and one client's case on it
 * before any screen opens. Each test taps and waits through AppHost, then checks both what the
 * screen shows and what the server recorded: viewers, groups, pay orders, reports, deposits,
 * vouchers and service orders. The private helpers chain together. logIn, optionally asVip, and
 * toTheCase reach the case detail. toTheChat then offerCaseReport reach the chat's case-report
 * offer. Some tests change the lawyer's profile flags on the server between taps, and the app
 * picks up the change on its next request.
 */
package cn.dorredor.lawyer;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;

import cn.dorredor.lawyer.ui.lawyer.MainLawyerActivity;
import cn.dorredor.lawyer.ui.lawyer.vip.VipIntroduceActivity;
import cn.dorredor.lawyer.ui.lawyer.vip.VipMyActivity;
import cn.dorredor.lawyer.ui.msg.ConversationActivity;
import cn.dorredor.lawyer.ui.pay.PayModeActivity;
import cn.dorredor.lawyer.ui.source.ListCaseRecommendActivity;
import cn.dorredor.lawyer.ui.source.MyBondActivity;
import cn.dorredor.lawyer.ui.source.MyCaseLawyerActivity;
import cn.dorredor.lawyer.ui.source.ReportConfirmActivity;
import cn.dorredor.lawyer.ui.source.ReportDetailActivity;
import cn.dorredor.lawyer.ui.source.ReportUploadActivity;
import cn.dorredor.lawyer.ui.source.ReportWriteActivity;
import com.jph.takephoto.app.TakePhotoImpl;
import lawpa.server.Cases;
import lawpa.server.LawpaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Case sources: browsing, paying to view a case's contact, reporting it, the deposit and vouchers. */
@RunWith(RobolectricTestRunner.class)
public class CaseTest {
    /**
     * The lawyer's login; setUp registers the lawyer under it and every login helper logs in with
     * it, so the two must stay the same value.
     */
    private static final String MOBILE = "13800000000";
    /**
     * Serves as the seeded case's text, the row tapped in the case list and the row looked for in
     * My cases, so all three stay matched through this one constant.
     */
    private static final String DETAILS = "婚后共同购房，离婚时对方拒绝分割房产";
    /**
     * Group id that the chat-based tests create with server.group and then open through toTheChat.
     */
    private static final String CHAT = "22000001";
    private static final String HELLO = "律师您好，房产的事想再问问您";
    /** The chat's row in the Messages tab: the client's last message. */
    private static final String ROW = "李四: " + HELLO;
    /**
     * Each of these fields is replaced in setUp, so no test sees another test's accounts, case or
     * balances.
     */
    private LawpaServer server;
    private LawpaServer.Account lawyer;
    private Cases.Case seeded;

    @Before
    public void setUp() {
        server = LawpaServer.start();
        lawyer = server.addAccount(MOBILE, 2, "张律师");
        try {
            // Marks the lawyer verified and the profile complete; the refusal test sets authstatus
            // back to "0" after this runs.
            lawyer.profile.put("authstatus", "1").put("infostatus", "1");
        } catch (org.json.JSONException e) {
            // JSONObject.put declares the checked JSONException; wrapping it lets setUp go without
            // a throws clause.
            throw new IllegalStateException(e);
        }
        LawpaServer.Account client = server.addAccount("13900000001", 1, "李四");
        // The client's mobile passed here is what the detail shows masked as 139****0001 before
        // paying and in full after a VIP pays.
        seeded = server.cases.seedCase(client, "婚姻家庭", "广东省 深圳市 南山区", 500000, 30, DETAILS, "13900000001");
        // Storage permissions are granted on the application before any screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** From the home's case tile to the seeded case's detail. */
    private AppHost toTheCase() {
        return toTheCase(AppHost.logIn(server, MOBILE));
    }

    /** The lawyer buys VIP with the balance from My, and the app starts again to the home. */
    private AppHost asVip() {
        AppHost host = AppHost.logIn(server, MOBILE);
        host.tap("我的");
        host.tap("会员");
        // Waits for the buy button as well as the screen, because the plans load after the
        // activity starts.
        host.runUntil("the VIP plans", () -> host.at(VipIntroduceActivity.class) && host.find("购买") != null);
        host.tap("购买");
        host.runUntil("the payment", () -> host.at(PayModeActivity.class) && host.find("余额支付") != null);
        host.tap("支付");
        host.runUntil("my VIP", () -> host.at(VipMyActivity.class));
        // A new launch is returned in place of the host that paid, so later helpers and taps go
        // through this one.
        AppHost again = AppHost.launch();
        again.runUntil("the home", () -> again.at(MainLawyerActivity.class));
        return again;
    }

    private AppHost toTheCase(AppHost host) {
        host.tap("案源推荐");
        // Waits for the seeded row as well as the list screen, since the rows arrive after the
        // screen opens and tapping DETAILS earlier would find nothing.
        host.runUntil("the case list", () -> host.at(ListCaseRecommendActivity.class) && host.find(DETAILS) != null);
        host.tap(DETAILS);
        // The client's masked name appears only once the detail has loaded its data, which marks
        // the detail as ready.
        host.runUntil("the case detail", () -> host.at(ReportDetailActivity.class) && host.find("李**") != null);
        return host;
    }

    /** Logs in, and from the Messages tab into the chat in which the client has written. */
    private AppHost toTheChat(String adviceNo) {
        AppHost host = AppHost.logIn(server, MOBILE);
        // The client posts after login and before the tab opens, so the chat has a last message
        // and ROW has a row to match.
        server.chat.clientSays(adviceNo, HELLO);
        host.tap("消息");
        host.runUntil("the chat in the list", () -> host.find(ROW) != null);
        host.tap(ROW);
        host.runUntil("the chat", () -> host.at(ConversationActivity.class));
        return host;
    }

    /** The case report's tool in the chat's + panel, and its offer. */
    private static void offerCaseReport(AppHost host) {
        // Opens the chat's + panel so that its tools become tappable.
        host.tap(host.current().findViewById(R.id.rc_plugin_toggle));
        host.tap("案情通");
        host.runUntil("the case report offer", () -> host.find("39") != null);
    }

    /**
     * Reads a view's text by id on the current screen; the cast assumes the id belongs to a
     * TextView.
     */
    private String text(AppHost host, int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    @Test
    public void aCasePaidFromTheBalanceShowsItsContactAndIsInMyCases() {
        // Worked numbers: 2080 is credited, and after the VIP purchase and the paid view the
        // balance is asserted to be 70, so the two together take 2010 from it.
        server.credit(lawyer, new BigDecimal("2080"), "咨询收入");
        AppHost host = toTheCase(asVip());
        assertEquals("139****0001", text(host, R.id.source_tv_phone_num));
        // The TextView already holds the masked number, yet find reports nothing, so the number is
        // not yet on show before paying.
        assertTrue(host.find("139****0001") == null);

        host.tap("查看联系方式");
        host.runUntil("the chat with the client", () -> host.at(ConversationActivity.class));
        // viewers maps the lawyer's uid to the advice number of the chat that paying opened, and
        // that group must carry this lawyer.
        String adviceNo = seeded.viewers.get(lawyer.uid);
        assertEquals(lawyer, server.groups.get(adviceNo).lawyer);
        assertEquals(0, lawyer.balance.compareTo(new BigDecimal("70")));

        host.back();
        host.runUntil("the contact", () -> host.at(ReportDetailActivity.class) && host.find("13900000001") != null);
        assertTrue(host.find("在线聊天") != null);
        // Clicks the view directly, and then reads the next started activity from the Robolectric
        // shadow to check for a dial intent with the client's full number.
        host.find("电话").performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
        host.tap("收藏客户");
        // The saved client is keyed by the client's uid in the lawyer's customers.
        host.runUntil("the saved client", () -> lawyer.customers.containsKey(seeded.client.uid));

        host.back();
        // The list row now counts the one lawyer who paid to view the case.
        host.runUntil("the list again", () -> host.at(ListCaseRecommendActivity.class) && host.find("当前1人联系") != null);
        host.back();
        host.tap("我的案源");
        host.runUntil("my viewed cases", () -> host.at(MyCaseLawyerActivity.class) && host.find(DETAILS) != null);
    }

    @Test
    public void anUnverifiedLawyerMayNotViewAndOnlyAVipSeesTheContact() throws Exception {
        // Makes the lawyer unverified on the server for the first tap only.
        lawyer.profile.put("authstatus", "0");
        server.credit(lawyer, new BigDecimal("100"), "咨询收入");
        AppHost host = toTheCase();
        host.tap("查看联系方式");
        host.runUntil("the refusal", () -> "律师认证成功后才可回复".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal must leave the case without any viewer.
        assertTrue(seeded.viewers.isEmpty());

        // Verification is restored without leaving the detail, and the next tap goes through,
        // because the app reads the flag from the server on each tap.
        lawyer.profile.put("authstatus", "1");
        host.tap("查看联系方式");
        host.runUntil("the chat with the client", () -> host.at(ConversationActivity.class));
        host.back();
        host.runUntil("the viewed case", () -> host.at(ReportDetailActivity.class) && host.find("在线聊天") != null);
        // Unlike the VIP in the first test, this lawyer reaches the chat but never sees the full
        // number.
        assertNull(host.find("13900000001"));
    }

    @Test
    public void tooLittleBalanceGoesToPayWithAnOrderForTheViewingPrice() {
        // 10 is below the viewing order's amount of 30 asserted below, so tapping leads to the pay
        // screen with a new order in place of a deduction. The balance stays 10 and no viewer is
        // added.
        server.credit(lawyer, new BigDecimal("10"), "咨询收入");
        AppHost host = toTheCase();
        host.tap("查看联系方式");
        host.runUntil("the pay screen", () -> host.at(PayModeActivity.class));
        assertEquals(1, server.payOrders.size());
        LawpaServer.PayOrder order = server.payOrders.values().iterator().next();
        assertEquals(Cases.VIEW_ORDER, order.amountType);
        assertEquals(0, order.amount.compareTo(new BigDecimal("30")));
        assertEquals(0, lawyer.balance.compareTo(new BigDecimal("10")));
        assertTrue(seeded.viewers.isEmpty());
    }

    @Test
    public void aViewedCaseIsReportedAndShownAsReported() {
        // 30 is enough for the tap to go straight to the chat, and the later report needs the case
        // to have been viewed.
        server.credit(lawyer, new BigDecimal("30"), "咨询收入");
        AppHost host = toTheCase();
        host.tap("查看联系方式");
        host.runUntil("the chat with the client", () -> host.at(ConversationActivity.class));
        host.back();
        host.runUntil("the report button", () -> host.at(ReportDetailActivity.class) && host.find("举报") != null);
        host.tap("举报");
        // Confirms the report dialog that 举报 opens.
        host.tap("确定");
        // Reports are keyed by the reporting lawyer's uid.
        host.runUntil("the report", () -> seeded.reports.containsKey(lawyer.uid));
        host.runUntil("the toast", () -> "举报成功，请等待律霸官方处理".equals(ShadowToast.getTextOfLatestToast()));

        host.back();
        host.runUntil("the reported label", () -> host.at(ListCaseRecommendActivity.class) && host.find("已举报") != null);
    }

    @Test
    public void theDepositGoesToPayAndIsReturnedToTheBalanceOnce() {
        // Links the lawyer and the client in group CHAT so the Messages tab has a chat to open.
        server.group(CHAT, lawyer, seeded.client);
        // Worked numbers: 100 is credited, the deposit order is for 100, so paying it from the
        // balance leaves 0, and the return at the end brings the balance back to 100.
        server.credit(lawyer, new BigDecimal("100"), "咨询收入");
        AppHost host = toTheChat(CHAT);
        // With no deposit, the case report's offer leads to it.
        offerCaseReport(host);
        host.tap("确定");
        // With no deposit held, the deposit screen shows 0.00元 and refuses a return.
        host.runUntil("the deposit", () -> host.at(MyBondActivity.class) && host.find("0.00元") != null);
        host.tap("退还保证金");
        host.runUntil("the refusal", () -> "暂无可提现的保证金".equals(ShadowToast.getTextOfLatestToast()));

        host.tap("缴纳保证金");
        host.runUntil("the pay screen", () -> host.at(PayModeActivity.class) && host.find("余额支付") != null);
        // At this point the deposit order is the only pay order on the server.
        LawpaServer.PayOrder order = server.payOrders.values().iterator().next();
        assertEquals(Cases.DEPOSIT_ORDER, order.amountType);
        assertEquals(0, order.amount.compareTo(new BigDecimal("100")));
        host.tap("支付");
        host.runUntil("the paid deposit", () -> host.at(MyBondActivity.class) && host.find("100.00元") != null);

        // Once paid, the popup's way to the deposit is its link.
        host.back();
        // The + panel is not toggled again here, so the tool is tapped straight after coming back
        // to the chat.
        host.tap("案情通");
        host.runUntil("the case report offer", () -> host.find("查看详情") != null);
        host.tap("查看详情");
        host.runUntil("the held deposit", () -> host.at(MyBondActivity.class) && host.find("100.00元") != null);
        host.tap("退还保证金");
        host.runUntil("the return", () -> host.find("保证金提现成功") != null);
        assertEquals(0, lawyer.balance.compareTo(new BigDecimal("100")));
        // The returned deposit's entry is removed from margins, which is what lets it be returned
        // only once.
        assertNull(server.cases.margins.get(lawyer.uid));
    }

    @Test
    public void aPickedVoucherIsUploadedAndShownWhenTheScreenOpensAgain() throws Exception {
        AppHost host = AppHost.logIn(server, MOBILE);
        // Has the lawyer take the seeded case on the server and gives back the advice number that
        // the upload screen needs as its extra.
        String adviceNo = server.cases.take(seeded, lawyer, 3000);
        // The chat's upload link (conversation_tv_upload) is hidden as soon as the chat has loaded, before
        // a finger can reach it; the screen is started as that link starts it.
        Intent upload = new Intent(RuntimeEnvironment.getApplication(), ReportUploadActivity.class).putExtra("advice_no", adviceNo);
        host.start(upload);
        host.tap("上传签字页");
        // Uploading with no image is refused straight away, so the toast is read without waiting.
        assertEquals("请选择上传图片", ShadowToast.getTextOfLatestToast());

        File photo = File.createTempFile("voucher", ".jpg");
        photo.deleteOnExit();
        // A three-byte .jpg file is set as TakePhotoImpl's next picked file, so the album choice
        // below returns it.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        TakePhotoImpl.setNextPickedFile(photo);
        host.tap(host.current().findViewById(R.id.source_iv_signature));
        host.tap("从相册选择");
        host.tap("上传签字页");
        host.runUntil("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.cases.vouchers.get(adviceNo).getString("voucher1").endsWith(".jpg"));
        // Only the first voucher slot is filled by one picked image.
        assertEquals("", server.cases.vouchers.get(adviceNo).getString("voucher2"));

        host.back();
        // The same intent starts the screen again, and the screen loads the stored voucher and
        // offers a re-upload.
        host.start(upload);
        host.runUntil("the stored voucher", () -> host.find("重新上传") != null);
    }

    @Test
    public void theCustomPriceLeftEmptyConfirmsTheHighlightedPrice() throws Exception {
        LawpaServer.Group chat = server.group(CHAT, lawyer, seeded.client);
        // A deposit already held means the offer's confirm makes a service order, where in the
        // deposit test it led to the deposit screen.
        server.cases.seedDeposit(lawyer);
        AppHost host = toTheChat(CHAT);
        offerCaseReport(host);
        // Selects the custom-price row by tapping the root inside its parent, and leaves its
        // amount empty.
        host.tap(((View) host.find("自定义").getParent()).findViewById(R.id.source_rl_root));
        host.tap("确定");
        host.runUntil("the service order", () -> server.cases.services.containsKey(chat.adviceNo));
        // 3900 is the same amount that the next test gets by confirming without choosing any
        // price.
        assertEquals(3900, server.cases.services.get(chat.adviceNo).getInt("amount"));
    }

    @Test
    public void aCaseReportIsOfferedFromTheChatAndPublishedOnceComplete() throws Exception {
        LawpaServer.Group chat = server.group(CHAT, lawyer, seeded.client);
        // Only one area is seeded at each level, so confirming the picker without choosing yields
        // 广东省, 深圳市 and 南山区, and countyname is asserted to be 南山区.
        server.addArea("44", "0", "广东省");
        server.addArea("4403", "44", "深圳市");
        server.addArea("440305", "4403", "南山区");
        server.cases.seedDeposit(lawyer);
        AppHost host = toTheChat(CHAT);
        offerCaseReport(host);
        host.tap("确定");
        host.runUntil("the service order", () -> server.cases.services.containsKey(chat.adviceNo));
        JSONObject service = server.cases.services.get(chat.adviceNo);
        assertEquals(3900, service.getInt("amount"));
        // The service order is billed to the client, not the lawyer.
        assertEquals(seeded.client, server.payOrders.get(service.getString("order_no")).payer);

        // The client pays for it in the client's app; the lawyer then writes the report.
        server.money.seedPaid(server.payOrders.get(service.getString("order_no")));
        host.tap("案情通");
        host.runUntil("the report form", () -> host.at(ReportWriteActivity.class));
        host.tap("提交");
        // An empty form is refused synchronously, so the toast is checked without waiting.
        assertEquals("请输入案由", ShadowToast.getTextOfLatestToast());

        type(host, R.id.source_et_case_type, "房产分割纠纷");
        type(host, R.id.source_et_case_detail, "婚后共同购房，对方拒绝分割");
        type(host, R.id.source_et_user_appeal, "依法分割房产");
        type(host, R.id.source_et_case_money, "5000");
        host.tap("案件类型");
        host.runUntil("the case types", () -> host.find("婚姻家庭") != null);
        host.tap("婚姻家庭");
        host.tap("开庭时间");
        host.tap("一审中");
        host.tap("结算方式");
        host.tap("风险代理");
        host.tap("所在地");
        host.runUntil("the area picker", () -> host.find("选择地区") != null);
        // Confirms the area picker with its default choice.
        host.tap("确定");
        host.tap("提交");
        // The form closes once the report is published.
        host.runUntil("the published report", () -> !host.at(ReportWriteActivity.class));
        // The case map now holds the seeded case and the published report, and the report is read
        // from the second key.
        Cases.Case report = server.cases.cases.get(server.cases.cases.keySet().toArray()[1]);
        assertEquals(lawyer, report.publisher);
        assertEquals("一审中", report.info.getString("progressname"));
        assertEquals("南山区", report.info.getString("countyname"));
        assertEquals(0, report.info.getInt("status"));

        // Until the client confirms it, the lawyer may change the report.
        host.tap("案情通");
        host.runUntil("the report to confirm", () -> host.at(ReportConfirmActivity.class) && host.find("点击修改") != null);
        host.tap("点击修改");
        host.runUntil("the report form again", () -> host.at(ReportWriteActivity.class));
        // Reopening the form fills it back with the stored report.
        assertEquals("依法分割房产", text(host, R.id.source_et_user_appeal));
    }

    /**
     * Sets a field's text on the current screen by id, without any key events.
     */
    private static void type(AppHost host, int id, String text) {
        ((TextView) host.current().findViewById(id)).setText(text);
    }
}
