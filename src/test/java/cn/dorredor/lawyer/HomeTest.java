/*
 * Drives the lawyer app under Robolectric against a LawpaServer that is started fresh for each
 * test and stopped after it, and checks the home screen, the membership and licence prompts, the
 * help centre, feedback and settings. setUp seeds one lawyer account, a province with three
 * cities, two banners, a notice and two help articles. Each test logs in through AppHost, taps by
 * visible text and waits with runUntil. It then asserts on what the server stored, on flags kept
 * through PreferenceUtil, and on the latest toast or dialog. Storage and camera permissions are
 * granted in setUp, so screens that need them can be tapped without a permission prompt.
 */
package cn.dorredor.lawyer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jph.takephoto.app.TakePhotoImpl;
import com.youth.banner.Banner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.dorredor.lawyer.abarrange.view.account.LicenceCommitActivity;
import cn.dorredor.lawyer.abarrange.view.help.UsingHelpDetailActivity;
import cn.dorredor.lawyer.abarrange.view.help.UsingHelpMoreActivity;
import cn.dorredor.lawyer.ui.lawyer.MainLawyerActivity;
import cn.dorredor.lawyer.ui.lawyer.vip.VipIntroduceActivity;
import cn.dorredor.lawyer.ui.setting.OpinionActivity;
import cn.dorredor.lawyer.ui.setting.SettingUpdataActivity;
import cn.dorredor.lawyer.ui.webview.WebViewActivity;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import lawpa.server.LawpaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home dashboard, the help centre, feedback and settings (jobs 7, 26, 27, 28), from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The number every test logs in with; it has to match the account added in setUp.
     */
    private static final String MOBILE = "13800000000";
    private LawpaServer server;
    private LawpaServer.Account lawyer;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = LawpaServer.start();
        // Type 2 is the value LoginTest finds stored as usertype after this account logs in, and
        // such a login lands on MainLawyerActivity.
        lawyer = server.addAccount(MOBILE, 2, "张律师");
        // The areas form a tree: the province has parent "0" and each city names the province as
        // its parent, so the region picker is tapped province first, then city.
        server.home.seedArea("440000", "0", "广东省", "113.27", "23.13");
        server.home.seedArea("440100", "440000", "广州市", "113.26", "23.13");
        server.home.seedArea("440300", "440000", "深圳市", "114.06", "22.54");
        server.home.seedArea("440400", "440000", "珠海市", "113.58", "22.27");
        // The first banner links out to a web page, which opens WebViewActivity; the second
        // carries a JSON controller of "vip", which opens VipIntroduceActivity.
        server.home.seedBanner("平台规则", "outsidelink", "http://127.0.0.1:8089/rule.html", null);
        server.home.seedBanner("律师会员", "vip", "", new JSONObject().put("controller", "vip"));
        server.home.seedNotice("新功能上线", "抢答区新增本地咨询");
        // The article flagged true is the one the help tab lists among hot articles; the one
        // flagged false is found only under its own category.
        server.home.seedHelp("1", "账号问题", "如何认证律师身份", "提交执业证照片", true);
        server.home.seedHelp("2", "接单问题", "如何参与竞标", "填写方案和报价", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // Stopping the server here lets the next setUp start a new one with no leftover accounts
        // or records.
        server.stop();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void homeShowsStatusAreaNoticesBannersAndTiles() throws Exception {
        AppHost host = AppHost.logIn(server, MOBILE);
        // Logging in went through the guide (跳过, then 进入首页), which stores that it was seen.
        assertEquals(false, PreferenceUtil.get(app, "is_show_guide_1", true));

        // Tapping the status opens a menu; the pause choice is saved on the server asynchronously,
        // so the test waits for nofree to become 1.
        host.tap("在线");
        host.tap("暂停接收免费咨询");
        host.runUntil("no free consultations stored", () -> lawyer.profile.optInt("nofree") == 1);
        // Busy needs a confirmation, and active is read only once the label shows 忙碌 and no popup
        // is left open.
        host.tap("忙碌");
        host.tap("确定");
        host.runUntil("the new status", () -> host.find("忙碌") != null && host.popup() == null);
        assertEquals("2", lawyer.profile.optString("active"));

        host.tap("选择地区");
        host.tap("广东省");
        host.tap("深圳市");
        // The location label changes to the picked city only after the picker closes, hence the
        // wait.
        TextView location = host.current().findViewById(R.id.home_tv_location);
        host.runUntil("the region", () -> location.getText().toString().equals("深圳市"));

        // Tapping the notice's text shows the notice's title as a toast.
        host.tap("抢答区新增本地咨询");
        assertEquals("新功能上线", toast());

        Banner<?, ?> banner = host.current().findViewById(R.id.home_ba_banner);
        // ViewPager2 keeps its pages in an inner RecyclerView as its first child, so the holders
        // can be looked up by adapter position.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        // The banner loops: its page 1 is the first banner, page 2 the second.
        banner.setCurrentItem(1, false);
        host.runUntil("banner page 1", () -> pages.findViewHolderForAdapterPosition(1) != null);
        host.tap(pages.findViewHolderForAdapterPosition(1).itemView);
        host.runUntil("the banner's page", () -> host.at(WebViewActivity.class));
        host.back();
        banner.setCurrentItem(2, false);
        host.runUntil("banner page 2", () -> pages.findViewHolderForAdapterPosition(2) != null);
        host.tap(pages.findViewHolderForAdapterPosition(2).itemView);
        host.runUntil("the VIP introduction", () -> host.at(VipIntroduceActivity.class));
        host.back();

        // For this account, business settings are refused with the my_authenticat_set_tips string
        // shown as a toast.
        host.tap("业务设置");
        assertEquals(app.getString(R.string.my_authenticat_set_tips), toast());
        // With advice_no_zxzx stored, tapping 抢答区 shows the open-order notice and the app stays on
        // MainLawyerActivity.
        PreferenceUtil.put(app, "advice_no_zxzx", 123L);
        host.tap("抢答区");
        assertNotNull(host.find("您有一个开启状态的未解答订单，请前往解答"));
        assertTrue(host.at(MainLawyerActivity.class));

        // Back from the launcher, the guide is not shown again.
        AppHost again = AppHost.launch();
        // The relaunch uses the stored token. Running 2000 ms more gives the guide time to appear
        // if it were going to, so its absence means something.
        again.runUntil("the lawyer home", () -> again.at(MainLawyerActivity.class) && again.find("在线") != null);
        again.run(2000);
        assertNull(again.find("跳过"));
    }

    @Test
    public void expiryTodayAndTrialPromptsShowOnce() {
        // The seeded membership makes the trial notice appear. Seeing it sets valid_time_1 to
        // false and leaves valid_time_2 at its default.
        server.money.seedMembership(lawyer, 2, 1);
        AppHost host = AppHost.logIn(server, MOBILE);
        host.runUntil("the trial notice", () -> host.find("云帆已为您开启七天体验会员服务") != null);
        assertEquals(false, PreferenceUtil.get(app, "valid_time_1", true));
        assertEquals(true, PreferenceUtil.get(app, "valid_time_2", true));
        host.tap("我知道了");
        // A relaunch after dismissing shows neither the trial notice nor the expiry prompt.
        AppHost again = AppHost.launch();
        again.runUntil("the lawyer home", () -> again.at(MainLawyerActivity.class) && again.find("在线") != null);
        again.run(2000);
        assertNull(again.find("云帆已为您开启七天体验会员服务"));
        assertNull(again.find("律师会员今天到期"));
    }

    @Test
    public void oneDayLeftPromptAndLicenceStatusForceTheLicenceScreen() throws Exception {
        server.money.seedMembership(lawyer, 1, 36);
        // The licence tips are seeded so that the licence dialog shows on top of the expiry
        // prompt. valid_time_2 still records that the expiry prompt was reached, while
        // valid_time_1 stays at its default.
        server.home.seedLicenceTips(lawyer, -3, "您的执业证已过期，请更换");
        AppHost host = AppHost.logIn(server, MOBILE);
        // The licence dialog comes over the expiry prompt.
        host.runUntil("the licence dialog", () -> host.find("您的执业证已过期，请更换") != null);
        assertEquals(false, PreferenceUtil.get(app, "valid_time_2", true));
        assertEquals(true, PreferenceUtil.get(app, "valid_time_1", true));
        // The dialog's only way on tested here is to the licence upload screen.
        host.tap("更换执业证");
        host.runUntil("the licence screen", () -> host.at(LicenceCommitActivity.class));
    }

    @Test
    public void helpCentreListsCategoriesAndOpensArticles() {
        AppHost host = AppHost.logIn(server, MOBILE);
        host.tap("帮助");
        // Only the article flagged true is listed at first; 消息通知设置 shows on the same screen.
        host.runUntil("the hot articles", () -> host.find("如何认证律师身份") != null);
        assertNotNull(host.find("消息通知设置"));
        assertNull(host.find("如何参与竞标"));
        host.tap("如何认证律师身份");
        host.runUntil("the article", () -> host.at(UsingHelpDetailActivity.class) && host.find("提交执业证照片") != null);
        host.back();
        // 更多 leads to the category list, and a category lists only its own articles, so the first
        // article is absent there.
        host.tap("更多");
        host.runUntil("the categories", () -> host.at(UsingHelpMoreActivity.class) && host.find("接单问题") != null);
        host.tap("接单问题");
        host.runUntil("the category's articles", () -> host.find("如何参与竞标") != null);
        assertNull(host.find("如何认证律师身份"));
    }

    @Test
    public void feedbackIsStoredWithItsTypeTextAndPhoto() throws Exception {
        AppHost host = AppHost.logIn(server, MOBILE);
        host.tap("我的");
        host.tap("意见反馈");
        host.runUntil("the feedback screen", () -> host.at(OpinionActivity.class));
        // The checks run in order: the feedback type first, then the content. Neither failure
        // sends anything, so the server holds no feedback.
        host.tap("提交");
        assertEquals(app.getString(R.string.my_opinion_type_tips), toast());
        host.tap("建议");
        host.tap("提交");
        assertEquals(app.getString(R.string.my_opinion_content_tips), toast());
        assertTrue(server.home.feedbacks.isEmpty());

        // A real 4x4 PNG is written to the cache, and setNextPickedFile hands it to the picker
        // that 从相册选择 opens.
        File photo = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TakePhotoImpl.setNextPickedFile(photo);
        ((TextView) host.current().findViewById(R.id.opinion_et_content)).setText("希望增加夜间模式");
        host.tap("添加图片");
        host.tap("从相册选择");
        host.tap("提交");
        // The screen closes only once the feedback has been sent, so leaving it marks success.
        host.runUntil("the feedback sent", () -> !host.at(OpinionActivity.class));
        assertEquals("意见反馈提交成功", toast());
        JSONObject feedback = server.home.feedbacks.get(0);
        // Type 1 is what the 建议 choice tapped above is stored as; only the photo's file name is
        // kept, not its path.
        assertEquals(1, feedback.getInt("type"));
        assertEquals("希望增加夜间模式", feedback.getString("content"));
        assertEquals("shot.png", feedback.getString("file"));
    }

    @Test
    public void settingsStoreCasePushAndCheckForUpdates() throws Exception {
        AppHost host = AppHost.logIn(server, MOBILE);
        host.tap("我的");
        host.tap("设置");
        // Each tap flips case push, and the server's answer comes back as a toast: closed stores
        // 0, opened stores 1.
        host.tap("案源推送");
        host.runUntil("the switch stored", () -> "已关闭".equals(toast()));
        assertEquals(0, lawyer.profile.getInt("iscasepush"));
        host.tap("案源推送");
        host.runUntil("the switch stored", () -> "已打开".equals(toast()));
        assertEquals(1, lawyer.profile.getInt("iscasepush"));

        // With no release seeded, the check reports the app as up to date.
        host.tap("检查更新");
        host.runUntil("the update screen", () -> host.at(SettingUpdataActivity.class));
        host.tap("立即检查");
        host.runUntil("no update", () -> "当前为最新版本！".equals(toast()));

        // This release is offered as an optional update: the dialog can be cancelled and offers
        // 以后再说.
        server.home.seedRelease(2, 1, "1.1", "修复问题");
        host.tap("立即检查");
        host.runUntil("the optional update", () -> host.find("以后再说") != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        host.tap("以后再说");

        // The second seeded release forces the update, so the dialog cannot be cancelled and has
        // no later button.
        server.home.seedRelease(2, 2, "1.1", "必须更新");
        host.tap("立即检查");
        host.runUntil("the forced update", () -> host.find("必须更新") != null);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(forced).isCancelable());
        assertNull(host.find("以后再说"));
    }
}
