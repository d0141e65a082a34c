// Stand-in for the readable image-loader API lib.image.loader.ImageLoader: only its callback types are
// used. ImageLoadCallback is an xUtils CommonCallback (o.k.h.a_2.e_2), so it can be handed to the
// xUtils image manager; it forwards that callback's calls to its readable methods.
package lib.image.loader;

public final class ImageLoader {

    private ImageLoader() {
    }

    /** Where a loaded image came from; the xUtils callback does not tell. */
    public enum ImageSource {
        UNKNOWN
    }

    public abstract static class ImageLoadCallback<T> implements o.k.h.a_2.e_2<T> {

        public abstract void onStart();

        public abstract void onError(Throwable e, boolean isOnLoadStarted);

        public abstract void onComplete(ImageSource source);

        /** onError */
        @Override
        public void d(Throwable e, boolean isOnCallback) {
            onError(e, isOnCallback);
        }

        /** onCancelled: reported as an error. */
        @Override
        public void e(o.k.h.a_2.d_2 cancelled) {
            onError(cancelled, false);
        }

        /** onFinished */
        @Override
        public void b() {
            onComplete(ImageSource.UNKNOWN);
        }
    }
}
