// Stand-in for RxEasyHttp's CallBackProxy (com.zhouyou.http.callback.CallBackProxy), called here by its obfuscated
// name d.o.a.g.b_2. T names the envelope type (the app's CommonApiResult<R>); the envelope is unwrapped the same way
// as for a plain callback, and its "data" as R reaches the wrapped callback.
package d.o.a.g;

public class b_2<T, R> {
    private final a_2<R> callBack;

    public b_2(a_2<R> callBack) {
        this.callBack = callBack;
    }

    public a_2<R> getCallBack() {
        return callBack;
    }
}
