// Stand-in for OkGo's GetRequest (com.lzy.okgo.request.GetRequest), called here by its obfuscated name d.j.a.n.b_2.
package d.j.a.n;

public class b_2<T> extends d.j.a.n.i.e_2<T, b_2<T>> {
    public b_2(String url) {
        super(url, "GET");
    }
}
