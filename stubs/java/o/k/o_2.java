// Stand-in for xUtils3's entry point x (org.xutils.x), called here by its obfuscated name o.k.o_2:
// a() = app(), c() = http(), d() = image().
package o.k;

import android.app.Application;

public final class o_2 {
    private static final HttpManager HTTP = new HttpManager();
    private static final ImageManager IMAGE = new ImageManager();

    private o_2() {
    }

    /** The running application, as the platform knows it (no init call is needed). */
    public static Application a() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no running application", e);
        }
    }

    public static HttpManager c() {
        return HTTP;
    }

    public static ImageManager d() {
        return IMAGE;
    }
}
