package cn.dorredor.lawyer.util2;

import android.content.Context;

/**
 * The toast helper under the short name some screens use; it shows through ToastUtils, so both
 * share one toast. init sets how many seconds the same text waits before it is shown again.
 */
public class ToastUtil extends ToastUtils {

    private static Context appContext;
    private static long repeatMillis;
    private static String lastText;
    private static long lastTime;

    public static void init(Context context, int repeatSeconds) {
        appContext = context.getApplicationContext();
        repeatMillis = repeatSeconds * 1000L;
    }

    public static synchronized void show(Context context, String text) {
        long now = System.currentTimeMillis();
        if (text == null || (text.equals(lastText) && now - lastTime < repeatMillis)) {
            return;
        }
        lastText = text;
        lastTime = now;
        Context target = context != null ? context : appContext;
        if (target != null) {
            showToast(target, text);
        }
    }

    public static void showMessage(Context context, String text) {
        show(context, text);
    }
}
