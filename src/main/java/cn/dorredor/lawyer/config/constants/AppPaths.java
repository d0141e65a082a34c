package cn.dorredor.lawyer.config.constants;

import android.content.Context;

import cn.dorredor.lawyer.application.LawpaApplication;
import cn.dorredor.lawyer.util2.PreferenceUtil;

import java.io.File;

/**
 * The signed-in session's values (despite the name): the user's uid, which screens also use as
 * account name and as a suffix of per-user preference keys, the user type, the open chat, and
 * where app updates are downloaded.
 */
public class AppPaths {

    /** Folder of downloaded app updates; set by init. */
    public static String downloadDir;

    private static String loginUid;
    private static boolean myTabStale;
    private static String openTargetId;

    /** Called by the Application: a new process starts signed out of these values. */
    public static void init(Context context) {
        downloadDir = new File(context.getCacheDir(), "download").getPath();
        loginUid = null;
        myTabStale = false;
        openTargetId = null;
    }

    /** The signed-in user's uid; before MainLawyerActivity sets it, the stored one ("0" if none). */
    public static String getLoginUid() {
        String uid = loginUid;
        if (uid == null) {
            Context context = LawpaApplication.getAppContext();
            uid = context == null ? "0" : (String) PreferenceUtil.get(context, "uid", "0");
        }
        return uid;
    }

    public static void setLoginUid(String uid) {
        loginUid = uid;
    }

    public static String getAccountName() {
        return getLoginUid();
    }

    public static String getUserId() {
        return getLoginUid();
    }

    /**
     * The signed-in user's type as text ("2" for lawyers, the only users of this app). System
     * messages carry one text per user type under these keys.
     */
    public static String getUserType() {
        Context context = LawpaApplication.getAppContext();
        Object type = context == null ? null : PreferenceUtil.get(context, "usertype", 2);
        return String.valueOf(type == null ? 2 : type);
    }

    /** Set to have the "my" tab rebuilt with fresh data the next time it shows. */
    public static boolean isMyTabStale() {
        return myTabStale;
    }

    public static void setMyTabStale(boolean value) {
        myTabStale = value;
    }

    /** The target id of the conversation that is open. */
    public static void setOpenTargetId(String targetId) {
        openTargetId = targetId;
    }
}
