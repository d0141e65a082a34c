// Stand-in for RxEasyHttp's IProgressDialog (com.zhouyou.http.subsciber.IProgressDialog), called here by its
// obfuscated name d.o.a.n.d_2.
package d.o.a.n;

import android.app.Dialog;

public interface d_2 {
    /** getDialog. */
    Dialog a();
}
