// Stand-in for AndPermission 1.x's entry point (com.yanzhenjie.permission.AndPermission). It asks
// the platform (ContextCompat.checkSelfPermission) and answers at once; it shows no system dialog.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class AndPermission {

    public static Request with(Context context) {
        return new Request(context);
    }

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static SettingDialog defaultSettingDialog(Activity activity, int requestCode) {
        return new SettingDialog(activity, requestCode);
    }
}
