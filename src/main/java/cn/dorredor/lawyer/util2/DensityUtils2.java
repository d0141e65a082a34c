package cn.dorredor.lawyer.util2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import cn.dorredor.lawyer.util.ActivityUtils;

/**
 * Screen size and dp conversion, and the "touch outside the focused input" check screens use to
 * close the keyboard.
 */
public class DensityUtils2 {

    /** dp to px, rounded: 10dp at density 3 gives 30px. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** True when v is an EditText and the touch lies outside it. */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        return ActivityUtils.isTouchOutsideEditText(v, event);
    }

    public static boolean isTouchOutside(View v, MotionEvent event) {
        return isShouldHideInput(v, event);
    }

    public static boolean shouldHideInput(View v, MotionEvent event) {
        return isShouldHideInput(v, event);
    }

    public static boolean shouldHideKeyboard(View v, MotionEvent event) {
        return isShouldHideInput(v, event);
    }
}
