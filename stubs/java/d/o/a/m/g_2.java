// Stand-in for RxEasyHttp's PostRequest (com.zhouyou.http.request.PostRequest), called here by its obfuscated name
// d.o.a.m.g_2: the parameters go as a form body, or as multipart/form-data once a file is added with V.
// m0 = execute(CallBack), n0 = execute(CallBackProxy).
package d.o.a.m;

import java.io.File;

import e.a.u0.c_2;

public class g_2 extends BaseRequest<g_2> {
    public g_2(String url) {
        super(url, "POST");
    }

    /** params(key, file, progress callback). */
    public g_2 V(String key, File file, d.o.a.e.a_2 progress) {
        files.add(new FileParam(key, file, progress));
        return this;
    }

    public <T> c_2 m0(d.o.a.g.a_2<T> callBack) {
        return execute(callBack, typeOf(callBack.getClass(), d.o.a.g.a_2.class, 0));
    }

    public <T, R> c_2 n0(d.o.a.g.b_2<T, R> proxy) {
        return execute(proxy.getCallBack(), proxyType(proxy));
    }
}
