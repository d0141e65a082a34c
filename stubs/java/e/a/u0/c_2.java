// Stand-in for RxJava 2's Disposable (io.reactivex.disposables.Disposable), called here by its obfuscated name e.a.u0.c_2.
package e.a.u0;

public interface c_2 {
    void dispose();

    boolean isDisposed();
}
