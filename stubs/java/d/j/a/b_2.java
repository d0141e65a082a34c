// Stand-in for OkGo's entry point (com.lzy.okgo.OkGo), called here by its obfuscated name d.j.a.b_2: h = get, w = post.
package d.j.a;

public final class b_2 {
    private b_2() {
    }

    /** get. */
    public static <T> d.j.a.n.b_2<T> h(String url) {
        return new d.j.a.n.b_2<>(url);
    }

    /** post. */
    public static <T> d.j.a.n.f_2<T> w(String url) {
        return new d.j.a.n.f_2<>(url);
    }
}
