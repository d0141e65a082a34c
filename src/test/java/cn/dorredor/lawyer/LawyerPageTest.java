/*
 * Checks the lawyer's public page and personal homepage against a fresh LawpaServer for each test.
 * The server is seeded with a verified lawyer, one client, a priced service, one evaluation, one
 * column article and one answered question. Tests log in as the lawyer, move through screens by
 * visible text and wait for each section loaded from the server. They then check the server's
 * follow records, pay orders and chat groups. The logged-in lawyer is also the page's visitor, so
 * following and ordering are done on the lawyer's own page.
 */
package cn.dorredor.lawyer;

import android.Manifest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.dorredor.lawyer.abarrange.view.lawyer.LawyerColumnActivity;
import cn.dorredor.lawyer.abarrange.view.lawyer.LawyerDetailActivity;
import cn.dorredor.lawyer.abarrange.view.lawyer.LawyerEvaluateActivity;
import cn.dorredor.lawyer.ui.common.AdviceQualityActivity;
import cn.dorredor.lawyer.ui.common.LawyerInfoActivity;
import cn.dorredor.lawyer.ui.common.SpecialColumnActivity;
import cn.dorredor.lawyer.ui.msg.ConversationActivity;
import cn.dorredor.lawyer.ui.pay.PayModeActivity;
import lawpa.server.LawpaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lawyer's own public page, and what a client would do there (jobs 23, 24). The phone's screen is made tall enough for the whole page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+h2000dp")
public class LawyerPageTest {
    private static final String MOBILE = "13800000000";
    private static final String ARTICLE = "劳动合同到期不续签，能拿到补偿吗？";
    private static final String QUESTION = "试用期被辞退有补偿吗？";
    private LawpaServer server;
    private LawpaServer.Account lawyer;
    private LawpaServer.Account client;

    @Before
    public void setUp() throws Exception {
        server = LawpaServer.start();
        lawyer = server.addAccount(MOBILE, 2, "张律师");
        // Both statuses set to "1" and the workplace are what the page and the article's author
        // line show.
        lawyer.profile.put("authstatus", "1").put("infostatus", "1").put("workplace", "明理律师事务所");
        client = server.addAccount("13900000001", 1, "李女士");
        // The price 3000 is shown as 30.00元/次, so amounts are kept in hundredths of a yuan.
        server.profile.seedService(lawyer, 2, 3000);
        server.profile.seedJudgement(lawyer, client, "图文咨询", "回复及时，非常专业", 5, 4, 5);
        server.profile.seedArticle(lawyer, 1, ARTICLE, "合同期满不续签的，应当支付经济补偿。", "", "劳动纠纷");
        server.profile.seedAnswer(client, lawyer, QUESTION, "无正当理由辞退的，可以主张赔偿金。", "劳动纠纷");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theLawyerPageTabShowsTheLawyersRecords() throws Exception {
        // Three more articles are seeded. The page is expected to show the last of them, and the
        // column also lists the first one and ARTICLE.
        for (String subject : new String[]{"加班费怎么计算？", "工伤认定需要哪些材料？", "被拖欠工资如何维权？"}) {
            server.profile.seedArticle(lawyer, 1, subject, "逐条解读。", "", "劳动纠纷");
        }
        AppHost host = AppHost.logIn(server, MOBILE);
        host.tap("律师主页");
        // The page's sections load each by its own request.
        for (String text : new String[]{QUESTION, "明理律师事务所", "30.00元/次", "为李女士提供了图文咨询服务", "被拖欠工资如何维权？", "暂无诉讼案例"}) {
            host.runUntil(text, () -> host.at(LawyerDetailActivity.class) && host.find(text) != null);
        }
        host.tap("查看更多");
        host.runUntil("the column", () -> host.at(LawyerColumnActivity.class) && host.find(ARTICLE) != null);
        assertNotNull(host.find("加班费怎么计算？"));
        host.back();
        host.tap("查看最新");
        host.runUntil("all evaluations", () -> host.at(LawyerEvaluateActivity.class) && host.find("回复及时，非常专业") != null);
        host.back();
        // Tapping the client's question on the page opens its answer.
        host.tap(QUESTION);
        host.runUntil("the answer", () -> host.at(AdviceQualityActivity.class) && host.find("无正当理由辞退的，可以主张赔偿金。") != null);
    }

    @Test
    public void followingToggles() throws Exception {
        AppHost host = AppHost.logIn(server, MOBILE);
        host.tap("律师主页");
        host.runUntil("the page", () -> host.at(LawyerDetailActivity.class) && host.find("明理律师事务所") != null);
        // The server records the lawyer as following their own page, and a second tap removes the
        // record.
        host.tap("关注");
        host.runUntil("followed", () -> host.find("已关注") != null);
        assertTrue(server.profile.follows(lawyer, lawyer));
        host.tap("已关注");
        host.runUntil("no longer followed", () -> host.find("关注") != null);
        assertFalse(server.profile.follows(lawyer, lawyer));
    }

    @Test
    public void myHomepageShowsTheArticleAndItsAuthor() throws Exception {
        // The profile text is set before login so the homepage loads it from the server.
        lawyer.profile.put("profile", "专注劳动争议十年");
        AppHost host = AppHost.logIn(server, MOBILE);
        host.tap("我的");
        host.tap("我的首页");
        host.runUntil("my homepage", () -> host.at(LawyerInfoActivity.class) && host.find(QUESTION) != null);
        assertNotNull(host.find("专注劳动争议十年"));
        assertNotNull(host.find("回复及时，非常专业"));
        assertNotNull(host.find(ARTICLE));
        host.tap(ARTICLE);
        // The article's author line joins the name, 律师 and the workplace.
        host.runUntil("the article", () -> host.at(SpecialColumnActivity.class) && host.find("张律师律师，明理律师事务所") != null);
        host.tap("收藏");
        host.runUntil("collected", () -> host.find("已收藏") != null);
    }

    /** Job 24: the page opened without a user type (from an article) orders a service and asks online. */
    @Test
    public void aServiceIsOrderedOnceAndPaidInPayMode() throws Exception {
        AppHost host = AppHost.logIn(server, MOBILE);
        host.tap("我的");
        host.tap("我的首页");
        host.runUntil("my homepage", () -> host.at(LawyerInfoActivity.class) && host.find(ARTICLE) != null);
        host.tap(ARTICLE);
        host.runUntil("the article", () -> host.at(SpecialColumnActivity.class) && host.find("咨询律师") != null);
        host.tap("咨询律师");
        host.runUntil("the page for clients", () -> host.at(LawyerInfoActivity.class) && host.find("与用户图文沟通，解答法律问题") != null);
        host.tap("与用户图文沟通，解答法律问题");
        host.runUntil("pay mode", () -> host.at(PayModeActivity.class));
        // Choosing the service creates a single pay order.
        assertEquals(1, server.payOrders.size());
        host.back();
        // Leaving pay mode asks for confirmation, and 放弃 returns to the page.
        host.tap("放弃");
        host.tap("与用户图文沟通，解答法律问题");
        host.runUntil("pay mode again", () -> host.at(PayModeActivity.class));
        // Ordering again after giving up still leaves one pay order, so the unpaid order is reused
        // rather than duplicated.
        assertEquals(1, server.payOrders.size());
        host.back();
        host.tap("放弃");
        // Asking online opens the chat and creates exactly one group.
        host.tap("咨询");
        host.runUntil("the chat", () -> host.at(ConversationActivity.class));
        assertEquals(1, server.groups.size());
    }
}
