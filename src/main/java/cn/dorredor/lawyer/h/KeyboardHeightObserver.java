/*
 * Watches an activity window's visible height and reports a large drop as the keyboard shown and a
 * large rise as hidden. The constructor registers a global layout listener on the decor view; each
 * layout pass measures the visible frame and compares it with lastHeight, which the listener alone
 * updates. Use observe to build an observer and attach a KeyboardListener in one step; while no
 * listener is set, heights are still tracked but nothing is reported.
 */
package cn.dorredor.lawyer.h;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightObserver {
    private View decorView;
    /**
     * Last visible height in pixels, and zero until the first layout pass has been measured.
     */
    int lastHeight;

    private KeyboardListener listener;


    public KeyboardHeightObserver(Activity activity) {
        decorView = activity.getWindow().getDecorView();

        /**
         * 注册布局改变监听
         */
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //判断窗口可见区域大小
                Rect rect = new Rect();
                //获取屏幕的可见区域
                decorView.getWindowVisibleDisplayFrame(rect);

                //屏幕高度
                int screenHeight = rect.height();
                System.out.println("" + screenHeight);

                //默认值
                if (lastHeight == 0) {
                    lastHeight = screenHeight;
                    return;
                }

                //如果两次的高度不一致，则窗口可见区域高度改变了
                if (lastHeight == screenHeight) {
                    return;
                }

                //如果较上次可见区域小了200以上，认为是软键盘显示了
                if (lastHeight - screenHeight > 200) {
                    if (listener != null) {
                        //将高度差回调给接口
                        listener.onKeyboardShown(lastHeight - screenHeight);
                    }

                    lastHeight = screenHeight;
                    return;
                }
                //键盘隐藏
                if (screenHeight - lastHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardHidden(screenHeight - lastHeight);
                    }

                    lastHeight = screenHeight;
                    return;
                }
            }
        });
    }

    /**
     * The observer is not stored here; the layout listener registered in the constructor keeps a
     * reference to it.
     */
    public static void observe(Activity activity, KeyboardListener listener) {
        KeyboardHeightObserver observer = new KeyboardHeightObserver(activity);
        observer.setListener(listener);
    }

    /**
     * 设置监听
     */
    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }
}
