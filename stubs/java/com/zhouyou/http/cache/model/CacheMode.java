// Stand-in for RxEasyHttp's CacheMode (com.zhouyou.http.cache.model.CacheMode).
package com.zhouyou.http.cache.model;

public enum CacheMode {
    /** Network only; nothing is cached. */
    NO_CACHE,
    /** Network first; the answer is cached under the request's key, and the cache answers when the network fails. */
    FIRSTREMOTE
}
