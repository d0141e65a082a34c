// Stand-in for ARouter's entry point (com.alibaba.android.arouter.launcher.ARouter), called here by
// its obfuscated name d.b.a.a.e.a_2. Every call hands on to the real ARouter (arouter-api 1.5.2).
package d.b.a.a.e;

import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    /** getInstance */
    public static a_2 i() {
        return INSTANCE;
    }

    /** build(path) */
    public Postcard c(String path) {
        return ARouter.getInstance().build(path);
    }

    /** build(uri) */
    public Postcard b(Uri uri) {
        return ARouter.getInstance().build(uri);
    }

    /** inject */
    public void k(Object target) {
        ARouter.getInstance().inject(target);
    }

    /** navigation(service class) */
    public <T> T o(Class<? extends T> service) {
        return ARouter.getInstance().navigation(service);
    }
}
