/*
 * Checks that each action a system message carries opens its own screen. Setup seeds a lawyer
 * account and two case types. The test then sends sixteen messages, each with a title, action and
 * JSON parameters. It logs in, opens the Messages tab's system conversation by its newest message,
 * and clicks each list row in turn. For each row it waits for the expected activity, finishes it
 * and waits for the message list again, so every click starts from the same list.
 */
package cn.dorredor.lawyer;

import android.Manifest;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import cn.dorredor.lawyer.abarrange.view.account.AccountAdminActivity;
import cn.dorredor.lawyer.abarrange.view.account.LicenceCommitActivity;
import cn.dorredor.lawyer.abarrange.view.help.UsingHelpActivity;
import cn.dorredor.lawyer.ui.common.LeaveMsgListActivity;
import cn.dorredor.lawyer.ui.lawyer.home.ConsultAnswer2Activity;
import cn.dorredor.lawyer.ui.lawyer.home.ConsultAnswerDetailActivity;
import cn.dorredor.lawyer.ui.lawyer.home.ConsultBidActivity;
import cn.dorredor.lawyer.ui.lawyer.home.LawyerOrderDetailActivity;
import cn.dorredor.lawyer.ui.lawyer.my.BalanceExtractTipsActivity;
import cn.dorredor.lawyer.ui.lawyer.my.PersonalInfoActivity;
import cn.dorredor.lawyer.ui.lawyer.my.RedPacketActivity;
import cn.dorredor.lawyer.ui.lawyer.vip.VipIntroduceActivity;
import cn.dorredor.lawyer.ui.lawyer.vip.VipUpgradeActivity;
import cn.dorredor.lawyer.ui.source.ReportConfirmActivity;
import cn.dorredor.lawyer.ui.source.ReportDetailActivity;
import cn.dorredor.lawyer.ui.source.ReportSeeActivity;
import cn.dorredor.lawyer.ui.msg.MsgSystemActivity;
import lawpa.server.LawpaServer;

import static org.robolectric.Shadows.shadowOf;

/** System messages: listed from the Messages tab, each tap routed by its action (job 29). */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageTest {
    /**
     * The seeded lawyer's mobile; toSystemMessages logs in with it.
     */
    private static final String MOBILE = "13800000000";
    private LawpaServer server;
    private LawpaServer.Account lawyer;

    @Before
    public void setUp() {
        server = LawpaServer.start();
        // Type 2 is the lawyer role here, as in the other seeds; clients are added with 1.
        lawyer = server.addAccount(MOBILE, 2, "张律师");
        // The screens the messages open read the backend's case types.
        server.addCaseType("1", "0", "婚姻家庭");
        server.addCaseType("101", "1", "离婚纠纷");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the system conversation by its last message in the Messages tab. */
    private AppHost toSystemMessages(String last) {
        // Logged in as the seeded lawyer, so the messages sent to the server appear in that
        // account's conversation.
        AppHost host = AppHost.logIn(server, MOBILE);
        host.tap("消息");
        // The conversation row shows its last message, so waiting for that text also waits for the
        // conversation list to load.
        host.runUntil("the system conversation", () -> host.find(last) != null);
        host.tap(last);
        host.runUntil("the system messages", () -> host.at(MsgSystemActivity.class));
        return host;
    }

    @Test
    public void eachActionOpensItsScreen() throws Exception {
        // The offer's id goes into the last go_vip message's mc_id; with it the action opens the
        // upgrade screen, while mc_id 0 opens the introduction.
        String offer = server.money.seedUpgradeOffer(lawyer, server.addAccount("13900000023", 1, "客户经理"), new BigDecimal("100"));
        // Each row holds the message text, its action, its parameters and the activity the tap
        // must reach.
        Object[][] routes = {
                {"资料审核未通过", "l_profile", new JSONObject(), PersonalInfoActivity.class},
                {"新订单通知", "l_orderinfo", new JSONObject().put("advice_no", "A1"), LawyerOrderDetailActivity.class},
                {"您收到了小花花", "l_mindflower", new JSONObject(), RedPacketActivity.class},
                {"您的提现已到账", "l_withdrawsuccess", new JSONObject().put("userwithdraw_no", "W1"), BalanceExtractTipsActivity.class},
                {"有新的免费咨询", "l_freedetail", new JSONObject(), ConsultAnswer2Activity.class},
                {"有新的付费咨询", "l_paydetail", new JSONObject(), ConsultBidActivity.class},
                {"委托案源", "c_case", new JSONObject().put("case_id", "1"), ReportSeeActivity.class},
                {"代理案源", "l_case", new JSONObject().put("case_id", "1"), ReportConfirmActivity.class},
                {"查看案源", "g_case", new JSONObject().put("case_id", "1"), ReportDetailActivity.class},
                {"综合咨询留言", "l_localmsg", new JSONObject().put("advice_no", "A1"), LeaveMsgListActivity.class},
                {"使用帮助", "go_help", new JSONObject(), UsingHelpActivity.class},
                {"完善个人信息", "go_profile", new JSONObject(), AccountAdminActivity.class},
                {"免费咨询详情", "go_freeadvice_info", new JSONObject().put("advice_no", "A1"), ConsultAnswerDetailActivity.class},
                {"请重新提交执业证", "go_license", new JSONObject(), LicenceCommitActivity.class},
                // go_vip asks the server for the member's order first (getOrder).
                {"开通律师会员", "go_vip", new JSONObject().put("mc_id", 0), VipIntroduceActivity.class},
                {"会员升级优惠", "go_vip", new JSONObject().put("mc_id", offer), VipUpgradeActivity.class},
        };
        // Sent in table order, so "会员升级优惠", the last row, is the conversation's last message and
        // the one toSystemMessages looks for.
        for (Object[] route : routes) {
            server.systemMessages.send((String) route[0], (String) route[1], (JSONObject) route[2]);
        }
        AppHost host = toSystemMessages("会员升级优惠");
        ListView list = host.current().findViewById(R.id.listview_lv_content);
        // With 16 routes, row 0 is route 15 (会员升级优惠, VipUpgradeActivity) and row 15 is route 0
        // (资料审核未通过, PersonalInfoActivity).
        for (int i = 0; i < routes.length; i++) {
            // The list shows the newest first.
            Object[] route = routes[routes.length - 1 - i];
            Class<?> screen = (Class<?>) route[3];
            // The click passes no view and uses the row index as both position and id, so the
            // list's item listener picks the message by position.
            list.performItemClick(null, i, i);
            // An exact class match: a subclass of the expected screen would not end the wait.
            host.runUntil(route[1] + " to " + screen.getSimpleName(), () -> host.current().getClass() == screen);
            // Finishing the opened screen returns to the same MsgSystemActivity, so the ListView
            // found before the loop stays the one clicked.
            host.current().finish();
            host.runUntil("the system messages again", () -> host.at(MsgSystemActivity.class));
        }
    }
}
