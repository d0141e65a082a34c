// Stand-in for xUtils3's DensityUtil (org.xutils.common.util.DensityUtil), called here by its obfuscated name o.k.h.d.a_2.
package o.k.h.d;

import o.k.o_2;

public class a_2 {
    /** dip2px. */
    public static int a(float dpValue) {
        float density = o_2.a().getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
