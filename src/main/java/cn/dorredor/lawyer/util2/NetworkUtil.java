/*
 * Connectivity checks share one lookup: activeNetwork asks ConnectivityManager for the active
 * network, and isNetworkAvailable and getNetworkType both read that result. Device values come
 * straight from Settings.Secure and Build with no caching, so each call reads them again. The
 * remaining methods are other names that forward to one of these.
 */
package cn.dorredor.lawyer.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import cn.dorredor.lawyer.application.LawpaApplication;
import cn.dorredor.lawyer.util.ActivityUtils;

/**
 * Network state and the device values sent with every request ("device" of the API calls).
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is present but not yet connected counts as unavailable, as does having no
        // active network at all.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** The connected network's type name ("WIFI", "MOBILE", ...), or "" when offline. */
    public static String getNetworkType(Context context) {
        // This repeats the connected check of isNetworkAvailable so that a network that is still
        // connecting reports "" rather than its type name.
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() ? info.getTypeName() : "";
    }

    public static String getVersionName(Context context) {
        return ActivityUtils.getVersionName(context);
    }

    /** The device's ANDROID_ID, or "" when it has none. */
    public static String getDeviceId() {
        // The application context is used so callers need none; if it is null, the settings are
        // not queried and the result is "".
        Context context = LawpaApplication.getAppContext();
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return getDeviceModel();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemVersion() {
        return getOsVersion();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager yields null, which both callers read as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
