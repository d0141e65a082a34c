/*
 * Keeps at most one ProgressDialog for the whole app in a static field and shows, updates or
 * cancels it on behalf of activities. showDialog does the core work: it reuses the dialog when the
 * same activity asks again and replaces it when another activity asks, and the dismiss helpers
 * read the owner activity recorded on it. Because dismissal goes through cancel, any
 * OnCancelListener passed in also runs on dismissal.
 */
package cn.dorredor.lawyer.util2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * 带菊花的对话框工具类
 *
 */
public class ProgressDialogUtils {

    private static final String TAG = "e";
    private static ProgressDialog progressDialog;

    /**
     * Throwing here stops instantiation even through reflection.
     */
    private ProgressDialogUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 消除对话框
     */
    public static void dismissDialog() {
        // A dialog that is not showing stays in the field and is reused by the next showDialog
        // call.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    public static void dismissDialogFor(Activity activity) {
        // Only the owning activity may dismiss, so a late call from an earlier activity does not
        // close a newer activity's dialog.
        if (progressDialog != null && progressDialog.isShowing() && progressDialog.getOwnerActivity() == activity) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * 显示加载中
     *
     * @param activity Activity
     */
    public static void showLoading(Activity activity) {
        showDialog(activity, "加载中", false, null);
    }

    public static void showLoadingCancelable(Activity activity, DialogInterface.OnCancelListener onCancel) {
        showDialog(activity, "加载中", true, onCancel);
    }

    /**
     * 显示信息到提示框
     *
     * @param activity Activity
     * @param message  信息
     */
    public static void showMessage(Activity activity, String message) {
        showDialog(activity, message, false, null);
    }

    /**
     * 显示信息到提示框，可以取消
     *
     * @param activity Activity
     * @param message  信息
     */
    public static void showMessageCancelable(Activity activity, String message, DialogInterface.OnCancelListener onCancel) {
        showDialog(activity, message, true, onCancel);
    }

    /**
     * 显示对话框核心
     *
     * @param activity   上下文
     * @param message    显示内容
     * @param cancelable 是否可以取消
     * @param onCancel   取消回调
     */
    public static void showDialog(Activity activity, String message, boolean cancelable, DialogInterface.OnCancelListener onCancel) {
        // A null or finishing activity is ignored, so no dialog is attached to a window that is
        // going away.
        if (activity != null && !activity.isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(message);
                progressDialog.setOwnerActivity(activity);
                progressDialog.setOnCancelListener(onCancel);
                progressDialog.setCancelable(cancelable);
            } else {
                // Same owner: the message, cancelability and listener are replaced in place, so a
                // second call only updates the dialog.
                if (activity.equals(progressDialog.getOwnerActivity())) {
                    progressDialog.setMessage(message);
                    progressDialog.setCancelable(cancelable);
                    progressDialog.setOnCancelListener(onCancel);
                } else {
                    // 先取消掉上一个activity的对话框，然后显示新的
                    dismissDialog();
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage(message);
                    progressDialog.setCancelable(cancelable);
                    progressDialog.setOwnerActivity(activity);
                    progressDialog.setOnCancelListener(onCancel);
                }
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }
}
