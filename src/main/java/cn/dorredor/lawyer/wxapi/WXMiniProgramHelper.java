package cn.dorredor.lawyer.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares a page of the WeChat mini program as a card in a WeChat chat: the card's cover is the
 * screen below the title bar.
 */
public class WXMiniProgramHelper {

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /** The mini program's original id (gh_...). */
    private static final String MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";
    /** Opened by WeChat versions that cannot show mini programs. */
    private static final String FALLBACK_URL = "https://www.example.com";
    private static final int COVER_WIDTH = 500;
    private static final int COVER_HEIGHT = 400;
    /** WeChat's limit for a mini program cover. */
    private static final int COVER_MAX_BYTES = 128 * 1024;

    private final Activity activity;
    private final IWXAPI api;

    public WXMiniProgramHelper(Activity activity) {
        this.activity = activity;
        this.api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true);
    }

    /**
     * @param screenshot the window's snapshot
     * @param path       the mini program page to open
     * @param title      the card's title
     * @param top        y of the title bar's bottom: the cover starts there
     */
    public void shareMiniProgram(Bitmap screenshot, String path, String title, int top) {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        api.registerApp(WX_APP_ID);
        WXMiniProgramObject program = new WXMiniProgramObject();
        program.webpageUrl = FALLBACK_URL;
        program.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        program.userName = MINI_PROGRAM_ID;
        program.path = path;

        WXMediaMessage message = new WXMediaMessage(program);
        message.title = title;
        message.thumbData = cover(screenshot, top);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /** The part of the screenshot below top, cut to 5:4, scaled and compressed under the limit. */
    private static byte[] cover(Bitmap screenshot, int top) {
        int y = Math.max(0, Math.min(top, screenshot.getHeight() - 1));
        int width = screenshot.getWidth();
        int height = Math.min(screenshot.getHeight() - y, width * COVER_HEIGHT / COVER_WIDTH);
        Bitmap part = Bitmap.createBitmap(screenshot, 0, y, width, Math.max(1, height));
        Bitmap scaled = Bitmap.createScaledBitmap(part, COVER_WIDTH, COVER_HEIGHT, true);
        byte[] data;
        int quality = 90;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
            data = out.toByteArray();
            quality -= 10;
        } while (data.length > COVER_MAX_BYTES && quality > 0);
        return data;
    }
}
