package cn.dorredor.lawyer.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.abarrange.model.user.User;
import cn.dorredor.lawyer.config.constants.AppPaths;
import cn.dorredor.lawyer.h.MessageReceivedListener;
import cn.dorredor.lawyer.notify.NotificationHelper;
import cn.dorredor.lawyer.session.UserSession;
import cn.dorredor.lawyer.wxapi.WXMiniProgramHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The manifest's Application. onCreate sets up what every screen needs (request base URL, login
 * values, routes, IM); initSdks starts the analytics and share SDKs once the user has accepted the
 * privacy policy (SplashActivity calls it).
 */
public class LawpaApplication extends Application {

    private static final String UMENG_APP_KEY = "YOUR_APP_KEY";
    private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    private static final String ROUTES = "com.alibaba.android.arouter.routes.";

    private static LawpaApplication instance;
    /** One-shot flag: set after a VIP purchase, read and cleared by MyFragment. */
    private static boolean enabled;
    /** The screen that currently wants incoming IM messages; one at a time, the last to ask wins. */
    private static MessageReceivedListener messageReceiver;

    private boolean sdksStarted;
    /** Activities started and not stopped: none means the app is in the background. */
    private int startedActivities;

    public static Context getAppContext() {
        return instance;
    }

    public static LawpaApplication getInstance() {
        return instance;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void setMessageReceiver(MessageReceivedListener receiver) {
        messageReceiver = receiver;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        enabled = false;
        messageReceiver = null;

        // Relative request paths ("?m=App&c=..") of EasyHttp and HttpClient resolve against this.
        d.o.a.b_2.setBaseUrl(getString(R.string.lawpa_url));
        AppPaths.init(this);
        initRouter();
        initIm();
    }

    /** Starts the analytics and share SDKs; only the first call does anything. */
    public void initSdks() {
        if (sdksStarted) {
            return;
        }
        sdksStarted = true;
        String channel = d.k.a.a.i_2.d(this, "official");
        UMConfigure.init(this, UMENG_APP_KEY, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        PlatformConfig.setWeixin(WXMiniProgramHelper.WX_APP_ID, WX_APP_SECRET);
    }

    /**
     * ARouter finds the route tables by scanning the APK's dex files, unless its cache preferences
     * already list them for this app version. The list is written here (the app's own tables and
     * arouter-api's), so routing works without an APK to scan (Robolectric) and without a scan on
     * a device.
     */
    private void initRouter() {
        Set<String> tables = new HashSet<>(Arrays.asList(
                ROUTES + "ARouter$$Root$$arouterapi",
                ROUTES + "ARouter$$Providers$$arouterapi",
                ROUTES + "ARouter$$Root$$app",
                ROUTES + "ARouter$$Providers$$app"));
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
                    .putStringSet("ROUTER_MAP", tables)
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .commit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ARouter.init(this);
        // ARouter initialises once per class loader and keeps the first Application as the
        // context it starts activities from. Robolectric runs each test with a new Application
        // in the same class loader, so hand ARouter this one.
        try {
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
                    .getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The IM kit, the signed-in user's info for it, and incoming messages to the current screen (or a notification). */
    private void initIm() {
        RongIM.init(this);
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                // Only the signed-in user is known here; other senders carry their info in
                // their messages.
                User user = UserSession.getInstance().getUser();
                if (user == null || userId == null || !userId.equals(user.getUid())) {
                    return null;
                }
                String avatar = user.getAvatarobject();
                return new UserInfo(user.getUid(), user.getUsername(), avatar == null ? null : Uri.parse(avatar));
            }
        }, false);
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                MessageReceivedListener receiver = messageReceiver;
                boolean taken = receiver != null && receiver.onReceived(message, left);
                // In the background, a person's message that no screen took is shown as a notification.
                if (!taken && startedActivities == 0 && message.getContent().getUserInfo() != null
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationHelper.showChatNotification(LawpaApplication.this, message);
                }
                return taken;
            }
        });
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
