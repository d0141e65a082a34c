// Stand-in for AndPermission (com.yanzhenjie.permission.AndPermission), called here by its
// obfuscated name com.yanzhenjie.permission.a_2; hands on to AndPermission.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;

public class a_2 {

    /** defaultSettingDialog */
    public static SettingDialog a(Activity activity, int requestCode) {
        return AndPermission.defaultSettingDialog(activity, requestCode);
    }

    /** hasPermission */
    public static boolean n(Context context, String... permissions) {
        return AndPermission.hasPermission(context, permissions);
    }
}
