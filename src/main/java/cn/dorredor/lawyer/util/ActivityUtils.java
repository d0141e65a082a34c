/*
 * Static helpers around activities. They start screens with an optional Bundle or for a result,
 * with transition animations, and optionally finish the caller. They also read manifest meta-data,
 * the app name and version, the Wi-Fi IP and MAC, and the top activity, and they change
 * soft-input, full-screen and orientation settings, install an APK and check for packages. Most
 * lookup failures are caught and logged, and the method then returns a fallback such as null, 0,
 * false, "" or 999.
 */
package cn.dorredor.lawyer.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import java.io.File;
import java.net.InetAddress;
import java.util.List;

/**
 * 页面切换辅助类
 */
@SuppressLint("NewApi")
public class ActivityUtils {

    private ActivityUtils() {
    }


    /**
     * 带参跳转
     */
    public static void startActivity(Activity activity, Class<?> clazz, Bundle bundle, Boolean isFinish) {
        Intent intent = new Intent(activity, clazz);
        if (bundle != null)
            intent.putExtras(bundle);
        activity.startActivity(intent);
        // isFinish is unboxed here, so passing null throws. When it is true, the caller finishes
        // right after launching the new screen.
        if (isFinish)
            activity.finish();
    }

    public static void startActivityWithTransition(Activity activity, Class<?> clazz, Bundle bundle, Boolean isFinish, int activityTransitionOpenAnimation, int activityTransitionCloseAnimation) {
        Intent intent = new Intent(activity, clazz);
        if (bundle != null)
            intent.putExtras(bundle);
        activity.startActivity(intent);
        if (isFinish)
            activity.finish();
        // Called after startActivity and finish so that the given enter and exit animations apply
        // to this switch. A failure is logged, and the launch still stands.
        try {
            activity.overridePendingTransition(activityTransitionOpenAnimation, activityTransitionCloseAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 不带参跳转
     *
     * @param activity
     * @param clazz
     */
    public static void startActivityAndFinish(Activity activity, Class<?> clazz,
                                              Boolean isFinish) {
        // Works like startActivity with no extras; the caller finishes only when isFinish is true.
        Intent intent = new Intent(activity, clazz);
        activity.startActivity(intent);
        if (isFinish)
            activity.finish();
    }

    public static void setAdjustResize(Activity activity) {
        // The window shrinks when the keyboard opens so the layout is measured again above it,
        // unlike setAdjustPan, which shifts the window instead.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private static ActivityInfo getActivityInfo(Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        ActivityInfo activityInfo = null;
        try {
            // Asks for GET_META_DATA so the returned info carries the activity's manifest
            // meta-data. The method returns null if the component is not found.
            activityInfo = packageManager.getActivityInfo(
                    activity.getComponentName(),
                    PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return activityInfo;
    }

    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // Resolves the application's label resource, so the name follows the current resource
            // configuration. The method returns null when the package lookup fails.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("NewApi")
    public static String getIpAddress2(Activity activity) {
        try {
            WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(activity.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // The int holds the address with its first octet in the lowest byte, so the shifts
            // below read it back in order. For example, 0x0100A8C0 gives 192.168.0.1.
            int ip = wifiInfo.getIpAddress();
            //需要手机打开wifi连接才能获取到ip地址
            String ipString = String.format(
                    "%d.%d.%d.%d",
                    (ip & 0xff),
                    (ip >> 8 & 0xff),
                    (ip >> 16 & 0xff),
                    (ip >> 24 & 0xff));
            // Given a literal dotted address, getByName only parses it and does no name lookup.
            // Any failure along the way returns null.
            InetAddress inetAddress = InetAddress.getByName(ipString);
            return inetAddress.getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("NewApi")
    public static String getMacAddress2(Activity activity) {
        // Unlike getIpAddress2, nothing is caught here, so a failure reaches the caller.
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(activity.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // 返回mac地址
        return wifiInfo.getMacAddress();
    }

    public static boolean getMetaDataBoolean(Activity activity, String key) {
        ActivityInfo activityInfo = getActivityInfo(activity);
        // Missing keys give the Bundle defaults: false here, 0 for getMetaDataInt, and null for
        // the object and string variants. An unavailable ActivityInfo gives the same values.
        return activityInfo == null ? false : activityInfo.metaData.getBoolean(key);
    }

    @SuppressWarnings("deprecation")
    public static int getMetaDataInt(Activity activity, String key) {
        ActivityInfo activityInfo = getActivityInfo(activity);
        return activityInfo == null ? 0 : activityInfo.metaData.getInt(key);
    }

    @SuppressWarnings("deprecation")
    public static Object getMetaData(Activity activity, String key) {
        ActivityInfo activityInfo = getActivityInfo(activity);
        if (activityInfo == null) {
            return null;
        }
        return activityInfo.metaData.get(key);
    }

    @SuppressWarnings("deprecation")
    public static String getMetaDataString(Activity activity, String key) {
        ActivityInfo activityInfo = getActivityInfo(activity);
        if (activityInfo == null) {
            return null;
        }
        return activityInfo.metaData.getString(key);
    }

    /**
     * 获取正在运行的activity 类名
     *
     * @param mContext
     * @return
     */
    public static String getTopActivityName(Context mContext) {
        // Stays empty when no task list is returned.
        String topActivityClassName = "";
        ActivityManager activityManager = (ActivityManager) (mContext
                .getSystemService(android.content.Context.ACTIVITY_SERVICE));
        // Requests at most one task, the one in front, and reads the fully qualified class name of
        // its top activity.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null) {
            ComponentName f = runningTaskInfos.get(0).topActivity;
            topActivityClassName = f.getClassName();
        }
        return topActivityClassName;
    }

    public static int getVersionCode(Context context) {
        // 999 is returned whenever the package lookup throws.
        int versionCode = 999;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    public static String getVersionName(Context context) {
        // An empty string is returned when the lookup throws.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void setAdjustPan(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public static void hideSoftInput(Activity activity, IBinder token) {
        // A null token is ignored. HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with
        // SHOW_FORCED.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Must run before the activity sets its content view, because requesting a window feature
     * after that throws.
     */
    public static void requestNoTitle(Activity activity) {
        //去除标题
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static void installApk(Activity activity, File file) {
        Intent intent2 = new Intent();
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent2.setAction("android.intent.action.VIEW");
        // From Android 7 a file:// URI may not leave the app, so the file goes out through the
        // app's FileProvider with read access granted.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, "cn.dorredor.lawyer.FileProvider", file) : Uri.fromFile(file);
        // The read grant lets the installer open the content URI. The FileProvider authority above
        // must match the authority the provider is declared with.
        intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent2.setDataAndType(uri,
                "application/vnd.android.package-archive");
        activity.startActivity(intent2);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        // Null or empty names are rejected up front with IllegalArgumentException, before the
        // package manager is asked.
        if (packageName == null || "".equals(packageName)) {
            throw new IllegalArgumentException(
                    "Package name cannot be null or empty !");
        }
        try {
            // GET_UNINSTALLED_PACKAGES also matches apps that were removed but kept their data, so
            // those count as installed too.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info != null) {
                installed = true;
            }
        } catch (NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean isOutsideEdit = false;
        // Only an EditText is tested; a null view or any other view gives false.
        if ((v != null) && (v instanceof EditText)) {
            int leftp[] = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftp);
            int left = leftp[0];
            int top = leftp[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are exclusive. Example: for a field at window position (100, 200) sized
            // 300 by 50, a touch with 100 < x < 400 and 200 < y < 250 is inside, and a touch at
            // (50, 220) counts as outside.
            if (event.getX() > left
                    && event.getX() < right
                    && event.getY() > top
                    && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                isOutsideEdit = false;
            } else {
                isOutsideEdit = true;
            }
        }
        return isOutsideEdit;
    }

    public static boolean isTopActivity(Context mContext, String className)
    {
        // className must not be null, since equals is called on it, and it is compared with the
        // fully qualified class name of the top activity.
        return className.equals(getTopActivityName(mContext));
    }

    public static void setFullScreen(Activity activity,boolean enable){
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Enabling sets FLAG_FULLSCREEN and adds FLAG_LAYOUT_NO_LIMITS so the window can extend
        // past the screen decorations; disabling clears both.
        if (enable) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(layoutParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(layoutParams);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }


    /**
     * 设置横屏
     */
    public static void setLandscape(Activity activity)
    {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 设置竖屏
     */
    public static void setPortrait(Activity activity)
    {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }




    /**
     * 可带参跳转
     *
     * @param activity
     * @param aclass
     * @param requestCode
     */
    public static void startActivityForResult(Activity activity, Class<?> aclass, int requestCode, Bundle bundle, Boolean isFinish) {
        Intent intent = new Intent(activity, aclass);
        if (bundle != null)
            intent.putExtras(bundle);
        // The requestCode comes back to the caller's onActivityResult together with the result.
        activity.startActivityForResult(intent, requestCode);
        if (isFinish)
            activity.finish();
    }

    public static void startActivityForResultWithTransition(Activity activity, Class<?> aclass, int requestCode, Bundle bundle, Boolean isFinish,
                                                            int activityTransitionOpenAnimation, int activityTransitionCloseAnimation) {
        Intent intent = new Intent(activity, aclass);
        if (bundle != null)
            intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
        if (isFinish)
            activity.finish();

        try {
            // Applied after the launch and the optional finish, as in startActivityWithTransition;
            // failures are only logged.
            activity.overridePendingTransition(activityTransitionOpenAnimation, activityTransitionCloseAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * @param activity
     * @param aclass
     * @param requestCode
     * @param bundle
     * @param isFinish
     */
    public static void startActivityForResultAndFinish(Activity activity, Class<?> aclass, int requestCode, Bundle bundle, Boolean isFinish) {
        Intent intent = new Intent(activity, aclass);
        if (bundle != null)
            intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
        if (isFinish)
            activity.finish();
    }
    /**
     * 不带参跳转
     *
     * @param activity
     * @param aClass
     */
    public static void startActivitySimple(Activity activity, Class<?> aClass) {
        // Launches with no extras and leaves the caller open.
        startActivityAndFinish(activity, aClass, false);
    }
}
