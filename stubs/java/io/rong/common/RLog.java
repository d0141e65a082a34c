// Stand-in for RongCloud's log helper (io.rong.common.RLog): hands on to android.util.Log.
package io.rong.common;

import android.util.Log;

public class RLog {
    public static int e(String tag, String msg) {
        return Log.e(tag, msg);
    }
}
