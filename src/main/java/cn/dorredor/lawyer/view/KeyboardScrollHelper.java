/*
 * Keeps a target view above the soft keyboard by scrolling a root view each time the window's
 * layout changes.
 */
package cn.dorredor.lawyer.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardScrollHelper {

    /**
     * The listener is never removed here and reruns on every global layout. The keyboard height is
     * estimated in pixels as the root view height minus the visible frame bottom. Above 150 it
     * scrolls the root; otherwise the scroll resets to 0.
     */
    public static void keepVisibleOnKeyboard(final View root, final View target) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        root.getWindowVisibleDisplayFrame(r); // 窗体的可视区域
                        // 计算root.getRootView()的高度-可視除去状态栏部分的高度就是软键盘的高度
                        int keybordHeight = root.getRootView().getHeight()
                                - r.bottom;
                        if (keybordHeight > 150) { // 150标准内容高度
                            int[] location = new int[2];
                            target.getLocationInWindow(location);
                            // Adding getScrollY turns the on-screen y back into a content y.
                            // Example: target at window y 900, scrollY 0, height 100 and visible
                            // bottom 800 give 900+0+100+50-800 = 250, so the root scrolls to 250.
                            int newTop = location[1] + root.getScrollY() + target.getHeight() + 50;
                            newTop -= r.bottom;
                            root.scrollTo(0, newTop);
                        } else {
                            root.scrollTo(0, 0);
                        }
                    }
                });
    }
}
