package cn.dorredor.lawyer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowToast;

import com.jph.takephoto.app.TakePhotoImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import lawpa.server.LawpaServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command: runs the app in its host (Robolectric) from the launcher intent with the
 * server stand-in up, and prints the screen it reaches. A user's steps may follow in -Dsteps,
 * separated by ';': tap:TEXT (or tap:#VIEW_ID), type:VIEW_ID=TEXT, sms:VIEW_ID (types the code the SMS stand-in last
 * sent), grant (the storage and camera permissions), wait:MILLIS, expire (the server ends every
 * session), restart (the launcher again), back (the system back key), open:CLASS (starts that activity, as
 * the host would). Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        LawpaServer server = LawpaServer.start();
        try {
            // The demo seed: a lawyer account a client registered earlier.
            LawpaServer.Account lawyer = server.addAccount("13800000000", 2, "张律师");
            // Jobs 3-6 (register, verification, reset password, WeChat login): WeChat is installed (its sign-in
            // stand-in answers cancelled), and the gallery holds the avatar and the two licence photos to pick.
            PackageInfo wechat = new PackageInfo();
            wechat.packageName = "com.tencent.mm";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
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
            // Job 10 (case sources): a verified VIP lawyer with earnings, and two cases clients published.
            LawpaServer.Account caseLawyer = server.addAccount("13800000021", 2, "王律师");
            caseLawyer.profile.put("authstatus", "1").put("infostatus", "1").put("isvip", 1);
            server.credit(caseLawyer, new java.math.BigDecimal("100"), "咨询收入");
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
            // Own public page (jobs 23, 24): the lawyer's services, an article, a case report and an answered question.
            server.profile.seedService(lawyer, 2, "图文咨询", 3000, "文字沟通，24小时内答复");
            server.profile.seedService(lawyer, 3, "电话咨询", 5000, "30分钟通话");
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
                    host.tap(view(host, arg.substring(1)));
                } else if (step.startsWith("tap:")) {
                    host.tap(arg);
                } else if (step.startsWith("type:")) {
                    String value = arg.substring(arg.indexOf('=') + 1);
                    ((TextView) view(host, arg.substring(0, arg.indexOf('=')))).setText(value);
                    mobile = value;
                } else if (step.startsWith("sms:")) {
                    ((TextView) view(host, arg)).setText(server.sentCode(mobile));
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
        return activity.findViewById(id);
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
