package cn.dorredor.lawyer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.jph.takephoto.app.TakePhotoImpl;

import lawpa.server.LawpaServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command: runs the app in its host (Robolectric) from the launcher intent with the
 * server stand-in up, and prints the screen it reaches. A user's steps may follow in -Dsteps,
 * separated by ';': tap:TEXT (or tap:#VIEW_ID), type:VIEW_ID=TEXT, sms:VIEW_ID (types the code the SMS stand-in last
 * sent), grant (the storage and camera permissions), wait:MILLIS, expire (the server ends every
 * session), restart (the launcher again), back (the system back key), open:CLASS (starts that activity, as
 * the host would), shot:FILE (a PNG of the screen, drawn with Robolectric's native graphics). Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws IOException, JSONException {
        LawpaServer server = LawpaServer.start();
        try {
            // The demo seed: a lawyer account a client registered earlier.
            server.addAccount("13800000000", 2, "张律师");
            // Jobs 7, 26, 27, 28 (home, help centre, feedback, settings): areas, banners, notices, help articles.
            server.home.seedArea("440000", "0", "广东省", "113.27", "23.13");
            server.home.seedArea("440100", "440000", "广州市", "113.26", "23.13");
            server.home.seedArea("440300", "440000", "深圳市", "114.06", "22.54");
            server.home.seedArea("440305", "440300", "南山区", "113.93", "22.53");
            server.home.seedArea("440400", "440000", "珠海市", "113.58", "22.27");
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

    private static TextView view(AppHost host, String idName) {
        Activity activity = host.current();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return (TextView) activity.findViewById(id);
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
