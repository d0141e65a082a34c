package cn.dorredor.lawyer.util2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.dorredor.lawyer.util.ActivityUtils;

/**
 * Shows and hides the soft keyboard of a screen.
 */
public class KeyboardUtils {

    /** Hides the keyboard of the screen's focused view (or its window). A null activity is ignored. */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        ActivityUtils.hideSoftInput(activity, view.getWindowToken());
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    /** Focuses the input and opens the keyboard for it. */
    public static void showKeyboard(Activity activity, EditText input) {
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }
}
