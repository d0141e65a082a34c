/*
 * Sends requests built from a URL and a string map through o_2.c() and delivers every result to
 * the caller on the Android main thread. The signed paths run through buildRequest, which adds a
 * seconds timestamp to the caller's map and then an uppercase MD5 "sign" over the key-sorted
 * entries. postJson, upload and download build their requests without signing. Each request method
 * hands o_2.c() an anonymous listener that keeps a failed flag and the latest non-null body, and
 * reports success from its method b only if d never ran. postSuccess, postError and postResponse
 * share the single mainHandler, so every ResultCallback and DownloadListener call here runs on the
 * main looper in posting order.
 */
package cn.dorredor.lawyer.net;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import o.k.h.a_2.a_3;
import o.k.h.a_2.d_2;
import o.k.h.a_2.e_2;
import o.k.h.a_2.h_2;
import o.k.l.f_2;
import o.k.o_2;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {

    // 签名用的密钥，前后各拼接一次
    private static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * Volatile so that the double-checked locking in getInstance makes a fully constructed
     * instance visible to other threads, not a half-built one.
     */
    private volatile static RequestManager instance = null;
    /**
     * Bound to the main looper, so each Runnable posted through it runs on the UI thread, whatever
     * thread the listener methods below are called on.
     */
    private Handler mainHandler;

    private RequestManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                // The second null check, inside the lock, stops two threads that both saw null
                // outside it from each creating an instance.
                if (instance == null) {
                    instance = new RequestManager();

                }
            }
        }
        return instance;
    }

    /**
     * 字符串转换MD5
     *
     * @param str 要转换的字符串
     * @return md5 32位大写的字符串
     */
    private static String md5(String str) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        byte[] byteArray = str.getBytes(StandardCharsets.UTF_8);

        byte[] md5Bytes = md5.digest(byteArray);

        StringBuffer hexValue = new StringBuffer();

        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking maps the signed byte to 0–255: byte -1 becomes 255, written "ff", and byte
            // 10 becomes 10, which the zero padding below writes as "0a". Every byte therefore
            // gives exactly two hex digits, and the 16-byte digest gives 32 characters.
            int val = ((int) md5Bytes[i]) & 0xff;

            if (val < 16)
                hexValue.append("0");

            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString().toUpperCase();
    }

    /**
     * Sorts the entries by key in natural String order, which is case-sensitive, so "B" sorts
     * before "a". It then joins each entry's toString. For entries that print as key=value,
     * {timestamp=9, a=1} joins to a=1timestamp=9, which becomes a1timestamp9 before hashing.
     */
    private static String signParams(Map<String, String> params) {
        List<Map.Entry<String, String>> list = new ArrayList<>(params.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        String url = "";
        for (int i = 0; i < list.size(); i++) {
            url += list.get(i).toString();
        }
        // replace removes every '=', including any inside keys or values. trim only strips
        // whitespace at the two ends of the joined string.
        return md5(APP_KEY + url.replace("=", "").trim() + APP_KEY);
    }

    /**
     * Mutates the caller's map: after the call it holds a timestamp entry, which is overwritten on
     * reuse. The value is whole seconds from integer division before the int cast, so 5,999 ms
     * gives 5.
     */
    private static f_2 buildRequest(String url, Map<String, String> params) {

        //加上时间戳
        params.put("timestamp", (int) (System.currentTimeMillis() / 1000) + "");
        f_2 request = new f_2(url);
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                request.g(entry.getKey(), entry.getValue());
            }
        }
        // sign is computed after all entries, timestamp included, have gone to g and before sign
        // itself is added, so it is never part of its own hash input.
        String sign = signParams(params);
        request.g("sign", sign);
        return request;
    }

    /**
     * The callback null check runs inside the Runnable, at delivery time on the main thread, not
     * when the post is made.
     */
    private void postResponse(final d_2 source, final ResultCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart(source);
                }
            }
        });

    }

    /**
     * e.getMessage() can be null for a Throwable without a message, so onError may receive null.
     */
    private void postError(final String msg, final ResultCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(msg);
                }
            }
        });

    }

    private void postSuccess(final String s, final ResultCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess2(s);
                }
            }
        });

    }

    /**
     * Get请求，无缓存
     */
    public void getString(String url, Map<String, String> params, final ResultCallback callback) {
        // getString uses d(...) on o_2.c(), while the post methods use a(...). This listener only
        // reports on the outcome from within b.
        f_2 request = buildRequest(url, params);

        o_2.c().d(request, new e_2<String>() {
            // Set by d so that a later call to b does not report success after an error has
            // already been posted.
            private boolean failed = false;
            // Holds the latest non-null body. A later null body leaves an earlier one in place.
            private String result = null;

            @Override
            public void b() {
                // If d never ran and no non-null body arrived, the callback receives neither
                // onSuccess2 nor onError.
                if (!failed && result != null)
                    postSuccess(result, callback);
            }

            @Override
            public void d(Throwable e, boolean isOnCallback) {
                failed = true;
                postError(e.getMessage(), callback);
                // Besides the callback, the error text is shown as a long Toast. postString and
                // postJson do not do this.
                Toast.makeText(o_2.a(), e.getMessage(),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String body) {
                if (body != null) {
                    result = body;
                }
            }

            @Override
            public void e(d_2 source) {

            }
        });
    }

    /**
     * Get请求，带缓存
     */
    public void getStringCached(final String url, Map<String, String> params, final boolean isCache, final long cacheTime, final ResultCallback callback) {
        f_2 request = buildRequest(url, params);
        // cacheTime is set on the request before sending. isCache is consulted only in l below.
        request.i0(cacheTime);
        o_2.c().d(request, new a_3<String>() {
            private boolean failed = false;
            private String result = null;

            @Override
            public void d(Throwable e, boolean isOnCallback) {
                failed = true;
                postError(e.getMessage(), callback);
                Toast.makeText(o_2.a(), e.getMessage(),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public boolean l(String s) {
                if (isCache && s != null) {
                    result = s;
                }
                return isCache;
            }

            @Override
            public void b() {
                if (!failed && result != null)
                    postSuccess(result, callback);
            }

            // A body arriving here overwrites one stored by l, so whichever non-null value was
            // stored last is delivered, once, when b runs.
            @Override
            public void onSuccess(String body) {
                if (body != null) {
                    result = body;
                }
            }

            @Override
            public void e(d_2 source) {

            }
        });
    }

    /**
     * Post请求，无缓存
     */
    public void postString(String url, Map<String, String> params, final ResultCallback callback) {
        // Uses the same signed build and the same failed/result handling as getString, but sends
        // through a(...) and shows no Toast on error.
        f_2 request = buildRequest(url, params);
        o_2.c().a(request, new e_2<String>() {
            private boolean failed = false;
            private String result = null;

            @Override
            public void b() {
                if (!failed && result != null)
                    postSuccess(result, callback);
            }

            @Override
            public void d(Throwable e, boolean isOnCallback) {
                failed = true;
                postError(e.getMessage(), callback);
            }

            @Override
            public void onSuccess(String body) {
                if (body != null) {
                    result = body;
                }
            }

            @Override
            public void e(d_2 source) {
                postResponse(source, callback);
            }
        });
    }

    /**
     * Post请求，带缓存
     */
    public void postStringCached(final String url, Map<String, String> params, final boolean isCache, final long cacheTime, final ResultCallback callback) {
        f_2 request = buildRequest(url, params);
        // Same cache handling as getStringCached: cacheTime goes to i0, and l keeps a cached value
        // only when isCache is true.
        request.i0(cacheTime);
        o_2.c().a(request, new a_3<String>() {
            private boolean failed = false;
            private String result = null;

            @Override
            public void d(Throwable e, boolean isOnCallback) {
                failed = true;
                postError(e.getMessage(), callback);
                Toast.makeText(o_2.a(), e.getMessage(),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public boolean l(String s) {
                if (isCache && s != null) {
                    result = s;
                }
                return isCache;
            }

            @Override
            public void b() {
                if (!failed && result != null)
                    postSuccess(result, callback);
            }

            @Override
            public void onSuccess(String body) {
                if (body != null) {
                    result = body;
                }
            }

            @Override
            public void e(d_2 source) {

            }
        });
    }

    /**
     * Post请求，参数转为JSON字符串发送，不加签名
     */
    public void postJson(String url, Map<String, String> params, final ResultCallback callback) {
        // No timestamp or sign is added on this path. Each map entry becomes a top-level string
        // field of a single JSON object.
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            // A JSONException ends the loop, so the remaining entries are left out, and the
            // request is still sent with whatever was put before it.
            e.printStackTrace();
        }

        f_2 request = new f_2(url);
        request.y(true);
        request.z(jsonObject.toString());

        o_2.c().a(request, new e_2<String>() {
            private boolean failed = false;
            private String result = null;

            @Override
            public void b() {
                if (!failed && result != null && callback != null)
                    postSuccess(result, callback);
            }

            @Override
            public void d(Throwable e, boolean isOnCallback) {
                // Prints the stack trace and posts the message. There is no failed flag, so b
                // checks only result.
                e.printStackTrace();
                postError(e.getMessage(), callback);
            }

            @Override
            public void onSuccess(String body) {
                if (body != null) {
                    result = body;
                }
            }

            @Override
            public void e(d_2 source) {
                postResponse(source, callback);
            }
        });
    }

    /**
     * 文件上传，不带进度
     */
    public void upload(String url, Map<String, String> params, Map<String, File> files, final ResultCallback callback) {
        // Parameters go through d(...) instead of g(...), and no timestamp or sign is added.
        f_2 request = new f_2(url);
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                request.d(entry.getKey(), entry.getValue());
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                // Each file is passed under its map key as an absolute File.
                request.a(entry.getKey(), entry.getValue().getAbsoluteFile());
            }
        }
        request.D(true);
        o_2.c().a(request, new e_2<String>() {
            @Override
            public void b() {

            }

            @Override
            public void d(Throwable e, boolean isOnCallback) {
                postError(e.getMessage(), callback);
            }

            @Override
            public void onSuccess(String s) {
                // Every onSuccess call is posted straight through, with no failed flag or null
                // check, because b does nothing here.
                postSuccess(s, callback);
            }

            @Override
            public void e(d_2 source) {
                postResponse(source, callback);
            }
        });
    }

    /**
     * 下载文件，带进度
     */
    public void download(String url, String fileSave, final DownloadListener listener) {
        f_2 request = new f_2(url);
        // The response is saved at the fileSave path handed to w0. Every listener method below
        // only re-posts to the main thread.
        request.w0(fileSave);
        request.f0(true);
        o_2.c().d(request, new h_2<File>() {
            @Override
            public void a(final long total, final long current, final boolean isDownloading) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onProgress(total, current, isDownloading);
                        }
                    }
                });

            }

            @Override
            public void b() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }
                });
            }

            @Override
            public void c() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                });
            }

            @Override
            public void d(final Throwable e, boolean isOnCallback) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final File body) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(body);
                        }
                    }
                });
            }

            @Override
            public void e(d_2 source) {

            }

            @Override
            public void f() {

            }
        });

    }

    /**
     * Every method here is invoked on the main thread from postError, postSuccess or postResponse.
     */
    public interface ResultCallback {
        /**
         * 请求错误
         */
        void onError(String e);

        /**
         * 请求成功
         */
        void onSuccess2(String s);

        /**
         * Receives the same source object that the listener's e was given. Only postString,
         * postJson and upload trigger it.
         */
        void onStart(d_2 source);
    }

    /**
     * Each method is posted to the main thread by download's listener. onError may receive null
     * when the Throwable has no message.
     */
    public interface DownloadListener {
        /**
         * 请求错误
         */
        void onError(String e);

        /**
         * 请求成功
         */
        void onSuccess(File file);

        void onStart();

        void onFinish();

        void onProgress(long total, long current, boolean isDownloading);
    }

}
