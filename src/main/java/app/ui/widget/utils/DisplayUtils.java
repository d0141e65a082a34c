package app.ui.widget.utils;

import android.content.Context;

/**
 * Unit conversion for the widgets of this library.
 */
public class DisplayUtils {

    /**
     * dp to px, rounded: 3dp at density 3 gives 9px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
