package cn.dorredor.lawyer.util2;

import android.app.Activity;
import android.content.Context;

import cn.dorredor.lawyer.config.constants.AppPaths;
import cn.dorredor.lawyer.util.ActivityUtils;

public class SessionUtil {

    /** The signed-in user's uid, the suffix of per-user preference keys. */
    public static String getUserId(Context context) {
        return AppPaths.getUserId();
    }

    public static int getVersionCode(Activity activity) {
        return ActivityUtils.getVersionCode(activity);
    }
}
