// Stand-in for OkGo's PostRequest (com.lzy.okgo.request.PostRequest), called here by its obfuscated name d.j.a.n.f_2:
// the params go as a form body.
package d.j.a.n;

public class f_2<T> extends d.j.a.n.i.e_2<T, f_2<T>> {
    public f_2(String url) {
        super(url, "POST");
    }
}
