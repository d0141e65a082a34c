/*
 * Callback for a dialog action that passes both the clicked view and the popup it came from.
 */
package cn.dorredor.lawyer.dialog.listener;

import android.view.View;

import q.a.b_2;

public interface ActionListener {
    void onAction(View v, b_2 popup);
}
