// Stand-in for UpdateAppManager's HttpManager (com.vector.update_app.HttpManager), called here by
// its obfuscated name com.vector.update_app.b_2: Y = asyncPost, h0 = asyncGet, j0 = download. The
// app implements it (update.UpdateHttpImpl).
package com.vector.update_app;

import java.io.File;
import java.util.Map;

public interface b_2 {

    /** asyncPost */
    void Y(String url, Map<String, String> params, a_2 callback);

    /** asyncGet */
    void h0(String url, Map<String, String> params, a_2 callback);

    /** download */
    void j0(String url, String path, String fileName, b_3 callback);

    /** HttpManager.Callback: a = onError, d = onResponse. */
    interface a_2 {

        void a(String error);

        void d(String result);
    }

    /** HttpManager.FileCallback: a = onError, b = onProgress, c = onResponse, d = onBefore. */
    interface b_3 {

        void a(String error);

        void b(float progress, long total);

        void c(File file);

        void d();
    }
}
