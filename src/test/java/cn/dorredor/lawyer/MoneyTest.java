/*
 * Exercises paying for VIP, the balance and withdrawals, and the red packet settings against a
 * LawpaServer started for each test with one lawyer and one client. Money is seeded on the server
 * as earnings or gifts and read back from lawyer.balance and profile fields. toVipPayment and
 * toWithdrawal lead from login to the payment and withdrawal screens, and the toast helper waits
 * for a given toast text. Alipay results come from PayTask's test hook, which tearDown resets so
 * that a status set in one test does not reach the next.
 */
package cn.dorredor.lawyer;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import cn.dorredor.lawyer.ui.lawyer.my.BalanceActivity;
import cn.dorredor.lawyer.ui.lawyer.my.BalanceDetailActivity;
import cn.dorredor.lawyer.ui.lawyer.my.BalanceExtractActivity;
import cn.dorredor.lawyer.ui.lawyer.my.BalanceExtractTipsActivity;
import cn.dorredor.lawyer.ui.lawyer.my.RedPacketActivity;
import cn.dorredor.lawyer.ui.lawyer.vip.VipIntroduceActivity;
import cn.dorredor.lawyer.ui.lawyer.vip.VipMyActivity;
import cn.dorredor.lawyer.ui.pay.PayModeActivity;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import lawpa.server.LawpaServer;
import lawpa.server.SystemMessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying an order, buying VIP, the balance and withdrawing it, and the red packet settings (jobs 17-20). */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
    private static final String MOBILE = "13800000000";
    /**
     * One year in seconds: 365 * 24 * 3600 = 31,536,000, which fits in an int before it is widened
     * to long. It is compared with vip_et, a count of seconds since the epoch.
     */
    private static final long YEAR = 365 * 24 * 3600;
    private LawpaServer server;
    private LawpaServer.Account lawyer;
    private LawpaServer.Account client;

    @Before
    public void setUp() {
        server = LawpaServer.start();
        lawyer = server.addAccount(MOBILE, 2, "张律师");
        client = server.addAccount("13900000000", 1, "李先生");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Clearing the hook puts PayTask back to answering unpaid.
        PayTask.setNextResultStatusForTest(null);
        server.stop();
    }

    private void toast(AppHost host, String text) {
        // The wait is labelled with the expected text, so a timeout names the toast it missed.
        host.runUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** From My to the VIP plans and on to pay for one. */
    private AppHost toVipPayment() {
        AppHost host = AppHost.logIn(server, MOBILE);
        host.tap("我的");
        host.tap("会员");
        host.runUntil("the VIP plans", () -> host.at(VipIntroduceActivity.class) && host.find("律师VIP会员") != null);
        host.tap("购买");
        host.runUntil("the payment", () -> host.at(PayModeActivity.class) && host.find("余额支付") != null);
        return host;
    }

    @Test
    public void buyingVipWithTheBalanceMakesTheLawyerAMemberForAYear() {
        server.money.seedEarnings(lawyer, new BigDecimal("2000"), "咨询订单收入", client);
        AppHost host = toVipPayment();
        // The payment screen shows the 2000 seeded as earnings.
        assertTrue(host.find("当前账户余额¥2000") != null);
        host.tap("支付");
        host.runUntil("my VIP", () -> host.at(VipMyActivity.class) && host.find("张律师") != null);
        long now = System.currentTimeMillis() / 1000;
        // The current time is in seconds, as vip_et is, and the 60-second delta allows for the
        // time the test takes.
        assertEquals(now + YEAR, lawyer.profile.optLong("vip_et"), 60);
        assertEquals(1, lawyer.profile.optInt("isvip"));
        // 2000 less the plan's price leaves 20.00. setScale(2) is needed because BigDecimal.equals
        // also compares scale, so 20 would not equal 20.00.
        assertEquals(new BigDecimal("20.00"), lawyer.balance.setScale(2));
        // The VIP screen shows 365 days left.
        assertTrue(host.find("365") != null);

        // The next start asks the server (loginByToken), which now says VIP.
        PreferenceUtil.put(RuntimeEnvironment.getApplication(), "isvip", false);
        AppHost again = AppHost.launch();
        again.runUntil("the server's VIP", () -> (boolean) PreferenceUtil.get(RuntimeEnvironment.getApplication(), "isvip", false));
    }

    @Test
    public void aMembershipEndingTodayPromptsOnTheHomeToBuyAgain() {
        // A membership seeded to end today shows the expiry prompt, and buying from it leads to
        // the VIP plans.
        server.money.seedMembership(lawyer, 1, 1);
        AppHost host = AppHost.logIn(server, MOBILE);
        host.runUntil("the expiry prompt", () -> host.find("律师会员今天到期") != null);
        host.tap("购买会员");
        host.runUntil("the VIP plans", () -> host.at(VipIntroduceActivity.class));
    }

    @Test
    public void theServerRefusesABalanceThatNoLongerCoversTheOrder() {
        server.money.seedEarnings(lawyer, new BigDecimal("2000"), "咨询订单收入", client);
        AppHost host = toVipPayment();
        // The balance drops from 2000 to 1000 after the payment screen has loaded, so the screen
        // still shows the old amount and the refusal comes from the server. No VIP time is
        // granted, so vip_et stays 0.
        server.credit(lawyer, new BigDecimal("-1000"), "其它支出");
        host.tap("支付");
        toast(host, "余额不足，请选择其它支付方式");
        assertTrue(host.at(PayModeActivity.class));
        assertEquals(0, lawyer.profile.optLong("vip_et"));
    }

    @Test
    public void alipayAnswersUnpaidAndTheOrderStaysUnpaidUnlessATestSetsPaid() {
        AppHost host = toVipPayment();
        // With no status set, PayTask answers unpaid, so the screen shows 支付失败, stays put, and no
        // pay order is marked paid.
        host.tap("支付宝支付");
        host.tap("支付");
        toast(host, "支付失败");
        assertTrue(host.at(PayModeActivity.class));
        for (LawpaServer.PayOrder order : server.payOrders.values()) {
            assertFalse(order.paid);
        }
        assertEquals(0, lawyer.profile.optInt("isvip"));

        // "9000" is set for the next payment only. The app then goes on to VipMyActivity because
        // the order is a VIP order.
        PayTask.setNextResultStatusForTest("9000");
        host.tap("支付");
        host.runUntil("my VIP (the VIP order's type)", () -> host.at(VipMyActivity.class));
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** From My to the withdrawal form, filled with this amount. */
    private AppHost toWithdrawal(String amount) {
        AppHost host = AppHost.logIn(server, MOBILE);
        host.tap("我的");
        host.tap("我的余额");
        // Each test that comes here seeds a total of 500 (480 plus a 20 gift, or 500 at once), and
        // showing it means the balance has loaded.
        host.runUntil("the balance", () -> host.at(BalanceActivity.class) && host.find("500") != null);
        host.tap("提现");
        // The form is filled in once the server's account info (useraInfo) has loaded into it.
        host.runUntil("the withdrawal form", () -> host.at(BalanceExtractActivity.class)
                && host.screenTexts().stream().anyMatch(text -> text.startsWith("提现金额不能低于")));
        type(host.current(), R.id.extract_et_realname, "张三");
        type(host.current(), R.id.extract_et_alipay, "zhang@example.com");
        type(host.current(), R.id.extract_et_extract_money, amount);
        return host;
    }

    @Test
    public void theBalanceListsItsEarningsAndAWithdrawalTakesItsAmount() {
        server.money.seedEarnings(lawyer, new BigDecimal("480"), "咨询订单收入", client);
        server.money.seedGift(client, lawyer, new BigDecimal("20"));
        // The balance is 480 + 20 = 500, and withdrawing 300 leaves 200.00.
        AppHost host = toWithdrawal("300");
        host.tap("提交");
        host.runUntil("the withdrawal", () -> host.at(BalanceExtractTipsActivity.class)
                && host.find("至 张三 账户： zhang@example.com") != null);
        assertEquals(new BigDecimal("200.00"), lawyer.balance.setScale(2));
        // The backend tells of it in a system message that leads to the same withdrawal.
        Message notice = RongIMClient.getHistoryMessages(Conversation.ConversationType.PRIVATE, SystemMessages.SENDER, -1, 1).get(0);
        assertTrue(((TextMessage) notice.getContent()).getExtra().contains(server.money.withdrawals.keySet().iterator().next()));
        host.back();
        // Back on the balance screen, the withdrawal is listed as pending.
        host.runUntil("the pending withdrawal", () -> host.at(BalanceActivity.class) && host.find("正在提现中") != null);
        host.tap("累计收益");
        host.runUntil("the balance log", () -> host.at(BalanceDetailActivity.class) && host.find("提现到支付宝") != null);
        // The balance log shows the withdrawal as -300 and the gift as +20.
        assertTrue(host.find("-300") != null);
        assertTrue(host.find("收到小花花") != null);
        assertTrue(host.find("+20") != null);
    }

    @Test
    public void anEmptyAmountIsTheScreensMistakeAndOneOverTheBalanceTheServers() {
        server.money.seedEarnings(lawyer, new BigDecimal("500"), "咨询订单收入", client);
        // An empty amount is caught by the screen. 600 is more than the 500 balance, so the server
        // refuses it. The balance stays exactly the seeded 500, and no withdrawal is recorded.
        AppHost host = toWithdrawal("");
        host.tap("提交");
        toast(host, "请输入提现金额");
        type(host.current(), R.id.extract_et_extract_money, "600");
        host.tap("提交");
        toast(host, "提现金额超出可提现余额");
        assertEquals(new BigDecimal("500"), lawyer.balance);
        assertTrue(server.money.withdrawals.isEmpty());
    }

    @Test
    public void aWithdrawalWithFenTakesItsWholeAmount() {
        server.money.seedEarnings(lawyer, new BigDecimal("500"), "咨询订单收入", client);
        AppHost host = toWithdrawal("300.50");
        host.tap("提交");
        host.runUntil("the withdrawal", () -> host.at(BalanceExtractTipsActivity.class));
        // 500 - 300.50 = 199.50, so the fen in the amount are not dropped.
        assertEquals(new BigDecimal("199.50"), lawyer.balance.setScale(2));
    }

    @Test
    public void theRedPacketSetIsStoredAndShownOnTheNextVisit() {
        AppHost host = AppHost.logIn(server, MOBILE);
        host.tap("我的");
        host.tap("我的红包");
        host.runUntil("the red packet settings", () -> host.at(RedPacketActivity.class) && host.find("确定") != null);
        // 5 yuan is stored on the profile as coupon 500, in hundredths of a yuan.
        type(host.current(), R.id.redpacket_et_price, "5");
        host.tap("确定");
        toast(host, "设置成功");
        assertEquals(500, lawyer.profile.optInt("coupon"));
        host.back();
        host.tap("我的红包");
        // On the next visit the screen shows the stored amount, with a line break before 5元.
        host.runUntil("the stored red packet", () -> host.at(RedPacketActivity.class)
                && host.find("您已开通您的专属红包\n5元") != null);
        // Cancelling shows its toast and sets coupon back to 0.
        host.tap("取消");
        toast(host, "已取消优惠券");
        assertEquals(0, lawyer.profile.optInt("coupon"));
    }
}
