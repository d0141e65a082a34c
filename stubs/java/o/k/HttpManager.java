// Stand-in for xUtils3's HttpManager (org.xutils.HttpManager), the type o.k.o_2.c() returns; the code never names it.
// a = post, d = get. Requests go over HttpURLConnection on worker threads; callbacks come back on the main thread.
package o.k;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import o.k.h.a_2;
import o.k.l.f_2;

public final class HttpManager {
    /**
     * Connect and read timeouts are fixed at 15 s here, whatever the request parameters set;
     * xUtils reads both from its RequestParams.
     */
    private static final int TIMEOUT_MS = 15000;
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "xutils-http");
        t.setDaemon(true);
        return t;
    });

    HttpManager() {
    }

    /** post. */
    public <T> a_2.c_2 a(f_2 params, a_2.e_2<T> callback) {
        return start("POST", params, callback);
    }

    /** get. */
    public <T> a_2.c_2 d(f_2 params, a_2.e_2<T> callback) {
        return start("GET", params, callback);
    }

    /**
     * Each request runs once, with no retry on failure and no cookie handling, where xUtils
     * retries by default and keeps cookies unless told not to.
     */
    private <T> a_2.c_2 start(String method, f_2 params, a_2.e_2<T> callback) {
        Task<T> task = new Task<>(method, params, callback);
        if (callback instanceof a_2.h_2) {
            main(((a_2.h_2<T>) callback)::f);
        }
        task.executor().execute(task::checkCacheThenRun);
        return task;
    }

    static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static final class Task<T> implements a_2.c_2 {
        private final String method;
        private final f_2 params;
        private final a_2.e_2<T> callback;
        private final AtomicBoolean done = new AtomicBoolean();
        private volatile boolean cancelled;
        private volatile HttpURLConnection conn;

        Task(String method, f_2 params, a_2.e_2<T> callback) {
            this.method = method;
            this.params = params;
            this.callback = callback;
        }

        Executor executor() {
            return params.getExecutor() != null ? params.getExecutor() : POOL;
        }

        @Override
        public void cancel() {
            cancelled = true;
            HttpURLConnection c = conn;
            if (c != null) {
                c.disconnect();
            }
            finish(() -> callback.e(new a_2.d_2("cancelled by user")));
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        /** Delivers one end (success, error or cancel) and then b (onFinished), once. */
        private void finish(Runnable end) {
            if (done.compareAndSet(false, true)) {
                main(() -> {
                    end.run();
                    callback.b();
                });
            }
        }

        private boolean cacheable() {
            return callback instanceof a_2.a_3 && params.getCacheMaxAge() > 0 && params.getSaveFilePath() == null;
        }

        private File cacheFile() throws Exception {
            StringBuilder key = new StringBuilder(method).append(' ').append(params.buildUrl(true));
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder name = new StringBuilder();
            for (byte b : md.digest(key.toString().getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
            return new File(new File(o_2.a().getCacheDir(), "xutils_http_cache"), name.toString());
        }

        @SuppressWarnings("unchecked")
        void checkCacheThenRun() {
            if (cancelled) {
                return;
            }
            if (cacheable()) {
                try {
                    File f = cacheFile();
                    if (f.isFile() && System.currentTimeMillis() - f.lastModified() < params.getCacheMaxAge()) {
                        final T cached = (T) new String(readAll(new FileInputStream(f)), "UTF-8");
                        main(() -> {
                            if (cancelled) {
                                return;
                            }
                            if (((a_2.a_3<T>) callback).l(cached)) {
                                finish(() -> { });
                            } else {
                                executor().execute(this::run);
                            }
                        });
                        return;
                    }
                } catch (Exception e) {
                    // an unreadable cache entry is treated as a miss
                }
            }
            run();
        }

        @SuppressWarnings("unchecked")
        void run() {
            if (cancelled) {
                return;
            }
            if (callback instanceof a_2.h_2) {
                main(((a_2.h_2<T>) callback)::c);
            }
            final T result;
            try {
                // The result is always the response text as a String, or the saved File for
                // downloads, cast to T whatever type the callback declares; xUtils instead
                // converts to the declared type, such as JSONObject or byte[].
                result = params.getSaveFilePath() != null ? (T) download() : (T) request();
            } catch (Throwable t) {
                // a timeout is reported with the message "timeout", whichever phase it hit
                final Throwable ex = t instanceof SocketTimeoutException ? new SocketTimeoutException("timeout") : t;
                if (!cancelled) {
                    finish(() -> callback.d(ex, false));
                }
                return;
            } finally {
                conn = null;
            }
            if (cancelled) {
                return;
            }
            finish(() -> {
                try {
                    callback.onSuccess(result);
                } catch (Throwable ex) {
                    callback.d(ex, true);
                }
            });
        }

        private HttpURLConnection open(String url) throws IOException {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(TIMEOUT_MS);
            c.setReadTimeout(TIMEOUT_MS);
            c.setRequestMethod(method);
            conn = c;
            return c;
        }

        private String request() throws Exception {
            boolean get = "GET".equals(method);
            HttpURLConnection c = open(params.buildUrl(get));
            if (!get) {
                c.setDoOutput(true);
                if (params.getBodyContent() != null) {
                    c.setRequestProperty("Content-Type", (params.isAsJsonContent() ? "application/json" : "text/plain")
                            + ";charset=UTF-8");
                    byte[] body = params.getBodyContent().getBytes("UTF-8");
                    c.setFixedLengthStreamingMode(body.length);
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(body);
                    }
                } else if (params.isMultipart()) {
                    writeMultipart(c);
                } else {
                    byte[] body = formBody(params.getBodyParams()).getBytes("UTF-8");
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    c.setFixedLengthStreamingMode(body.length);
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(body);
                    }
                }
            }
            int code = c.getResponseCode();
            String body = new String(readAll(code >= 400 ? c.getErrorStream() : c.getInputStream()), charset(c));
            if (code >= 300) {
                // A status of 300 or more fails here with a plain IOException naming the code,
                // where xUtils raises its HttpException carrying the code and body.
                throw new IOException("HTTP " + code + " " + c.getResponseMessage() + (body.isEmpty() ? "" : ": " + body));
            }
            if (cacheable()) {
                try {
                    File f = cacheFile();
                    f.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(f)) {
                        out.write(body.getBytes("UTF-8"));
                    }
                } catch (Exception e) {
                    // caching is best effort
                }
            }
            return body;
        }

        private static String formBody(List<String[]> pairs) {
            StringBuilder sb = new StringBuilder();
            for (String[] p : pairs) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(f_2.encode(p[0])).append('=').append(f_2.encode(p[1]));
            }
            return sb.toString();
        }

        /** multipart/form-data: body parameters as fields, then the files, with a fixed length so progress is real. */
        private void writeMultipart(HttpURLConnection c) throws IOException {
            String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
            List<byte[]> heads = new ArrayList<>();
            List<File> bodies = new ArrayList<>();
            for (String[] p : params.getBodyParams()) {
                heads.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + quote(p[0]) + "\"\r\n\r\n"
                        + (p[1] == null ? "" : p[1]) + "\r\n").getBytes("UTF-8"));
                bodies.add(null);
            }
            for (f_2.FilePart part : params.getFiles()) {
                String type = part.contentType;
                // a file part needs a media type of its own: "multipart/..." would announce a nested body
                if (type == null || type.startsWith("multipart/")) {
                    type = URLConnection.guessContentTypeFromName(part.file.getName());
                }
                if (type == null) {
                    type = "application/octet-stream";
                }
                heads.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + quote(part.name)
                        + "\"; filename=\"" + quote(part.file.getName()) + "\"\r\nContent-Type: " + type + "\r\n\r\n")
                        .getBytes("UTF-8"));
                bodies.add(part.file);
            }
            byte[] tail = ("--" + boundary + "--\r\n").getBytes("UTF-8");
            long total = tail.length;
            for (int i = 0; i < heads.size(); i++) {
                total += heads.get(i).length + (bodies.get(i) == null ? 0 : bodies.get(i).length() + 2);
            }
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            c.setFixedLengthStreamingMode(total);
            long written = 0;
            try (OutputStream out = c.getOutputStream()) {
                byte[] buf = new byte[8192];
                for (int i = 0; i < heads.size(); i++) {
                    out.write(heads.get(i));
                    written += heads.get(i).length;
                    File file = bodies.get(i);
                    if (file != null) {
                        try (InputStream in = new FileInputStream(file)) {
                            int n;
                            while ((n = in.read(buf)) > 0) {
                                if (cancelled) {
                                    throw new IOException("cancelled");
                                }
                                out.write(buf, 0, n);
                                written += n;
                                progress(total, written, false);
                            }
                        }
                        out.write("\r\n".getBytes("UTF-8"));
                        written += 2;
                    }
                }
                out.write(tail);
                progress(total, total, false);
            }
        }

        private long lastProgress;

        @SuppressWarnings("unchecked")
        private void progress(final long total, final long current, final boolean downloading) {
            long now = System.currentTimeMillis();
            if (callback instanceof a_2.h_2 && (current == total || now - lastProgress >= 100)) {
                lastProgress = now;
                main(() -> ((a_2.h_2<T>) callback).a(total, current, downloading));
            }
        }

        private File download() throws Exception {
            File target = new File(params.getSaveFilePath());
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            long have = params.isAutoResume() && target.isFile() ? target.length() : 0;
            HttpURLConnection c = open(params.buildUrl("GET".equals(method)));
            if (have > 0) {
                c.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = c.getResponseCode();
            if (code == 416 && have > 0) {
                return target; // the file is already complete
            }
            if (code >= 300) {
                throw new IOException("HTTP " + code + " " + c.getResponseMessage());
            }
            boolean append = code == 206;
            long current = append ? have : 0;
            long length = c.getContentLengthLong();
            long total = length < 0 ? -1 : length + current;
            byte[] buf = new byte[8192];
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(target, append)) {
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (cancelled) {
                        throw new IOException("cancelled");
                    }
                    out.write(buf, 0, n);
                    current += n;
                    progress(total < 0 ? current : total, current, true);
                }
            }
            progress(current, current, true);
            if (params.isAutoRename()) {
                String name = fileName(c.getHeaderField("Content-Disposition"));
                if (name != null) {
                    File renamed = new File(target.getParentFile(), name);
                    if (renamed.equals(target) || target.renameTo(renamed)) {
                        return renamed;
                    }
                }
            }
            return target;
        }

        private static String fileName(String disposition) {
            if (disposition == null) {
                return null;
            }
            int i = disposition.indexOf("filename=");
            if (i < 0) {
                return null;
            }
            String name = disposition.substring(i + 9).split(";")[0].trim().replace("\"", "");
            name = new File(name).getName();
            return name.isEmpty() ? null : name;
        }
    }

    static String quote(String s) {
        return s == null ? "" : s.replace("\"", "%22").replace("\r", "").replace("\n", "");
    }

    static Charset charset(URLConnection c) {
        String type = c.getContentType();
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }

    static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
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
