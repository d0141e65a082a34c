/*
 * Implements b_2 by driving d.j.a request builders and passing their outcomes to the given
 * callback; no state is kept between calls. Y and h0 both add params to a request built from url
 * and register an anonymous e_2 whose c passes response.a() to callback.d and whose b reports the
 * fixed text 异常 through callback.a. j0 adds no params and uses a d_2 built from path and fileName.
 */
package cn.dorredor.lawyer.update;

import androidx.annotation.NonNull;

import com.vector.update_app.b_2;

import d.j.a.f.d_2;
import d.j.a.f.e_2;

import java.io.File;
import java.util.Map;

public class UpdateHttpImpl implements b_2 {

    @Override
    public void Y(@NonNull String url, @NonNull Map<String, String> params, @NonNull final
    a_2 callback) {
        // Y builds its request through d.j.a.b_2.w, where h0 uses d.j.a.b_2.h; otherwise the two
        // methods are the same.
        d.j.a.n.f_2 post = (d.j.a.n.f_2) d.j.a.b_2.w(url)
                .m0(params);
        post.D(new e_2() {
            @Override
            public void b(d.j.a.m.f_2<String> response) {
                super.b(response);
                // super.b runs first; callback.a then gets only 异常, not the details of the
                // response.
                callback.a("异常");
            }

            @Override
            public void c(d.j.a.m.f_2<String> response) {
                callback.d(response.a());
            }
        });
    }

    @Override
    public void h0(@NonNull String url, @NonNull Map<String, String> params, @NonNull final
    a_2 callback) {
        d.j.a.n.b_2 get = (d.j.a.n.b_2) d.j.a.b_2.h(url)
                .m0(params);
        get.D(new e_2() {
            @Override
            public void b(d.j.a.m.f_2<String> response) {
                super.b(response);
                callback.a("异常");
            }

            @Override
            public void c(d.j.a.m.f_2<String> response) {
                callback.d(response.a());
            }
        });
    }

    @Override
    public void j0(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull
            final b_3 callback) {
        // Unlike h0, no params are added before D.
        d.j.a.b_2.h(url)
                .D(new d_2(path, fileName) {
                    @Override
                    public void b(d.j.a.m.f_2<File> response) {
                        super.b(response);
                        callback.a("异常");
                    }

                    @Override
                    public void c(d.j.a.m.f_2<File> response) {
                        callback.c(response.a());
                    }

                    @Override
                    public void d(d.j.a.n.i.e_2<File, ? extends d.j.a.n.i.e_2> progress) {
                        super.d(progress);
                        // callback.d takes no arguments, so the progress values are not passed on.
                        callback.d();
                    }

                    @Override
                    public void e(d.j.a.m.e_2 info) {
                        super.e(info);
                        // callback.b receives the f and g fields of info after super.e runs.
                        callback.b(info.f, info.g);
                    }
                });
    }
}
