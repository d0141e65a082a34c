// Stand-in for OkGo's Request (com.lzy.okgo.request.base.Request), called here by its obfuscated name d.j.a.n.i.e_2:
// m0 = params, D = execute. The request goes over HttpURLConnection on a worker thread; the callback is called on
// the main thread.
package d.j.a.n.i;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import d.j.a.f.AbsCallback;
import d.j.a.f.d_2;

public abstract class e_2<T, R extends e_2> {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "okgo");
        t.setDaemon(true);
        return t;
    });

    private final String url;
    private final String method;
    private final Map<String, String> params = new LinkedHashMap<>();

    protected e_2(String url, String method) {
        this.url = url;
        this.method = method;
    }

    /** params. */
    @SuppressWarnings("unchecked")
    public R m0(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    private static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** execute. The callback decides the body's form: a d_2 saves it to a file, any other gets the text. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void D(AbsCallback<? extends T> callback) {
        final AbsCallback cb = callback;
        cb.d(this);
        POOL.execute(() -> {
            try {
                final Object body = fetch(cb);
                main(() -> cb.c(new d.j.a.m.f_2(body, null)));
            } catch (final Exception e) {
                main(() -> cb.b(new d.j.a.m.f_2(null, e)));
            }
        });
    }

    private Object fetch(AbsCallback<?> cb) throws IOException {
        String query = form();
        String full = url;
        if ("GET".equals(method) && !query.isEmpty()) {
            full += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        HttpURLConnection c = (HttpURLConnection) new URL(full).openConnection();
        // Both timeouts are fixed at 15 seconds in this stub, while OkGo's default is 60 seconds
        // and can be set on its client.
        c.setConnectTimeout(15000);
        c.setReadTimeout(15000);
        c.setRequestMethod(method);
        try {
            if ("POST".equals(method)) {
                byte[] body = query.getBytes("UTF-8");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                c.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = c.getResponseCode();
            if (code >= 300) {
                throw new IOException("HTTP " + code + " " + c.getResponseMessage());
            }
            if (cb instanceof d_2) {
                return save(c, (d_2) cb);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(c.getInputStream(), out, null, -1);
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            c.disconnect();
        }
    }

    private File save(HttpURLConnection c, d_2 cb) throws IOException {
        File file = cb.target(url);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            copy(c.getInputStream(), out, cb, c.getContentLengthLong());
        }
        return file;
    }

    private static void copy(InputStream in, OutputStream out, final AbsCallback<?> progress, final long total)
            throws IOException {
        try {
            byte[] buf = new byte[8192];
            long done = 0;
            long last = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                long now = System.currentTimeMillis();
                if (progress != null && (now - last >= 100 || done == total)) {
                    last = now;
                    // Only fraction and totalSize are filled in this stub, while OkGo's Progress
                    // also carries currentSize, speed and status.
                    final d.j.a.m.e_2 p = new d.j.a.m.e_2();
                    p.g = total;
                    p.f = total > 0 ? done / (float) total : 0;
                    main(() -> progress.e(p));
                }
            }
        } finally {
            in.close();
        }
    }

    private String form() throws IOException {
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
}
