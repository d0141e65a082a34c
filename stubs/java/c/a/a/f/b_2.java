// Stand-in for AndroidPicker's ConvertUtils (cn.qqtheme.framework.util.ConvertUtils), called here by its obfuscated
// name c.a.a.f.b_2.
package c.a.a.f;

import android.content.Context;

public class b_2 {

    /** toPx: dp to whole pixels. */
    public static int H(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
