// Stand-in for RxEasyHttp's ProgressCancelListener (com.zhouyou.http.subsciber.ProgressCancelListener), called here by
// its obfuscated name d.o.a.n.e_2.
package d.o.a.n;

public interface e_2 {
    /** onCancelProgress. */
    void a();
}
