// Stand-in for RxEasyHttp's BaseRequest (com.zhouyou.http.request.BaseRequest), the base of d.o.a.m.f_2 and g_2; the
// code never names it. D = params, m = cacheMode, n = cacheTime (seconds, -1 = forever), l = cacheKey.
// A request runs over HttpURLConnection on a worker thread; the callback is called on the main thread.
// The answer: a callback typed String gets the raw body. Any other type T reads the app's envelope
// {"result": 1, "msg": "...", "data": ...}: result 1 hands "data" (absent or null: null) to g as T through Gson;
// any other result calls e with the envelope's msg.
package d.o.a.m;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhouyou.http.cache.model.CacheMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import d.o.a.g.a_2;
import e.a.u0.c_2;

public abstract class BaseRequest<R extends BaseRequest<R>> {
    /**
     * Connect and read timeouts are fixed at 15 seconds in this stub, while RxEasyHttp's default
     * is 60 seconds and can be changed globally or per request.
     */
    private static final int TIMEOUT_MS = 15000;
    private static final Gson GSON = new Gson();
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "easyhttp");
        t.setDaemon(true);
        return t;
    });

    static final class FileParam {
        final String key;
        final File file;
        final d.o.a.e.a_2 progress;

        FileParam(String key, File file, d.o.a.e.a_2 progress) {
            this.key = key;
            this.file = file;
            this.progress = progress;
        }
    }

    private final String url;
    private final String method;
    final Map<String, String> params = new LinkedHashMap<>();
    final List<FileParam> files = new ArrayList<>();
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1;
    private String cacheKey;

    BaseRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    /** params. */
    public R D(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return self();
    }

    /** cacheMode. */
    public R m(CacheMode mode) {
        cacheMode = mode == null ? CacheMode.NO_CACHE : mode;
        return self();
    }

    /** cacheTime, in seconds; -1 keeps the entry until it is removed. */
    public R n(long seconds) {
        cacheTime = seconds;
        return self();
    }

    /** cacheKey. */
    public R l(String key) {
        cacheKey = key;
        return self();
    }

    /** The type argument that cls gives to the type parameter number index of target, or null. */
    static Type typeOf(Class<?> cls, Class<?> target, int index) {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                TypeVariable<?>[] vars = c.getSuperclass().getTypeParameters();
                for (int i = 0; i < vars.length; i++) {
                    Type arg = args[i];
                    bound.put(vars[i], arg instanceof TypeVariable && bound.containsKey(arg) ? bound.get(arg) : arg);
                }
            }
            if (c.getSuperclass() == target) {
                Type t = bound.get(target.getTypeParameters()[index]);
                return t instanceof TypeVariable ? null : t;
            }
        }
        return null;
    }

    /** R of a CallBackProxy, from its anonymous subclass, else from the wrapped callback. */
    static Type proxyType(d.o.a.g.b_2<?, ?> proxy) {
        Type t = typeOf(proxy.getClass(), d.o.a.g.b_2.class, 1);
        return t != null ? t : typeOf(proxy.getCallBack().getClass(), a_2.class, 0);
    }

    private static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static final class Call implements c_2 {
        volatile boolean disposed;
        volatile HttpURLConnection conn;

        @Override
        public void dispose() {
            disposed = true;
            HttpURLConnection c = conn;
            if (c != null) {
                c.disconnect();
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

    private static final class HttpStatusException extends IOException {
        final int code;

        HttpStatusException(int code, String message) {
            super("HTTP " + code + " " + message);
            this.code = code;
        }
    }

    @SuppressWarnings("unchecked")
    <T> c_2 execute(final a_2<T> callBack, final Type type) {
        final Call call = new Call();
        if (callBack instanceof d.o.a.g.f_2) {
            ((d.o.a.g.f_2<T>) callBack).setDisposable(call);
        }
        callBack.f();
        POOL.execute(() -> {
            final Object result;
            try {
                String body;
                boolean fromCache = false;
                try {
                    body = fetch(call);
                } catch (IOException e) {
                    // Only FIRSTREMOTE reads or writes the cache in this stub, falling back to the
                    // stored body when the network call fails and a cache key is set; RxEasyHttp's
                    // other modes, such as FIRSTCACHE, ONLYCACHE or CACHEANDREMOTE, act here like
                    // NO_CACHE.
                    body = cacheMode == CacheMode.FIRSTREMOTE && !call.disposed ? readCache() : null;
                    if (body == null) {
                        throw e;
                    }
                    fromCache = true;
                }
                result = convert(body, type);
                if (!fromCache && cacheMode == CacheMode.FIRSTREMOTE) {
                    writeCache(body);
                }
            } catch (Exception e) {
                final d.o.a.i.a_2 error = toApiException(e);
                main(() -> {
                    if (!call.disposed) {
                        callBack.e(error);
                    }
                });
                return;
            }
            main(() -> {
                if (call.disposed) {
                    return;
                }
                try {
                    callBack.g((T) result);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    callBack.e(new d.o.a.i.a_2(String.valueOf(e.getMessage()), 1000, e));
                    return;
                }
                callBack.onFinish();
            });
        });
        return call;
    }

    private static d.o.a.i.a_2 toApiException(Exception e) {
        if (e instanceof d.o.a.i.a_2) {
            return (d.o.a.i.a_2) e;
        }
        if (e instanceof SocketTimeoutException) {
            return new d.o.a.i.a_2("网络连接超时", 1005, e);
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new d.o.a.i.a_2("网络连接失败，请检查网络", 1002, e);
        }
        if (e instanceof HttpStatusException) {
            return new d.o.a.i.a_2("网络错误(" + ((HttpStatusException) e).code + ")", ((HttpStatusException) e).code, e);
        }
        return new d.o.a.i.a_2("网络错误：" + e.getMessage(), 1000, e);
    }

    /** The body as T: see the head of this file. */
    private static Object convert(String body, Type type) throws d.o.a.i.a_2 {
        if (type == null || type == String.class || type == Object.class) {
            return body;
        }
        try {
            JsonObject root = JsonParser.parseString(body).getAsJsonObject();
            JsonElement result = root.get("result");
            JsonElement msg = root.get("msg");
            int code = result != null && result.isJsonPrimitive() ? result.getAsInt() : -1;
            if (code != 1) {
                String text = msg != null && msg.isJsonPrimitive() ? msg.getAsString() : "请求失败";
                throw new d.o.a.i.a_2(text, code);
            }
            JsonElement data = root.get("data");
            return data == null || data.isJsonNull() ? null : GSON.fromJson(data, type);
        } catch (RuntimeException e) {
            throw new d.o.a.i.a_2("解析错误", 1001, e);
        }
    }

    private String fullUrl() throws IOException {
        String u = url;
        if (!u.startsWith("http://") && !u.startsWith("https://")) {
            String base = d.o.a.b_2.getBaseUrl();
            if (base == null) {
                throw new IOException("base URL not set (d.o.a.b_2.setBaseUrl)");
            }
            if (u.startsWith("?")) {
                // a query-only reference keeps the base's path (RFC 3986), which java.net.URL would drop
                int cut = base.indexOf('?') >= 0 ? base.indexOf('?') : base.indexOf('#') >= 0 ? base.indexOf('#') : base.length();
                u = base.substring(0, cut) + u;
            } else {
                u = new URL(new URL(base), u).toString();
            }
        }
        if ("GET".equals(method) && !params.isEmpty()) {
            StringBuilder sb = new StringBuilder(u);
            sb.append(u.indexOf('?') < 0 ? "?" : u.endsWith("?") || u.endsWith("&") ? "" : "&");
            sb.append(form(params));
            u = sb.toString();
        }
        return u;
    }

    private static String form(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(e.getValue() == null ? "" : URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private String fetch(Call call) throws IOException {
        // No common headers or common params are added in this stub, unlike RxEasyHttp, which adds
        // those registered on EasyHttp to every request.
        HttpURLConnection c = (HttpURLConnection) new URL(fullUrl()).openConnection();
        call.conn = c;
        c.setConnectTimeout(TIMEOUT_MS);
        c.setReadTimeout(TIMEOUT_MS);
        c.setRequestMethod(method);
        try {
            if ("POST".equals(method)) {
                c.setDoOutput(true);
                if (files.isEmpty()) {
                    byte[] body = form(params).getBytes("UTF-8");
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    c.setFixedLengthStreamingMode(body.length);
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(body);
                    }
                } else {
                    writeMultipart(c, call);
                }
            }
            int code = c.getResponseCode();
            if (code >= 300) {
                throw new HttpStatusException(code, c.getResponseMessage());
            }
            return new String(readAll(c.getInputStream()), "UTF-8");
        } finally {
            call.conn = null;
        }
    }

    /** multipart/form-data: the params as fields, then the files, each file reporting its own progress. */
    private void writeMultipart(HttpURLConnection c, Call call) throws IOException {
        String boundary = "----easyhttp" + UUID.randomUUID().toString().replace("-", "");
        StringBuilder fields = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            fields.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                    .append(quote(e.getKey())).append("\"\r\n\r\n")
                    .append(e.getValue() == null ? "" : e.getValue()).append("\r\n");
        }
        byte[] head = fields.toString().getBytes("UTF-8");
        List<byte[]> fileHeads = new ArrayList<>();
        long total = head.length;
        for (FileParam f : files) {
            String type = URLConnection.guessContentTypeFromName(f.file.getName());
            byte[] h = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + quote(f.key)
                    + "\"; filename=\"" + quote(f.file.getName()) + "\"\r\nContent-Type: "
                    + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes("UTF-8");
            fileHeads.add(h);
            total += h.length + f.file.length() + 2;
        }
        byte[] tail = ("--" + boundary + "--\r\n").getBytes("UTF-8");
        total += tail.length;
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        c.setFixedLengthStreamingMode(total);
        try (OutputStream out = c.getOutputStream()) {
            out.write(head);
            byte[] buf = new byte[8192];
            for (int i = 0; i < files.size(); i++) {
                final FileParam f = files.get(i);
                out.write(fileHeads.get(i));
                final long length = f.file.length();
                long written = 0;
                long last = 0;
                try (InputStream in = new FileInputStream(f.file)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        if (call.disposed) {
                            throw new IOException("disposed");
                        }
                        out.write(buf, 0, n);
                        written += n;
                        long now = System.currentTimeMillis();
                        if (f.progress != null && written < length && now - last >= 100) {
                            last = now;
                            final long w = written;
                            main(() -> f.progress.a(w, length, false));
                        }
                    }
                }
                out.write("\r\n".getBytes("UTF-8"));
                if (f.progress != null) {
                    main(() -> f.progress.a(length, length, true));
                }
            }
            out.write(tail);
        }
    }

    private static String quote(String s) {
        return s == null ? "" : s.replace("\"", "%22").replace("\r", "").replace("\n", "");
    }

    private String readCache() {
        File f = cacheKey == null ? null : d.o.a.b_2.cacheFile(cacheKey);
        if (f == null || !f.isFile()) {
            return null;
        }
        if (cacheTime >= 0 && System.currentTimeMillis() - f.lastModified() > cacheTime * 1000) {
            return null;
        }
        try {
            return new String(readAll(new FileInputStream(f)), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    private void writeCache(String body) {
        File f = cacheKey == null ? null : d.o.a.b_2.cacheFile(cacheKey);
        if (f == null) {
            return;
        }
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(body.getBytes("UTF-8"));
        } catch (IOException e) {
            // caching is best effort
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
