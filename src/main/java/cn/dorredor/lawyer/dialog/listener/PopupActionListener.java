/*
 * Callback that receives a PopupWindow together with the view that triggered the action.
 */
package cn.dorredor.lawyer.dialog.listener;

import android.view.View;
import android.widget.PopupWindow;

public interface PopupActionListener {
    void onPopupAction(PopupWindow window, View v);
}
