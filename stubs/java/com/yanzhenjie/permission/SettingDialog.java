// Stand-in for AndPermission's settings dialog (com.yanzhenjie.permission.SettingDialog), with its
// builder methods under their obfuscated names: i = setTitle, c = setMessage, g = setPositiveButton,
// e = setNegativeButton, j = show. The positive button opens this app's page in the system settings
// for a result with the given request code.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingDialog {

    private final Activity activity;
    private final int requestCode;
    private final AlertDialog.Builder builder;

    SettingDialog(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.builder = new AlertDialog.Builder(activity);
    }

    /** setTitle */
    public SettingDialog i(String title) {
        builder.setTitle(title);
        return this;
    }

    /** setMessage */
    public SettingDialog c(String message) {
        builder.setMessage(message);
        return this;
    }

    /** setPositiveButton: opens the app's settings page. */
    public SettingDialog g(String text) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, requestCode);
            }
        });
        return this;
    }

    /** setNegativeButton */
    public SettingDialog e(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /** show */
    public void j() {
        builder.show();
    }
}
