// Stand-in for the imooc course module lib_image_loader's ImageLoaderManager, called here by its
// obfuscated name d.h.b.d.a_2. Hands each load on to Glide.
package d.h.b.d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.security.MessageDigest;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    /** getInstance */
    public static a_2 n() {
        return INSTANCE;
    }

    /** Plain image from a URL. */
    public void j(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }

    /** Circular image from a URL. */
    public void d(ImageView view, String url) {
        circle(view, Glide.with(view).load(url));
    }

    /** Circular image from a URL (portraits in lists). */
    public void c(ImageView view, String url) {
        circle(view, Glide.with(view).load(url));
    }

    /** Circular image from a file. */
    public void b(ImageView view, File file) {
        circle(view, Glide.with(view).load(file));
    }

    /** Image from a URL with rounded corners, radius in dp. */
    public void k(ImageView view, String url, int radiusDp) {
        Glide.with(view).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(Math.max(1, dp(view, radiusDp)))))
                .into(view);
    }

    /** Circular image from a URL with a ring, width in dp. */
    public void f(ImageView view, String url, int borderDp, int borderColor) {
        Glide.with(view).load(url).apply(RequestOptions.bitmapTransform(new CircleBorder(dp(view, borderDp), borderColor)))
                .into(view);
    }

    /** Circular image from a file with a ring, width in dp. */
    public void e(ImageView view, File file, int borderDp, int borderColor) {
        Glide.with(view).load(file).apply(RequestOptions.bitmapTransform(new CircleBorder(dp(view, borderDp), borderColor)))
                .into(view);
    }

    private static void circle(ImageView view, RequestBuilder<?> request) {
        request.apply(RequestOptions.circleCropTransform()).into(view);
    }

    private static int dp(ImageView view, int dp) {
        return Math.round(dp * view.getResources().getDisplayMetrics().density);
    }

    /** Circle crop with a ring drawn round the edge. */
    private static final class CircleBorder extends BitmapTransformation {
        private final int width;
        private final int color;

        CircleBorder(int width, int color) {
            this.width = width;
            this.color = color;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
            if (width > 0) {
                if (!circle.isMutable()) {
                    circle = circle.copy(Bitmap.Config.ARGB_8888, true);
                }
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(width);
                paint.setColor(color);
                float r = Math.min(circle.getWidth(), circle.getHeight()) / 2f;
                new Canvas(circle).drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, r - width / 2f, paint);
            }
            return circle;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(("d.h.b.d.a_2.CircleBorder" + width + "," + color).getBytes(CHARSET));
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CircleBorder && ((CircleBorder) o).width == width && ((CircleBorder) o).color == color;
        }

        @Override
        public int hashCode() {
            return 31 * width + color;
        }
    }
}
