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
            // Jobs 14, 15, 16 (orders, favourite customers, common phrases): a client's orders with the lawyer, the
            // client saved as a customer, and the phrase groups with a system phrase.
            LawpaServer.Account lawyer = server.account("13800000000");
            LawpaServer.Account client = server.addAccount("13900001901", 1, "王小明");
            server.orders.addOrder(lawyer, client, "190001", "one2one", 2, 1, "电话咨询", "合同纠纷如何维权", 5000);
            server.orders.addOrder(lawyer, client, "190002", "zxjd", 1, 20, "图文咨询", "劳动仲裁需要什么材料", 0);
            server.orders.leaveMessage(server.orders.addOrder(lawyer, client, "190003", "msg2user", 1, 55, "留言咨询",
                    "离婚财产怎么分", 0), lawyer, "建议先协商，协商不成可起诉。");
            server.collectCustomer(lawyer, client, "1");
            server.orders.seedPhraseType(1, "问候");
            server.orders.seedPhraseType(2, "咨询");
            server.orders.addPhrase(null, 1, "您好，请问有什么可以帮您？");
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
