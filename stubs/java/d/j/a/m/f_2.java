// Stand-in for OkGo's Response (com.lzy.okgo.model.Response), called here by its obfuscated name d.j.a.m.f_2.
package d.j.a.m;

public class f_2<T> {
    private final T body;
    private final Throwable exception;

    public f_2(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    /** body. */
    public T a() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
