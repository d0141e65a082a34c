// Stand-in for UpdateAppManager (com.vector.update_app.UpdateAppManager), called here by its
// obfuscated name com.vector.update_app.f_2, with c = checkNewApp and the builder f_2.e_2. It asks
// the server through the app's HttpManager (b_2) and reports "no update" (g_2.b) unless the parsed
// answer says there is a new version; then it only tells the user in a dialog (one that can't be
// put off when the update is forced). Nothing is downloaded or installed.
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.HashMap;
import java.util.Map;

public class f_2 {

    private final Activity activity;
    private final b_2 httpManager;
    private final String updateUrl;
    private final boolean post;

    private f_2(Activity activity, b_2 httpManager, String updateUrl, boolean post) {
        this.activity = activity;
        this.httpManager = httpManager;
        this.updateUrl = updateUrl;
        this.post = post;
    }

    /** checkNewApp */
    public void c(final g_2 callback) {
        callback.d();
        Map<String, String> params = new HashMap<>();
        b_2.a_2 answer = new b_2.a_2() {
            @Override
            public void a(String error) {
                callback.c();
            }

            @Override
            public void d(String json) {
                callback.c();
                com.vector.update_app.e_2 bean = callback.e(json);
                if (bean != null && bean.hasNewVersion()) {
                    showNewVersion(bean);
                } else {
                    callback.b(json);
                }
            }
        };
        if (post) {
            httpManager.Y(updateUrl, params, answer);
        } else {
            httpManager.h0(updateUrl, params, answer);
        }
    }

    private void showNewVersion(com.vector.update_app.e_2 bean) {
        if (activity.isFinishing()) {
            return;
        }
        // A forced update (constraint) can't be put off: no cancel, no "later" button.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + (bean.newVersion == null ? "" : bean.newVersion))
                .setMessage(bean.updateLog)
                .setCancelable(!bean.constraint)
                .setPositiveButton("立即更新", null);
        if (!bean.constraint) {
            dialog.setNegativeButton("以后再说", null);
        }
        dialog.show();
    }

    /** UpdateAppManager.Builder */
    public static class e_2 {

        private Activity activity;
        private b_2 httpManager;
        private String updateUrl;
        private boolean post;

        /** setActivity */
        public e_2 t(Activity activity) {
            this.activity = activity;
            return this;
        }

        /** setHttpManager */
        public e_2 v(b_2 httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        /** setUpdateUrl */
        public e_2 E(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        /** setPost: false asks with GET. */
        public e_2 z(boolean post) {
            this.post = post;
            return this;
        }

        /** A boolean request option; this stand-in adds no default parameters, so it changes nothing. */
        public e_2 m(boolean value) {
            return this;
        }

        /** setTopPic: for the download dialog, which this stand-in does not have. */
        public e_2 C(int resId) {
            return this;
        }

        /** setThemeColor: for the download dialog, which this stand-in does not have. */
        public e_2 B(int color) {
            return this;
        }

        /** setTargetPath: where the download would go; nothing is downloaded. */
        public e_2 A(String path) {
            return this;
        }

        /** A download-display option; nothing is downloaded. */
        public e_2 b() {
            return this;
        }

        /** build */
        public f_2 a() {
            return new f_2(activity, httpManager, updateUrl, post);
        }
    }
}
