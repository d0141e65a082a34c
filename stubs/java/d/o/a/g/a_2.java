// Stand-in for RxEasyHttp's CallBack (com.zhouyou.http.callback.CallBack), called here by its obfuscated name
// d.o.a.g.a_2. On the main thread: f (onStart) when the request is executed, then g (onSuccess) and d (onCompleted),
// or e (onError). The readable names the code also overrides hand on: g calls onSuccess, onFinish calls d.
// T is read from the subclass's type argument: String gets the raw body; any other type gets the envelope's
// "data" (see d.o.a.m.BaseRequest).
package d.o.a.g;

public abstract class a_2<T> {
    /** onStart. */
    public void f() {
    }

    /** onSuccess. */
    public void g(T t) {
        onSuccess(t);
    }

    public void onSuccess(T t) {
    }

    /** onError. */
    public void e(d.o.a.i.a_2 e) {
    }

    /** onCompleted. */
    public void d() {
    }

    /** Called when a request completes; hands on to d. */
    public void onFinish() {
        d();
    }
}
