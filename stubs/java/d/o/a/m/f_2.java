// Stand-in for RxEasyHttp's GetRequest (com.zhouyou.http.request.GetRequest), called here by its obfuscated name
// d.o.a.m.f_2: the parameters go in the query string. U = execute(CallBack), V = execute(CallBackProxy).
package d.o.a.m;

import e.a.u0.c_2;

public class f_2 extends BaseRequest<f_2> {
    public f_2(String url) {
        super(url, "GET");
    }

    public <T> c_2 U(d.o.a.g.a_2<T> callBack) {
        return execute(callBack, typeOf(callBack.getClass(), d.o.a.g.a_2.class, 0));
    }

    public <T, R> c_2 V(d.o.a.g.b_2<T, R> proxy) {
        return execute(proxy.getCallBack(), proxyType(proxy));
    }
}
