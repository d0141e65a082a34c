package cn.dorredor.lawyer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.jph.takephoto.app.TakePhotoImpl;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import lawpa.server.LawpaServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command: runs the app in its host (Robolectric) from the launcher intent with the
 * server stand-in up, and prints the screen it reaches. A user's steps may follow in -Dsteps,
 * separated by ';': tap:TEXT (or tap:#VIEW_ID), type:VIEW_ID=TEXT (both through the host, which refuses a view a finger
 * can't reach), sms:VIEW_ID (types the code the SMS stand-in last
 * sent), grant (the storage and camera permissions), wait:MILLIS, expire (the server ends every
 * session), restart (the launcher again), back (the system back key), open:CLASS (starts that activity, as
 * the host would), shot:FILE (a PNG of the screen, drawn with Robolectric's native graphics). Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        LawpaServer server = LawpaServer.start();
        try {
            // The demo seed: a lawyer account a client registered earlier.
            LawpaServer.Account lawyer = server.addAccount("13800000000", 2, "张律师");
            // Its verification as submitted (licence number, issue date, firm); job 9's seed below verifies it.
            server.signup.seedAuthInfo(lawyer, "张律师", "zhang@example.com", "明理律师事务所", "14403201510000001", "20150301",
                    "440301198001010011");
            // Jobs 3-6 (register, verification, reset password, WeChat login): WeChat is installed, its next sign-in
            // is a user whose open id the backend doesn't know yet, and the gallery holds the avatar and the two
            // licence photos to pick.
            PackageInfo wechat = new PackageInfo();
            wechat.packageName = "com.tencent.mm";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
            Map<String, String> weChatUser = new HashMap<>();
            weChatUser.put("openid", "wx-demo-1");
            weChatUser.put("screen_name", "微信用户");
            weChatUser.put("iconurl", "");
            weChatUser.put("gender", "男");
            UMShareAPI.setNextPlatformInfo(weChatUser);
            for (String name : new String[]{"avatar", "licence1", "licence2"}) {
                File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
                try (FileOutputStream out = new FileOutputStream(photo)) {
                    Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                TakePhotoImpl.setNextPickedFile(photo);
            }
            // Job 9 (bids): the lawyer is verified; a client posted two paid consultations, one of them one-to-one.
            server.bids.seedVerified(server.account("13800000000"));
            LawpaServer.Account bidClient = server.addAccount("13900000017", 1, "李先生");
            server.bids.seedPaidAdvice(bidClient, 28, "合同纠纷", 500, "合同违约金过高能否调整？",
                    System.currentTimeMillis() - 7200000);
            server.bids.seedPaidAdvice(bidClient, 2, "劳动纠纷", 300, "公司拖欠三个月工资，如何申请劳动仲裁？",
                    System.currentTimeMillis() - 3600000);
            // Job 10 (case sources): two cases clients published.
            LawpaServer.Account caseClient = server.addAccount("13900000021", 1, "李四");
            server.cases.seedCase(caseClient, "婚姻家庭", "广东省 深圳市 南山区", 500000, 30, "婚后共同购房，离婚时对方拒绝分割房产", "13900000021");
            server.cases.seedCase(server.addAccount("13900000022", 1, "赵六"), "劳动纠纷", "北京市 北京市 朝阳区", 80000, 20,
                    "公司拖欠三个月工资，要求支付欠薪和经济补偿", "13900000022");
            // Contracts (job 30): samples and a hot tag.
            server.systemMessages.seedContract("离婚协议书", 990);
            server.systemMessages.seedContract("房屋租赁合同", 1990);
            server.systemMessages.seedHotTag("离婚");
            // System messages (job 29): one that opens the help centre.
            server.systemMessages.send("欢迎使用，点击查看使用帮助", "go_help", new JSONObject());
            // Evaluations (job 25): a client's, after a service.
            LawpaServer.Account evaluator = server.addAccount("13900000025", 1, "李女士");
            server.profile.seedJudgement(lawyer, evaluator, "图文咨询", "回复及时，非常专业", 5, 4, 5);
            // Job 8 (free consultations): case types, the areas (the home's too), the lawyer verified in Shenzhen,
            // clients' questions.
            server.addCaseType("1", "0", "婚姻家庭");
            server.addCaseType("101", "1", "离婚纠纷");
            server.addCaseType("2", "0", "债权债务");
            server.addCaseType("201", "2", "借款纠纷");
            server.home.seedArea("440000", "0", "广东省", "113.27", "23.13");
            server.home.seedArea("440100", "440000", "广州市", "113.26", "23.13");
            server.home.seedArea("440300", "440000", "深圳市", "114.06", "22.54");
            server.home.seedArea("440305", "440300", "南山区", "113.93", "22.53");
            server.home.seedArea("440400", "440000", "珠海市", "113.58", "22.27");
            server.freeAdvice.seedVerifiedLawyer(server.account("13800000000"), "440300");
            LawpaServer.Account client = server.addAccount("13900000016", 1, "陈女士");
            long now = System.currentTimeMillis();
            server.freeAdvice.seedAdvice(client, "101", "440300", "结婚三年对方长期不顾家，想离婚，孩子的抚养权怎么争取？", now - 3600000);
            server.freeAdvice.seedAdvice(client, "201", "440100", "朋友借了五万元一直不还，只有微信聊天记录，能起诉吗？", now - 7200000);
            // Jobs 14, 15, 16 (orders, favourite customers, common phrases): a client's orders with the lawyer, the
            // client saved as a customer, and the phrase groups with a system phrase.
            LawpaServer.Account orderClient = server.addAccount("13900001901", 1, "王小明");
            server.orders.addOrder(lawyer, orderClient, "190001", "one2one", 2, 1, "电话咨询", "合同纠纷如何维权", 5000);
            server.orders.addOrder(lawyer, orderClient, "190002", "zxjd", 1, 20, "图文咨询", "劳动仲裁需要什么材料", 0);
            server.orders.leaveMessage(server.orders.addOrder(lawyer, orderClient, "190003", "msg2user", 1, 55, "留言咨询",
                    "离婚财产怎么分", 0), lawyer, "建议先协商，协商不成可起诉。");
            server.collectCustomer(lawyer, orderClient, "1");
            server.orders.seedPhraseType(1, "问候");
            server.orders.seedPhraseType(2, "咨询");
            server.orders.addPhrase(null, 1, "您好，请问有什么可以帮您？");
            // Jobs 7, 26, 27, 28 (home, help centre, feedback, settings): banners, notices, help articles.
            server.home.seedBanner("平台规则", "outsidelink", "http://127.0.0.1:8089/rule.html", null);
            server.home.seedBanner("律师会员", "vip", "", new JSONObject().put("controller", "vip"));
            server.home.seedNotice("新功能上线", "抢答区新增本地咨询");
            server.home.seedHelp("1", "账号问题", "如何认证律师身份", "在“我的”中提交执业证照片，审核通过后即可接单。", true);
            server.home.seedHelp("2", "接单问题", "如何参与竞标", "在竞标区选择订单，填写方案和报价后提交。", false);
            // A photo in the gallery: the next pick (feedback's picture) gets it.
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "demo-photo.png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            TakePhotoImpl.setNextPickedFile(photo);
            // Jobs 11-13 (chat with a client, the chat tools, the order cards): a client's paid
            // consultation with the lawyer, her first message, her paid orders: one she asks to refund, one
            // the lawyer applied to end, and the lawyer's settlement of them.
            LawpaServer.Account chatClient = server.addAccount("13900000018", 1, "李女士");
            server.chat.seedGroup("20240001", server.account("13800000000"), chatClient, 24, "电话咨询", 10, 7200);
            server.chat.clientSays("20240001", "律师您好，我想咨询劳动合同纠纷");
            server.chat.applyRefund(server.chat.seedOrder("20240001", 24, "电话咨询24小时", 6000), 6000, "律师未及时回复");
            server.chat.endService(server.chat.seedOrder("20240001", 10, "私人律师30天", 99900), "已审核劳动仲裁申请材料");
            server.chat.applySettle("20240001");
            // Own public page (jobs 23, 24): the lawyer's services, an article, a case report and an answered question.
            server.profile.seedService(lawyer, 2, 3000);
            server.profile.seedService(lawyer, 3, 5000);
            for (String subject : new String[]{"加班费怎么计算？", "工伤认定需要哪些材料？", "被拖欠工资如何维权？", "劳动合同到期不续签，能拿到补偿吗？"}) {
                server.profile.seedArticle(lawyer, 1, subject, subject + "律师为您逐条解读。", "", "劳动纠纷");
            }
            server.profile.seedArticle(lawyer, 2, "追回拖欠工资胜诉案", "代理员工申请劳动仲裁，追回三个月工资。", "（2023）京0105民初1234号", "劳动纠纷");
            server.profile.seedAnswer(evaluator, lawyer, "试用期被辞退有补偿吗？", "试用期内无正当理由辞退的，可以主张赔偿金。", "劳动纠纷");
            AppHost host = AppHost.launch();
            host.run(3000);
            print("start", host);
            String mobile = "";
            for (String step : System.getProperty("steps", "").split(";")) {
                step = step.trim();
                if (step.isEmpty()) {
                    continue;
                }
                String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
                if (step.startsWith("tap:#")) {
                    Activity activity = host.current();
                    host.tap(activity.findViewById(activity.getResources().getIdentifier(arg.substring(1), "id", activity.getPackageName())));
                } else if (step.startsWith("tap:")) {
                    host.tap(arg);
                } else if (step.startsWith("type:")) {
                    String value = arg.substring(arg.indexOf('=') + 1);
                    host.type(view(host, arg.substring(0, arg.indexOf('='))), value);
                    mobile = value;
                } else if (step.startsWith("sms:")) {
                    host.type(view(host, arg), server.sentCode(mobile));
                } else if (step.equals("grant")) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                } else if (step.startsWith("wait:")) {
                    host.run(Long.parseLong(arg));
                } else if (step.equals("expire")) {
                    server.expireTokens();
                } else if (step.equals("restart")) {
                    host = AppHost.launch();
                } else if (step.equals("back")) {
                    host.back();
                } else if (step.startsWith("open:")) {
                    host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), arg));
                } else if (step.startsWith("shot:")) {
                    shot(host, arg);
                } else {
                    throw new IllegalArgumentException("unknown step " + step);
                }
                host.run(3000);
                print(step, host);
            }
        } finally {
            server.stop();
        }
    }

    private static View view(AppHost host, String idName) {
        Activity activity = host.current();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        // A popup on show is searched first (its price or name fields).
        View popup = host.popup();
        return popup != null && popup.findViewById(id) != null ? popup.findViewById(id) : activity.findViewById(id);
    }

    /** Draws the screen on top (the activity, then a dialog or popup over it) into a PNG file. */
    private static void shot(AppHost host, String file) throws IOException {
        View screen = host.current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View view : new View[]{screen, host.dialog(), host.popup() == null ? null : host.popup().getRootView()}) {
            if (view != null) {
                // A dialog's window is centred on the screen; the popups fill it.
                int save = canvas.save();
                canvas.translate((screen.getWidth() - view.getWidth()) / 2f, (screen.getHeight() - view.getHeight()) / 2f);
                view.draw(canvas);
                canvas.restoreToCount(save);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(String step, AppHost host) {
        Activity activity = host.current();
        System.out.println("== after " + step + ": " + (activity == null ? "(no screen)" : activity.getClass().getSimpleName()));
        for (String text : host.screenTexts()) {
            System.out.println("   " + text.replace('\n', ' '));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("   (toast) " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }
}
