/*
 * Drives the free-consultation screens, which the home tiles open, against a LawpaServer seeded
 * with regions, case types, a verified lawyer in 440300 and one client question. The answer helper
 * takes the first question not yet taken and sends a reply, and other tests check the checks done
 * before sending, the batch change, the chat opened by taking a question, and the local list's
 * area and case-type filters. The seeded questions' times decide their order in the lists.
 */
package cn.dorredor.lawyer;

import android.Manifest;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.dorredor.lawyer.ui.lawyer.MainLawyerActivity;
import cn.dorredor.lawyer.ui.lawyer.home.ConsultAnswer2Activity;
import cn.dorredor.lawyer.ui.lawyer.home.ConsultAnswerDetailActivity;
import cn.dorredor.lawyer.ui.lawyer.home.ConsultAnswerLocalActivity;
import cn.dorredor.lawyer.ui.lawyer.home.MyAnswerActivity;
import cn.dorredor.lawyer.ui.msg.ConversationActivity;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import lawpa.server.FreeAdvice;
import lawpa.server.LawpaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: free consultations from the home tiles: the answer area, the detail, the local list and my answers. */
@RunWith(RobolectricTestRunner.class)
public class FreeAdviceTest {
    private static final String MOBILE = "13800000000";
    private static final String QUESTION = "结婚三年对方长期不顾家，想离婚，孩子的抚养权怎么争取？";
    private static final String REPLY = "可以起诉离婚，抚养权看孩子年龄和双方条件，建议先收集对方不顾家的证据。";
    private LawpaServer server;
    private LawpaServer.Account lawyer;
    private LawpaServer.Account client;
    private FreeAdvice.Advice advice;

    @Before
    public void setUp() {
        server = LawpaServer.start();
        seedRegionsAndCaseTypes(server);
        lawyer = server.addAccount(MOBILE, 2, "张律师");
        server.freeAdvice.seedVerifiedLawyer(lawyer, "440300");
        client = server.addAccount("13900000001", 1, "李女士");
        // 3600000 ms puts QUESTION one hour back, newer than the loan questions that other tests
        // seed two hours back or more.
        advice = server.freeAdvice.seedAdvice(client, "101", "440300", QUESTION, System.currentTimeMillis() - 3600000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The regions and case types the consultations name. */
    static void seedRegionsAndCaseTypes(LawpaServer server) {
        server.addArea("440000", "0", "广东省");
        server.addArea("440100", "440000", "广州市");
        server.addArea("440300", "440000", "深圳市");
        server.addArea("440600", "440000", "佛山市");
        server.addCaseType("1", "0", "婚姻家庭");
        server.addCaseType("101", "1", "离婚纠纷");
        server.addCaseType("2", "0", "债权债务");
        server.addCaseType("201", "2", "借款纠纷");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AppHost toAnswerArea() {
        AppHost host = AppHost.logIn(server, MOBILE);
        // Opens the answer area through the home's tile, found by id.
        host.tap(host.current().findViewById(R.id.home_ll_answer_area));
        host.runUntil("the answer area", () -> host.at(ConsultAnswer2Activity.class) && host.find(QUESTION) != null);
        return host;
    }

    /** Opens the first consultation not yet answered and sends the reply. */
    private void answer(AppHost host, String reply) {
        // Taps the first 抢单 on screen; answered rows show 已抢单 in its place, so this is the first
        // question not yet taken.
        host.tap("抢单");
        host.runUntil("the detail", () -> host.at(ConsultAnswerDetailActivity.class) && host.find("发送") != null);
        ((TextView) host.current().findViewById(R.id.detail_et_content)).setText(reply);
        host.tap("发送");
        // The reply panel closes and the reply shows under the question.
        host.runUntil("the reply on the detail", () -> host.find(reply) != null && host.find("发送") == null);
    }

    @Test
    public void aSeededConsultationIsAnsweredAndShowsInMyAnswers() {
        AppHost host = toAnswerArea();
        answer(host, REPLY);
        // Replies are stored on the advice keyed by the replying lawyer's uid.
        assertEquals(REPLY, advice.replies.get(lawyer.uid).optString("content"));
        host.back();
        host.runUntil("the row marked answered", () -> host.at(ConsultAnswer2Activity.class) && host.find("已抢单") != null);
        host.back();
        host.runUntil("the home", () -> host.at(MainLawyerActivity.class));
        host.tap(host.current().findViewById(R.id.home_ll_my_answer));
        host.runUntil("my answers", () -> host.at(MyAnswerActivity.class) && host.find(REPLY) != null);
        assertNotNull(host.find("1条回复"));
    }

    @Test
    public void aReplyIsCheckedBeforeItIsSent() throws JSONException {
        // The checks below are hit one at a time: empty reply, verification, profile, then length,
        // and each flag is fixed on the server before the next send.
        lawyer.profile.put("authstatus", "0");
        AppHost host = toAnswerArea();
        host.tap("抢单");
        host.runUntil("the detail", () -> host.at(ConsultAnswerDetailActivity.class) && host.find("发送") != null);
        TextView content = host.current().findViewById(R.id.detail_et_content);

        host.tap("发送");
        // The empty check is local, so its toast is read at once.
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());

        content.setText(REPLY);
        host.tap("发送");
        host.runUntil("the verification refusal", () -> "律师认证成功后才可回复".equals(ShadowToast.getTextOfLatestToast()));

        lawyer.profile.put("authstatus", "1").put("infostatus", "0");
        host.tap("发送");
        host.runUntil("the profile prompt", () -> host.find("您的个人资料尚未完善，请先完善个人资料") != null);

        lawyer.profile.put("infostatus", "1");
        // This reply is 13 characters, under the 15 that the length check requires.
        content.setText("可以起诉离婚，请收集证据。");
        host.tap("发送");
        host.runUntil("the length check", () -> "回复内容应不少于15个字".equals(ShadowToast.getTextOfLatestToast()));
        // None of the refused sends stored a reply.
        assertTrue(advice.replies.isEmpty());
    }

    @Test
    public void anotherBatchComesOnlyOnceEnoughOfThisOneIsAnswered() {
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 12; i++) {
            // Worked times: item i is 2 h plus i minutes old, so item 1 is the newest of the
            // twelve and item 12 the oldest.
            server.freeAdvice.seedAdvice(client, "201", "440100", "第" + i + "个借款问题：借条丢了还能要回钱吗？", now - 7200000 - i * 60000L);
        }
        AppHost host = AppHost.logIn(server, MOBILE);
        host.tap(host.current().findViewById(R.id.home_ll_answer_area));
        String newest = "第1个借款问题：借条丢了还能要回钱吗？";
        host.runUntil("the first batch", () -> host.at(ConsultAnswer2Activity.class) && host.find(newest) != null);

        host.tap("换一批");
        // With no answers yet, the prompt appears at once and 继续解答 dismisses it.
        assertNotNull(host.find("您需要回复最少3个咨询，才能换一批咨询"));
        host.tap("继续解答");

        RecyclerView list = host.current().findViewById(R.id.recycler_rv_content);
        // Three answers are the minimum that the prompt asks for before another batch.
        for (int i = 0; i < 3; i++) {
            // The lawyer scrolls to the next row not answered.
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(i, 0);
            host.run(300);
            answer(host, REPLY);
            host.back();
            host.runUntil("the answer area", () -> host.at(ConsultAnswer2Activity.class));
            host.run(300);
        }
        host.tap("换一批");
        // The batch held the ten newest; the next one starts with those not shown yet.
        host.runUntil("the next batch", () -> host.find("第10个借款问题：借条丢了还能要回钱吗？") != null);
        assertNull(host.find("您需要回复最少3个咨询，才能换一批咨询"));
    }

    @Test
    public void takingAConsultationOpensItsConversationAndTheClientCanBeSavedAndContacted() {
        AppHost host = toAnswerArea();
        host.tap("抢单");
        host.runUntil("the detail", () -> host.at(ConsultAnswerDetailActivity.class) && host.find("聊天") != null);
        host.tap("聊天");
        host.runUntil("the conversation", () -> host.at(ConversationActivity.class));
        // The conversation's intent data carries the advice number as its targetId.
        assertEquals(advice.adviceNo, host.current().getIntent().getData().getQueryParameter("targetId"));
        // Taking the question created a group on the server that joins this lawyer and the client.
        LawpaServer.Group group = server.groups.get(advice.adviceNo);
        assertEquals(lawyer, group.lawyer);
        assertEquals(client, group.client);
        // A taken consultation is to be answered in the chat (once it has loaded) before the lawyer takes another step.
        host.runUntil("the chat loaded", () -> (long) PreferenceUtil.get(host.current(), "advice_no_zxzx", 0L) > 0);
        ((EditText) host.current().findViewById(R.id.rc_edit_text)).setText("您好，我是张律师，请详细说说您的情况");
        host.tap("发送");

        host.back();
        host.runUntil("the row marked taken", () -> host.at(ConsultAnswer2Activity.class) && host.find("已抢单") != null);
        host.tap("已抢单");
        host.runUntil("the detail", () -> host.at(ConsultAnswerDetailActivity.class) && host.find("收藏") != null);
        host.tap("收藏");
        host.runUntil("the client saved", () -> host.find("已收藏") != null);
        // Saving adds the client to the lawyer's customers under the client's uid.
        assertTrue(lawyer.customers.containsKey(client.uid));

        // The local list offers the chat of a consultation the lawyer took.
        host.back();
        host.back();
        host.runUntil("the home", () -> host.at(MainLawyerActivity.class));
        host.tap(host.current().findViewById(R.id.home_ll_advice_local));
        host.runUntil("the local list", () -> host.at(ConsultAnswerLocalActivity.class) && host.find("联系用户") != null);
        host.tap("联系用户");
        host.runUntil("the conversation", () -> host.at(ConversationActivity.class));
        assertEquals(advice.adviceNo, host.current().getIntent().getData().getQueryParameter("targetId"));
    }

    @Test
    public void theLocalListFiltersByAreaAndCaseType() {
        String loan = "朋友借了五万元一直不还，只有微信聊天记录，能起诉吗？";
        // The loan question lies in 440100 with case type 201, both different from the lawyer's
        // city and from QUESTION's type.
        server.freeAdvice.seedAdvice(client, "201", "440100", loan, System.currentTimeMillis() - 7200000);
        AppHost host = AppHost.logIn(server, MOBILE);
        host.tap(host.current().findViewById(R.id.home_ll_advice_local));
        // The lawyer's own city first.
        host.runUntil("the local list", () -> host.at(ConsultAnswerLocalActivity.class) && host.find(QUESTION) != null);
        // The list starts in the lawyer's city, 440300, so the question in 440100 is left out.
        assertNull(host.find(loan));

        host.tap("案件类型");
        host.runUntil("the case types", () -> host.find("债权债务") != null);
        host.tap("债权债务");
        host.tap("借款纠纷");
        // Choosing 借款纠纷 (201) drops QUESTION, whose type is 101, while the area is still the
        // lawyer's city.
        host.runUntil("the list of the case type", () -> host.find(QUESTION) == null);
        host.tap("广东省");
        // Widening to the province takes in 440100, so the loan question appears.
        host.runUntil("the province's list", () -> host.find(loan) != null);
        assertNull(host.find(QUESTION));
    }
}
