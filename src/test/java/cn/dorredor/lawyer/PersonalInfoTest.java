/*
 * Tests the lawyer's profile screens against a LawpaServer started for each test. The screens
 * cover sex, field of practice, introduction, service prices, custom upgrade services, the chat
 * switch and resubmitting a rejected licence. setUp seeds a two-level tree of case types and a
 * lawyer marked verified. The helpers log in, wait until the My tab has stored that verified
 * status, then open 个人信息. Tests change values through the UI, then leave and reopen screens so
 * that what is shown comes back from the server, and also check the server's profile and file
 * records.
 */
package cn.dorredor.lawyer;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jph.takephoto.app.TakePhotoImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.dorredor.lawyer.ui.lawyer.home.MyQuoteActivity;
import cn.dorredor.lawyer.ui.lawyer.my.PersonalInfoActivity;
import cn.dorredor.lawyer.ui.lawyer.my.PersonalInfoIntroduceActivity;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import lawpa.server.LawpaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Editing the lawyer's profile, fields of practice and service prices (job 21). */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {
    private static final String MOBILE = "13800000000";
    /**
     * The application context, used to read preferences and to hold the generated photos in its
     * cache directory.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private LawpaServer server;
    private LawpaServer.Account lawyer;

    @Before
    public void setUp() throws Exception {
        server = LawpaServer.start();
        // Case types form a tree by parent id: 1 and 2 have parent 0, 101 sits under 1, and 201
        // sits under 2.
        server.addCaseType("1", "0", "婚姻家庭");
        server.addCaseType("101", "1", "离婚纠纷");
        server.addCaseType("2", "0", "债权债务");
        server.addCaseType("201", "2", "借款纠纷");
        lawyer = server.addAccount(MOBILE, 2, "张律师");
        // authstatus "1" makes the lawyer verified, which the My tab stores in preferences for
        // toMyTab to wait on.
        lawyer.profile.put("authstatus", "1").put("infostatus", "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Clears the picked file so that a file set in one test is not handed out in another.
        TakePhotoImpl.setNextPickedFile(null);
        server.stop();
    }

    /** Logs in and opens the My tab, where the verified status is stored. */
    private AppHost toMyTab() {
        AppHost host = AppHost.logIn(server, MOBILE);
        host.tap("我的");
        // The preference key is authenticate_status followed by the lawyer's uid, so each
        // account's status is stored separately.
        host.runUntil("the verified status", () -> "1".equals(PreferenceUtil.get(app, "authenticate_status" + lawyer.uid, "")));
        return host;
    }

    /** From the My tab to the verified lawyer's personal info. */
    private AppHost toPersonalInfo() {
        AppHost host = toMyTab();
        host.tap("个人信息");
        host.runUntil("the personal info", () -> host.at(PersonalInfoActivity.class));
        // Lets the app run on for a set period after the screen appears, before any row is tapped.
        host.run(1000);
        return host;
    }

    /**
     * Sets text in a view found under root, which here is either an activity's decor view or a
     * popup's view.
     */
    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    @Test
    public void profileChangesAreStoredAndShownWhenTheScreenOpensAgain() throws Exception {
        AppHost host = toPersonalInfo();
        host.tap("性别");
        // Choosing 女 is stored on the server as sex "2".
        host.tap("女");
        // A type of the second category: the list shows the category's own types.
        host.tap("擅长领域");
        // Picking category 2, 债权债务, lists its child 201, 借款纠纷, which the field row shows after 确定.
        host.tap("债权债务");
        host.tap("借款纠纷");
        host.tap("确定");
        host.runUntil("the field of practice", () -> host.find("借款纠纷") != null);
        host.tap("个人简介");
        host.runUntil("the introduction", () -> host.at(PersonalInfoIntroduceActivity.class));
        // The introduction is typed through the new activity's decor view. After 保存 the info
        // screen shows 已更新, and on reopening it shows 已填写.
        type(host.current().getWindow().getDecorView(), R.id.introduce_et_info, "执业十年，专注民间借贷纠纷。");
        host.tap("保存");
        host.runUntil("the introduction saved", () -> host.at(PersonalInfoActivity.class) && host.find("已更新") != null);
        host.tap("服务报价");
        host.runUntil("the quotes", () -> host.at(MyQuoteActivity.class) && host.find("图文畅聊") != null);
        host.tap("图文畅聊");
        // The price popup takes yuan: typing 50 shows 50元/次, and the server stores 5000 under
        // service item "2".
        type(host.popup(), R.id.quot_et_price, "50");
        host.tap("确定");
        host.runUntil("the price", () -> host.find("50元/次") != null);
        host.back();
        host.runUntil("the quote chosen", () -> host.at(PersonalInfoActivity.class) && host.find("已选") != null);
        // Two backs return to the My tab, and reopening 个人信息 reloads the profile, so the checks
        // below see stored data.
        host.back();
        host.tap("个人信息");
        host.runUntil("the personal info again", () -> host.at(PersonalInfoActivity.class) && host.find("借款纠纷") != null);
        assertNotNull(host.find("女"));
        assertNotNull(host.find("已填写"));
        assertNotNull(host.find("已选"));
        assertEquals("2", lawyer.profile.getString("sex"));
        assertEquals("执业十年，专注民间借贷纠纷。", lawyer.profile.getString("profile"));
        assertEquals(5000, server.profile.serviceItems(lawyer).getJSONObject("2").getInt("price"));
    }

    @Test
    public void anUpgradeServiceNeedsItsIconAndStaysAfterReopening() throws Exception {
        AppHost host = toPersonalInfo();
        host.tap("服务报价");
        host.runUntil("the quotes", () -> host.at(MyQuoteActivity.class) && host.find("添加升级服务") != null);
        host.tap("添加升级服务");
        View popup = host.popup();
        // Name, description, price and duration are all filled, but with no icon chosen 确定 is
        // refused with 请选择服务图标.
        type(popup, R.id.popup_tv_name, "合同审查");
        type(popup, R.id.popup_tv_desc, "审查合同条款并出具修改意见");
        type(popup, R.id.popup_tv_price, "200");
        type(popup, R.id.popup_tv_duration, "3");
        host.tap("确定");
        assertEquals("请选择服务图标", ShadowToast.getTextOfLatestToast());
        host.tap("选择服务图标");
        // The icon chooser opens as a second popup; the short run lets its RecyclerView lay out
        // its children before one is tapped.
        RecyclerView icons = host.popup().findViewById(R.id.popup_rv_content);
        host.run(500);
        // Tapping the child at index 3 stores icon_code "3", as asserted below.
        host.tap(icons.getChildAt(3));
        host.tap("确定");
        // The service's popup lies under the icon chooser just closed.
        host.tap(popup.findViewById(R.id.popup_btn_ok));
        // popup() returns null once both popups are closed, and the list then shows the new
        // service.
        host.runUntil("the new service", () -> host.popup() == null && host.find("合同审查") != null);
        assertEquals("3", server.profile.customServices(lawyer).get(0).getString("icon_code"));
        host.back();
        host.tap("服务报价");
        host.runUntil("the quotes again", () -> host.at(MyQuoteActivity.class) && host.find("合同审查") != null);
        // After reopening, the service's price of 200 shows as 200元/次.
        assertNotNull(host.find("200元/次"));
    }

    @Test
    public void theChatSwitchOfTheBusinessSettingsIsStored() throws Exception {
        AppHost host = toMyTab();
        host.tap("首页");
        // home_ll_my_setting on the home tab opens the same PersonalInfoActivity, titled 业务设置.
        host.tap(host.current().findViewById(R.id.home_ll_my_setting));
        host.runUntil("the business settings", () -> host.at(PersonalInfoActivity.class) && host.find("业务设置") != null);
        host.tap("接收聊天咨询");
        // Turning the switch on shows the toast 已打开 and sets is_chat to 1 in the server profile.
        host.runUntil("the switch on", () -> "已打开".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, lawyer.profile.getInt("is_chat"));
    }

    /** Picks the photo from the gallery stand-in for the row with this word. */
    private void pick(AppHost host, String row, String name) throws IOException {
        // Writes a 40 by 40 PNG into the cache directory and sets it as the next picked file, then
        // taps the row and 从相册选择.
        File file = new File(app.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TakePhotoImpl.setNextPickedFile(file);
        host.tap(row);
        host.tap("从相册选择");
    }

    @Test
    public void aRejectedLawyerResubmitsTheLicenceWithItsPhotos() throws Exception {
        // authstatus "-1" marks a rejected lawyer whose earlier form is kept; issuedate 20150301
        // shows on the form as 2015-03-01.
        lawyer.profile.put("authstatus", "-1").put("workplace", "明理律师事务所").put("practicelicenseno", "11101201010000001")
                .put("issuedate", "20150301").put("idcardno", "110101198001010011");
        AppHost host = AppHost.logIn(server, MOBILE);
        host.tap("我的");
        host.tap("个人信息");
        host.runUntil("the licence form", () -> host.at(PersonalInfoActivity.class) && host.find("2015-03-01") != null);
        type(host.current().getWindow().getDecorView(), R.id.info_et_email, "zhang@example.com");
        // Submitting without the avatar and licence photos is refused with a toast.
        host.tap("提交");
        host.runUntil("the photos asked for", () -> "请上传头像和执业证照片".equals(ShadowToast.getTextOfLatestToast()));
        pick(host, "头像", "avatar");
        pick(host, "上传执业证内页", "licence1");
        pick(host, "上传年检页", "licence2");
        host.tap("提交");
        // After resubmitting, authstatus goes back to "0" and the app leaves the form; the server
        // then holds three files, the avatar and both licence pages.
        host.runUntil("the licence in review", () -> "0".equals(lawyer.profile.optString("authstatus")) && !host.at(PersonalInfoActivity.class));
        assertEquals("zhang@example.com", lawyer.profile.getString("email"));
        assertEquals(3, server.signup.authFiles.get(lawyer.uid).size());
    }
}
