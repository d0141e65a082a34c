// Stand-in for the request wrapper com.network.http.HttpClient, a readable front over RxEasyHttp (d.o.a.b_2):
// get/post a url, withParams, subscribe a callback.
package com.network.http;

import java.util.Map;

import d.o.a.g.a_2;
import e.a.u0.c_2;

public final class HttpClient {
    private final d.o.a.m.f_2 get;
    private final d.o.a.m.g_2 post;

    private HttpClient(d.o.a.m.f_2 get, d.o.a.m.g_2 post) {
        this.get = get;
        this.post = post;
    }

    public static HttpClient get(String url) {
        return new HttpClient(d.o.a.b_2.n(url), null);
    }

    /** T only names the answer type at the call site; subscribe's callback decides it. */
    public static <T> HttpClient post(String url) {
        return new HttpClient(null, d.o.a.b_2.J(url));
    }

    public HttpClient withParams(Map<String, String> params) {
        if (get != null) {
            get.D(params);
        } else {
            post.D(params);
        }
        return this;
    }

    public <T> c_2 subscribe(a_2<T> callBack) {
        return get != null ? get.U(callBack) : post.m0(callBack);
    }
}
