// Stand-in for Umeng share's entry point (com.umeng.socialize.UMShareAPI). No share or sign-in
// service is reachable here: sign-in answers the listener with the user info a test (or the start)
// handed over through setNextPlatformInfo, each once and in turn, and otherwise as cancelled; activity
// results are ignored because nothing was started.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayDeque;
import java.util.Map;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private static final ArrayDeque<Map<String, String>> nextPlatformInfos = new ArrayDeque<>();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Adds the user info of a later sign-in (openid, screen_name, iconurl, gender; sign-ins take them in turn);
     * null drops them all, so sign-ins are cancelled.
     */
    public static synchronized void setNextPlatformInfo(Map<String, String> info) {
        if (info == null) {
            nextPlatformInfos.clear();
        } else {
            nextPlatformInfos.add(info);
        }
    }

    private static synchronized Map<String, String> takeNextPlatformInfo() {
        return nextPlatformInfos.poll();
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

    /**
     * The listener is told on the main thread: started and completed with the next user info set, or cancelled
     * when none is set.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> info = takeNextPlatformInfo();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (info == null) {
                    listener.onCancel(platform, 0);
                } else {
                    listener.onStart(platform);
                    listener.onComplete(platform, 0, info);
                }
            }
        });
    }
}
