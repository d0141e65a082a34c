/*
 * Callback that receives only the clicked view; the dialog's cancel button uses it.
 */
package cn.dorredor.lawyer.dialog.listener;

import android.view.View;

public interface ClickListener {
    void onClick(View v);
}
