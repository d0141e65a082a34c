// Stand-in for xUtils3's ImageOptions (org.xutils.image.ImageOptions), called here by its obfuscated name o.k.m.g_2,
// with its Builder as g_2.a_2.
package o.k.m;

import android.widget.ImageView;

public class g_2 {
    ImageView.ScaleType scaleType;
    int failureRes;
    int loadingRes;
    int radius;
    boolean crop;
    boolean circular;

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public int getFailureRes() {
        return failureRes;
    }

    public int getLoadingRes() {
        return loadingRes;
    }

    public int getRadius() {
        return radius;
    }

    public boolean isCrop() {
        return crop;
    }

    public boolean isCircular() {
        return circular;
    }

    public static class a_2 {
        private final g_2 options = new g_2();

        /** Fade-in flag: no animation is drawn here. */
        public a_2 l(boolean fadeIn) {
            return this;
        }

        /** setImageScaleType. */
        public a_2 m(ImageView.ScaleType scaleType) {
            options.scaleType = scaleType;
            return this;
        }

        /** setFailureDrawableId. */
        public a_2 j(int resId) {
            options.failureRes = resId;
            return this;
        }

        /** setLoadingDrawableId. */
        public a_2 o(int resId) {
            options.loadingRes = resId;
            return this;
        }

        /** setRadius, in pixels. */
        public a_2 r(int radius) {
            options.radius = radius;
            return this;
        }

        /** setCrop: the bitmap is cut to the view's aspect ratio. */
        public a_2 g(boolean crop) {
            options.crop = crop;
            return this;
        }

        /** setCircular. */
        public a_2 e(boolean circular) {
            options.circular = circular;
            return this;
        }

        /** build. */
        public g_2 a() {
            return options;
        }
    }
}
