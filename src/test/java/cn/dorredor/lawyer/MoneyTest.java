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
import lawpa.server.LawpaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying an order, buying VIP, the balance and withdrawing it, and the red packet settings (jobs 17-20). */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
    private static final String MOBILE = "13800000000";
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
        PayTask.setNextResultStatusForTest(null);
        server.stop();
    }

    private void toast(AppHost host, String text) {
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
        assertTrue(host.find("当前账户余额¥2000") != null);
        host.tap("支付");
        host.runUntil("my VIP", () -> host.at(VipMyActivity.class) && host.find("张律师") != null);
        long now = System.currentTimeMillis() / 1000;
        assertEquals(now + YEAR, lawyer.profile.optLong("vip_et"), 60);
        assertEquals(1, lawyer.profile.optInt("isvip"));
        assertEquals(new BigDecimal("20.00"), lawyer.balance.setScale(2));
        assertTrue(host.find("365") != null);
        assertTrue((boolean) PreferenceUtil.get(RuntimeEnvironment.getApplication(), "isvip", false));
    }

    @Test
    public void theServerRefusesABalanceThatNoLongerCoversTheOrder() {
        server.money.seedEarnings(lawyer, new BigDecimal("2000"), "咨询订单收入", client);
        AppHost host = toVipPayment();
        server.credit(lawyer, new BigDecimal("-1000"), "其它支出");
        host.tap("支付");
        toast(host, "余额不足，请选择其它支付方式");
        assertTrue(host.at(PayModeActivity.class));
        assertEquals(0, lawyer.profile.optLong("vip_et"));
    }

    @Test
    public void alipayAnswersUnpaidAndTheOrderStaysUnpaidUnlessATestSetsPaid() {
        AppHost host = toVipPayment();
        host.tap("支付宝支付");
        host.tap("支付");
        toast(host, "支付失败");
        assertTrue(host.at(PayModeActivity.class));
        for (LawpaServer.PayOrder order : server.payOrders.values()) {
            assertFalse(order.paid);
        }
        assertEquals(0, lawyer.profile.optInt("isvip"));

        PayTask.setNextResultStatusForTest("9000");
        host.tap("支付");
        host.runUntil("my VIP (the VIP order's type)", () -> host.at(VipMyActivity.class));
    }
}
