// Stand-in for OkGo's AbsCallback (com.lzy.okgo.callback.AbsCallback), the base of d.j.a.f.d_2 and e_2; the code never
// names it. On the main thread: d (onStart) when executed, e (downloadProgress) while a file downloads, then c
// (onSuccess) or b (onError).
package d.j.a.f;

import d.j.a.n.i.e_2;

public abstract class AbsCallback<T> {
    /** onStart. */
    public void d(e_2<T, ? extends e_2> request) {
    }

    /** onSuccess. */
    public abstract void c(d.j.a.m.f_2<T> response);

    /** onError. */
    public void b(d.j.a.m.f_2<T> response) {
        if (response.getException() != null) {
            response.getException().printStackTrace();
        }
    }

    /** downloadProgress. */
    public void e(d.j.a.m.e_2 progress) {
    }
}
