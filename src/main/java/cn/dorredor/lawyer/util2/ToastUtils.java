/*
 * Shows messages through one shared Toast built from the application context, so repeated calls
 * reuse it instead of stacking new toasts. Static fields carry the last message and show time
 * between calls, and every exception is caught and printed.
 */
package cn.dorredor.lawyer.util2;

import android.content.Context;
import android.widget.Toast;

import cn.dorredor.lawyer.application.LawpaApplication;

/**
 * 弹出浮层工具类
 */
public class ToastUtils {

    protected static Toast toast;

    private static long nowTime;

    private static String lastMessage;
    private static long lastShowTime;

    /**
     * 显示资源信息
     *
     * @param ruserId 资源id
     */
    public static void showResourceToast(int ruserId) {
        showToast(LawpaApplication.getAppContext(), LawpaApplication.getAppContext().getString(ruserId));
    }

    /**
     * 显示浮层
     *
     * @param context 上下文
     * @param message 显示的信息
     */
    public static void showToast(Context context, String message) {
        try {
            if (toast == null) {
                // The application context keeps the cached Toast from holding an activity; every
                // toast uses LENGTH_LONG, including those from showShortToast.
                toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
                toast.show();
                lastShowTime = System.currentTimeMillis();
            } else {
                nowTime = System.currentTimeMillis();
                // A different message replaces the existing toast's text before it is shown again.
                if (!message.equals(lastMessage)) {
                    lastMessage = message;
                    toast.setText(message);
                    toast.show();
                } else {
                    if ((nowTime - lastShowTime) > 0) {
                        toast.show();
                    }
                }
            }
            lastShowTime = nowTime;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /***
     * 显示浮层
     * @param message 显示的信息
     */
    public static void showShortToast(String message) {
        showToast(LawpaApplication.getAppContext(), message);
    }

}
