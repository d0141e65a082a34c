// Stand-in for xUtils3's ImageManager (org.xutils.ImageManager), the type o.k.o_2.d() returns; the code never names it.
// e = bind(view, url, options), f = bind with a callback. The image is read from http(s) or a local file on a worker
// thread, decoded, shaped (crop, round corners, circle) and set on the view on the main thread.
package o.k;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import o.k.h.a_2;
import o.k.m.g_2;

public final class ImageManager {
    /**
     * Images are neither memory- nor disk-cached here: every bind loads and decodes again, unlike
     * xUtils, which keeps both caches.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "xutils-image");
        t.setDaemon(true);
        return t;
    });
    /** The url each view was last bound to, so a late answer for an older url is dropped. */
    private static final Map<ImageView, String> BOUND = new WeakHashMap<>();

    ImageManager() {
    }

    public void e(ImageView view, String url, g_2 options) {
        f(view, url, options, null);
    }

    public void f(final ImageView view, final String url, final g_2 options, final a_2.e_2<Drawable> callback) {
        final g_2 opts = options != null ? options : new g_2.a_2().a();
        if (opts.getScaleType() != null) {
            view.setScaleType(opts.getScaleType());
        }
        if (opts.getLoadingRes() != 0) {
            view.setImageResource(opts.getLoadingRes());
        }
        synchronized (BOUND) {
            BOUND.put(view, url);
        }
        final int width = view.getWidth();
        final int height = view.getHeight();
        POOL.execute(() -> {
            Bitmap bitmap = null;
            Throwable error = null;
            try {
                bitmap = shape(load(url), opts, width, height);
            } catch (Throwable t) {
                error = t;
            }
            final Bitmap result = bitmap;
            final Throwable ex = error;
            HttpManager.main(() -> {
                boolean current;
                synchronized (BOUND) {
                    current = url == null ? BOUND.get(view) == null : url.equals(BOUND.get(view));
                }
                if (result != null) {
                    Drawable drawable = new BitmapDrawable(view.getResources(), result);
                    // A result for an older url still reaches the callback's onSuccess here; only
                    // the view is left untouched, whereas xUtils cancels the earlier load when the
                    // view is bound again.
                    if (current) {
                        view.setImageDrawable(drawable);
                    }
                    if (callback != null) {
                        try {
                            callback.onSuccess(drawable);
                        } catch (Throwable t) {
                            callback.d(t, true);
                        }
                    }
                } else {
                    if (current && opts.getFailureRes() != 0) {
                        view.setImageResource(opts.getFailureRes());
                    }
                    if (callback != null) {
                        callback.d(ex, false);
                    }
                }
                if (callback != null) {
                    callback.b();
                }
            });
        });
    }

    private static Bitmap load(String url) throws IOException {
        if (url == null || url.trim().isEmpty()) {
            throw new IOException("empty image url");
        }
        byte[] data;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            try {
                int code = c.getResponseCode();
                if (code >= 300) {
                    throw new IOException("HTTP " + code + " " + c.getResponseMessage() + " for " + url);
                }
                data = HttpManager.readAll(c.getInputStream());
            } finally {
                c.disconnect();
            }
        } else {
            File file = new File(url.startsWith("file://") ? url.substring(7) : url);
            data = HttpManager.readAll(new FileInputStream(file));
        }
        // The whole image is decoded at full size, with no sampling down to the view or option
        // size as xUtils does.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            throw new IOException("not an image: " + url);
        }
        return bitmap;
    }

    private static Bitmap shape(Bitmap src, g_2 opts, int viewWidth, int viewHeight) {
        Bitmap bitmap = src;
        if (opts.isCircular()) {
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        } else if (opts.isCrop() && viewWidth > 0 && viewHeight > 0) {
            float scale = Math.min(bitmap.getWidth() / (float) viewWidth, bitmap.getHeight() / (float) viewHeight);
            int w = Math.max(1, Math.round(viewWidth * scale));
            int h = Math.max(1, Math.round(viewHeight * scale));
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        }
        if (!opts.isCircular() && opts.getRadius() <= 0) {
            return bitmap;
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(out);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (opts.isCircular()) {
            canvas.drawOval(rect, paint);
        } else {
            canvas.drawRoundRect(rect, opts.getRadius(), opts.getRadius(), paint);
        }
        return out;
    }
}
