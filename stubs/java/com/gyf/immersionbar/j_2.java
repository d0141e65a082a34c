// Stand-in for ImmersionBar under its obfuscated name com.gyf.immersionbar.j_2 (as LawyerDetailActivity calls it):
// with (F2), statusBarColor (W1), statusBarDarkFont (j2) and init (M0) hand on to the real ImmersionBar 3.2.2.
package com.gyf.immersionbar;

import android.app.Activity;

public class j_2 {
    private final ImmersionBar bar;

    private j_2(ImmersionBar bar) {
        this.bar = bar;
    }

    /** with */
    public static j_2 F2(Activity activity) {
        return new j_2(ImmersionBar.with(activity));
    }

    /** statusBarColor, a colour resource */
    public j_2 W1(int colorRes) {
        bar.statusBarColor(colorRes);
        return this;
    }

    /** statusBarDarkFont */
    public j_2 j2(boolean dark) {
        bar.statusBarDarkFont(dark);
        return this;
    }

    /** init */
    public void M0() {
        bar.init();
    }
}
