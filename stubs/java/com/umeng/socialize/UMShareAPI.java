// Stand-in for Umeng share's entry point (com.umeng.socialize.UMShareAPI). No share or sign-in
// service is reachable here: sign-in answers the listener as cancelled, and activity results are
// ignored because nothing was started.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Asks the platform whether the share platform's client app is installed. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        String clientPackage;
        switch (platform) {
            case QQ:
                clientPackage = "com.tencent.mobileqq";
                break;
            case SINA:
                clientPackage = "com.sina.weibo";
                break;
            default:
                clientPackage = "com.tencent.mm";
        }
        try {
            activity.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Sign-in never completes here: the listener is told, on the main thread, that it was cancelled. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel(platform, 0);
            }
        });
    }
}
