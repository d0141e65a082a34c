// Stand-in for xUtils3's Callback (org.xutils.common.Callback), called here by its obfuscated name o.k.h.a_2,
// with its nested callback types under their obfuscated names.
package o.k.h;

public interface a_2 {

    /** CommonCallback. The request or image load calls onSuccess or d or e, then b, on the main thread. */
    interface e_2<ResultType> {
        void onSuccess(ResultType result);

        /** onError; isOnCallback is true when the error was thrown by onSuccess itself. */
        default void d(Throwable ex, boolean isOnCallback) {
        }

        /** onCancelled. */
        default void e(d_2 cex) {
        }

        /** onFinished: always called last. */
        default void b() {
        }
    }

    /** CacheCallback: l (onCache) gets a fresh cached result; returning true skips the network. */
    interface a_3<ResultType> extends e_2<ResultType> {
        boolean l(ResultType result);
    }

    /** ProgressCallback: f (onWaiting) when queued, c (onStarted) when it begins, a (onLoading) while sending or receiving. */
    interface h_2<ResultType> extends e_2<ResultType> {
        default void f() {
        }

        default void c() {
        }

        default void a(long total, long current, boolean isDownloading) {
        }
    }

    /** Cancelable: the handle a request returns. */
    interface c_2 {
        void cancel();

        boolean isCancelled();
    }

    /** CancelledException, handed to e (onCancelled). */
    class d_2 extends RuntimeException {
        public d_2(String detailMessage) {
            super(detailMessage);
        }
    }
}
