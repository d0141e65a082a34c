// Stand-in for RxEasyHttp's entry point EasyHttp (com.zhouyou.http.EasyHttp), called here by its obfuscated name
// d.o.a.b_2: n = get(url), J = post(url), L = removeCache(key). A url that is not absolute is resolved against the
// base URL, which the app sets once with setBaseUrl. Cached answers are files under the app's cache dir.
package d.o.a;

import android.content.Context;

import java.io.File;
import java.security.MessageDigest;

import d.o.a.m.f_2;
import d.o.a.m.g_2;

public final class b_2 {
    private static volatile String baseUrl;

    private b_2() {
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /** get. */
    public static f_2 n(String url) {
        return new f_2(url);
    }

    /** post. */
    public static g_2 J(String url) {
        return new g_2(url);
    }

    /** removeCache. */
    public static void L(String key) {
        File f = cacheFile(key);
        if (f != null) {
            f.delete();
        }
    }

    /** The cache file of a key, or null when there is no running application. */
    public static File cacheFile(String key) {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
            return new File(new File(app.getCacheDir(), "easyhttp_cache"), name.toString());
        } catch (Exception e) {
            return null;
        }
    }
}
