// Stand-in for RxEasyHttp's ProgressDialogCallBack (com.zhouyou.http.callback.ProgressDialogCallBack), called here by
// its obfuscated name d.o.a.g.f_2: shows the provider's dialog while the request runs; cancelling the dialog
// (when cancelable) disposes of the request.
package d.o.a.g;

import android.app.Dialog;

import d.o.a.n.d_2;
import d.o.a.n.e_2;
import e.a.u0.c_2;

public abstract class f_2<T> extends a_2<T> implements e_2 {
    private final Dialog dialog;
    private final boolean showProgress;
    private c_2 disposable;

    public f_2(d_2 progressDialog, boolean showProgress, boolean isCancel) {
        this.showProgress = showProgress;
        dialog = progressDialog == null ? null : progressDialog.a();
        if (dialog != null) {
            dialog.setCancelable(isCancel);
            if (isCancel) {
                dialog.setOnCancelListener(d -> a());
            }
        }
    }

    /** Set by the request when it is executed. */
    public void setDisposable(c_2 disposable) {
        this.disposable = disposable;
    }

    @Override
    public void a() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void f() {
        if (showProgress && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void d() {
        dismiss();
    }

    @Override
    public void e(d.o.a.i.a_2 e) {
        dismiss();
    }
}
