// Stand-in for RxEasyHttp's SimpleCallBack (com.zhouyou.http.callback.SimpleCallBack), called here by its obfuscated
// name d.o.a.g.g_2.
package d.o.a.g;

public abstract class g_2<T> extends a_2<T> {
}
