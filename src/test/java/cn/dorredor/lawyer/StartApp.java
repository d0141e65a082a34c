package cn.dorredor.lawyer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
            // Job 8 (free consultations): regions and case types, the lawyer verified in Shenzhen, clients' questions.
            FreeAdviceTest.seedRegionsAndCaseTypes(server);
            server.freeAdvice.seedVerifiedLawyer(server.account("13800000000"), "440300");
            LawpaServer.Account client = server.addAccount("13900000001", 1, "李女士");
            long now = System.currentTimeMillis();
            server.freeAdvice.seedAdvice(client, "101", "440300", "结婚三年对方长期不顾家，想离婚，孩子的抚养权怎么争取？", now - 3600000);
            server.freeAdvice.seedAdvice(client, "201", "440100", "朋友借了五万元一直不还，只有微信聊天记录，能起诉吗？", now - 7200000);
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
