// Stand-in for AndPermission's permission request (com.yanzhenjie.permission.Request). start() asks
// the platform: all granted calls the listener's a (onSucceed); otherwise, if the platform says a
// rationale should be shown and a RationaleListener was given, that listener decides (b = ask the
// platform again, cancel = denied); else the listener's b (onFailed) gets the denied permissions.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Request {

    private final Context context;
    private int requestCode;
    private String[] permissions = new String[0];
    private RationaleListener rationaleListener;
    private Object callback;

    Request(Context context) {
        this.context = context;
    }

    public Request requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Request permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public Request rationale(RationaleListener listener) {
        this.rationaleListener = listener;
        return this;
    }

    /** Takes a PermissionListener (or f_2); any other object gets no answer. */
    public Request callback(Object callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        final List<String> denied = denied();
        if (!denied.isEmpty() && rationaleListener != null && shouldShowRationale(denied)) {
            rationaleListener.showRequestPermissionRationale(requestCode, new j_2() {
                @Override
                public void b() {
                    answer(denied());
                }

                @Override
                public void cancel() {
                    answer(denied);
                }
            });
        } else {
            answer(denied);
        }
    }

    private List<String> denied() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private boolean shouldShowRationale(List<String> denied) {
        if (!(context instanceof Activity)) {
            return false;
        }
        for (String permission : denied) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                return true;
            }
        }
        return false;
    }

    private void answer(List<String> denied) {
        if (!(callback instanceof PermissionListener)) {
            return;
        }
        PermissionListener listener = (PermissionListener) callback;
        if (denied.isEmpty()) {
            listener.a(requestCode, Arrays.asList(permissions));
        } else {
            listener.b(requestCode, denied);
        }
    }
}
