package cn.dorredor.lawyer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowToast;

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
    public void run() {
        LawpaServer server = LawpaServer.start();
        try {
            // The demo seed: a lawyer account a client registered earlier.
            server.addAccount("13800000000", 2, "张律师");
            // Jobs 11-13 (chat with a client, the chat tools, the order cards): a client's paid
            // consultation with the lawyer, her first message, her paid orders: one she asks to refund, one
            // the lawyer applied to end, and the lawyer's settlement of them.
            LawpaServer.Account chatClient = server.addAccount("13900000001", 1, "李女士");
            server.chat.seedGroup("20240001", server.account("13800000000"), chatClient, 24, "电话咨询", 10, 7200);
            server.chat.clientSays("20240001", "律师您好，我想咨询劳动合同纠纷");
            server.chat.applyRefund(server.chat.seedOrder("20240001", 24, "电话咨询24小时", 6000), 6000, "律师未及时回复");
            server.chat.endService(server.chat.seedOrder("20240001", 10, "私人律师30天", 99900), "已审核劳动仲裁申请材料");
            server.chat.applySettle("20240001");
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
                    view(host, arg.substring(0, arg.indexOf('='))).setText(value);
                    mobile = value;
                } else if (step.startsWith("sms:")) {
                    view(host, arg).setText(server.sentCode(mobile));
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

    private static TextView view(AppHost host, String idName) {
        Activity activity = host.current();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return (TextView) activity.findViewById(id);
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
