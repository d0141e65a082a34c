/*
 * Drives the lawyer app end to end under Robolectric against a local LawpaServer holding a
 * verified lawyer, a client and one paid consultation posted an hour earlier. Each test logs in
 * through AppHost and walks home tile, bid list, detail, describe screen and price popup, the
 * helpers chaining in that order and each waiting for text that shows only once that screen's data
 * has loaded. Assertions check both what the user sees (screen texts, the latest toast) and what
 * the server recorded (schemes, customers, groups).
 */
package cn.dorredor.lawyer;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.dorredor.lawyer.ui.lawyer.home.ConsultBidActivity;
import cn.dorredor.lawyer.ui.lawyer.home.ConsultBidDescribeActivity;
import cn.dorredor.lawyer.ui.lawyer.home.ConsultBidDetailActivity;
import cn.dorredor.lawyer.ui.lawyer.home.MyBidActivity;
import cn.dorredor.lawyer.ui.msg.ConversationActivity;
import lawpa.server.Bids;
import lawpa.server.LawpaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bidding on clients' paid consultations from the home tiles, and the rules the server keeps on bids. */
@RunWith(RobolectricTestRunner.class)
public class BidTest {
    /**
     * The lawyer's login number; AppHost.logIn waits for the SMS code the server sends to it and
     * types it back.
     */
    private static final String MOBILE = "13800000000";
    private static final String QUESTION = "公司拖欠三个月工资，如何申请劳动仲裁？";
    private static final String PLAN = "先协助您固定考勤与工资流水证据，再代写仲裁申请书并陪同立案，全程跟进到裁决。";
    private static final String ADVANTAGE = "执业八年，专注劳动争议，代理仲裁案件两百余件。";
    private LawpaServer server;
    private LawpaServer.Account lawyer;
    private LawpaServer.Account client;
    private Bids.Advice advice;

    /**
     * Runs before each test, so changes a test makes, such as dailyBidLimit or a seeded bid, never
     * reach the next one.
     */
    @Before
    public void setUp() {
        server = LawpaServer.start();
        lawyer = server.addAccount(MOBILE, 2, "张律师");
        // Every test starts as a verified lawyer; the refusal test downgrades the profile
        // afterwards with setStatus.
        server.bids.seedVerified(lawyer);
        client = server.addAccount("13900000001", 1, "李先生");
        advice = server.bids.seedPaidAdvice(client, 2, "劳动纠纷", 300, QUESTION, System.currentTimeMillis() - 3600000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void setStatus(String authstatus, String infostatus) {
        try {
            // Edits the profile the server answers with, so the change shows the next time the app
            // asks; the refusal test calls it between two taps of 我来竞标.
            lawyer.profile.put("authstatus", authstatus).put("infostatus", infostatus);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void tapTile(AppHost host, int id) {
        // logIn returns once the home activity is on top, but its tiles may not be inflated yet,
        // so the id is polled until it resolves.
        host.runUntil("the home tiles", () -> host.current().findViewById(id) != null);
        host.tap(host.current().findViewById(id));
    }

    /** Logs in, and from the home's bid tile to the detail of the seeded consultation. */
    private AppHost toDetail() {
        AppHost host = AppHost.logIn(server, MOBILE);
        toDetail(host, QUESTION);
        return host;
    }

    /** From the home's bid tile to the detail of the consultation with this question. */
    private static void toDetail(AppHost host, String question) {
        tapTile(host, R.id.home_ll_bid_area);
        host.runUntil("the bid list", () -> host.at(ConsultBidActivity.class) && host.find(question) != null);
        host.tap(question);
        // Waiting for the bidder count, not just the activity, makes sure the detail's data has
        // arrived; it reads 0 because no bid exists on that consultation at either point where
        // this is called.
        host.runUntil("the detail", () -> host.at(ConsultBidDetailActivity.class) && host.find("共有0位律师参与竞标") != null);
    }

    /** From the detail's 我来竞标 to the describe screen. */
    private static void toDescribe(AppHost host) {
        host.tap("我来竞标");
        host.runUntil("the describe screen", () -> host.at(ConsultBidDescribeActivity.class) && host.find("收藏") != null);
    }

    private static void offer(AppHost host, String min, String max) {
        host.tap("报价");
        // The fields are set directly rather than through AppHost.type, so no on-screen check runs
        // on them; 确定 with empty fields leaves the popup open with a toast.
        host.runUntil("the price popup", () -> host.popup() != null);
        ((TextView) host.popup().findViewById(R.id.offer_et_popup_fee_min)).setText(min);
        ((TextView) host.popup().findViewById(R.id.offer_et_popup_fee_max)).setText(max);
        host.tap("确定");
    }

    private static void describe(AppHost host) {
        ((TextView) host.current().findViewById(R.id.describe_et_plan)).setText(PLAN);
        ((TextView) host.current().findViewById(R.id.describe_et_advantage)).setText(ADVANTAGE);
    }

    private static void awaitToast(AppHost host, String text) {
        // Only the latest toast is read, so waiting twice for the same text needs
        // ShadowToast.reset() in between, or the second wait passes at once on the old toast.
        host.runUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aBidOnASeededPaidConsultationShowsInMyBids() {
        AppHost host = toDetail();
        toDescribe(host);
        host.tap("收藏");
        host.runUntil("the client saved", () -> host.find("已收藏") != null);
        assertTrue(lawyer.customers.containsKey(client.uid));
        describe(host);
        offer(host, "300", "500");
        assertTrue(host.find("¥ 300~500") != null);
        host.tap("确认报价");
        awaitToast(host, "投标成功");
        host.runUntil("the bid list again", () -> host.at(ConsultBidActivity.class) && host.find("今日剩余竞标次数：4") != null);
        assertEquals(1, advice.schemes.size());
        // The server keeps the price a hundredfold: the 300 offered as lower bound comes back as
        // 30000.
        assertEquals("30000", advice.schemes.get(0).optString("price1"));
        host.tap(QUESTION);
        host.runUntil("the detail with the bidder", () -> host.find("共有1位律师参与竞标") != null
                && host.find("张律师\n律师") != null && host.find("修改投标") != null);

        host.back();
        host.back();
        tapTile(host, R.id.home_ll_my_bid);
        host.runUntil("my bids", () -> host.at(MyBidActivity.class) && host.find(PLAN) != null);
        assertNotNull(host.find(QUESTION));
    }

    @Test
    public void aSecondBidOnTheSameConsultationAndABidPastTheDailyLimitAreRefused() {
        AppHost host = toDetail();
        toDescribe(host);
        // Meanwhile the lawyer bids on it from another phone.
        server.bids.seedBid(advice, lawyer, PLAN, 300);
        describe(host);
        offer(host, "200", "200");
        host.tap("确认报价");
        awaitToast(host, "您已投标该咨询，请勿重复投标");
        assertEquals(1, advice.schemes.size());
        assertEquals("30000", advice.schemes.get(0).optString("price1"));

        // The lawyer already holds one bid, the seeded one, so a limit of 1 refuses the next.
        server.bids.dailyBidLimit = 1;
        Bids.Advice other = server.bids.seedPaidAdvice(client, 3, "婚姻家庭", 200, "离婚时房产如何分割？", System.currentTimeMillis());
        host.back();
        host.back();
        host.back();
        toDetail(host, "离婚时房产如何分割？");
        toDescribe(host);
        describe(host);
        offer(host, "100", "100");
        host.tap("确认报价");
        awaitToast(host, "今日竞标次数已用完");
        assertTrue(other.schemes.isEmpty());
    }

    @Test
    public void anUnverifiedLawyerOrAnIncompleteProfileCannotStartABid() {
        // authstatus 0 gives the under-review toast and infostatus 0 the profile tips popup; in
        // both cases the lawyer stays on the detail.
        setStatus("0", "1");
        AppHost host = toDetail();
        host.tap("我来竞标");
        awaitToast(host, "您的律师身份正在审核中...");
        assertTrue(host.at(ConsultBidDetailActivity.class));

        setStatus("1", "0");
        host.tap("我来竞标");
        host.runUntil("the profile tips", () -> host.popup() != null);
        assertTrue(host.at(ConsultBidDetailActivity.class));
        assertTrue(advice.schemes.isEmpty());
    }

    @Test
    public void anEmptyOrZeroPriceIsRefused() {
        AppHost host = toDetail();
        toDescribe(host);
        describe(host);
        host.tap("确认报价");
        awaitToast(host, "请选择报价方案");
        ShadowToast.reset();

        offer(host, "", "");
        awaitToast(host, "请选择报价方案");
        assertNotNull(host.popup());
        host.tap("取消");

        // A zero range passes the popup but is refused on submit with the range message.
        offer(host, "0", "0");
        host.tap("确认报价");
        awaitToast(host, "报价金额须大于0，区间请按从小到大填写");
        assertTrue(advice.schemes.isEmpty());
    }

    @Test
    public void editingAnOwnBidFromMyBidsKeepsItsPrice() {
        server.bids.seedBid(advice, lawyer, PLAN, 300);
        AppHost host = AppHost.logIn(server, MOBILE);
        tapTile(host, R.id.home_ll_my_bid);
        host.runUntil("my bids", () -> host.at(MyBidActivity.class) && host.find(QUESTION) != null);
        host.tap(QUESTION);
        // The own bid opens the describe screen in edit mode, its stored price shown as ¥ 300 and
        // the submit button reading 提交修改.
        host.runUntil("the own bid", () -> host.at(ConsultBidDescribeActivity.class) && host.find("提交修改") != null);
        assertNotNull(host.find("¥ 300"));
        describe(host);
        host.tap("确认报价");
        awaitToast(host, "修改成功");
        assertEquals("30000", advice.schemes.get(0).optString("price1"));
    }

    @Test
    public void takingAOneToOneConsultationOpensItsConversation() {
        Bids.Advice oneToOne = server.bids.seedPaidAdvice(client, 28, "合同纠纷", 500, "合同违约金过高能否调整？",
                System.currentTimeMillis());
        AppHost host = AppHost.logIn(server, MOBILE);
        tapTile(host, R.id.home_ll_bid_area);
        host.runUntil("the bid list", () -> host.find("合同违约金过高能否调整？") != null);
        host.tap("合同违约金过高能否调整？");
        // For this consultation the detail hides its lawyer area, and 我来竞标 opens a conversation
        // instead of the describe screen.
        host.runUntil("the one-to-one detail", () -> host.at(ConsultBidDetailActivity.class)
                && host.current().findViewById(R.id.detail_rl_lawyer).getVisibility() == View.GONE);
        host.tap("我来竞标");
        host.runUntil("the conversation", () -> host.at(ConversationActivity.class));
        // The server opens a chat group keyed by the consultation's adviceNo, with this lawyer as
        // its lawyer.
        assertTrue(server.groups.containsKey(oneToOne.adviceNo));
        assertEquals(lawyer, server.groups.get(oneToOne.adviceNo).lawyer);
    }
}
