/*
 * Ties a loading dialog to an asynchronous request. Each constructor picks a dialog provider and
 * calls initDialog, which gets a Dialog and, when cancelable, makes cancelling it call a() to
 * dispose the stored subscription. f shows the dialog, d dismisses it, and e toasts the error
 * message and then dismisses. setDisposable must be called first, or a() has nothing to cancel.
 */
package cn.dorredor.lawyer.api.subscriber;

import android.app.Dialog;
import android.content.DialogInterface;

import cn.dorredor.lawyer.application.AppManager;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.view.LoadingDialogs;

import d.o.a.n.d_2;
import d.o.a.n.e_2;

import e.a.u0.c_2;

public abstract class DialogSubscriber<T> extends d.o.a.g.a_2<T> implements e_2 {

    private c_2 disposable;
    private d_2 dialogProvider;
    private Dialog dialog;
    /**
     * When false, showDialog and dismissDialog do nothing, though initDialog still creates the
     * dialog.
     */
    private boolean dialogEnabled = true;

    /**
     * 销毁加载对话框
     */
    private void dismissDialog() {
        if (!dialogEnabled) {
            return;
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 初始化加载对话框
     *
     * @param cancelable 是否可取消
     */
    private void initDialog(boolean cancelable) {
        if (dialogProvider == null) {
            return;
        }

        // Runs from the constructor, so the dialog is built once per subscriber. A null provider
        // or null dialog leaves dialog null, and later show and dismiss calls skip it.
        dialog = dialogProvider.a();

        if (dialog == null) {
            return;
        }

        dialog.setCancelable(cancelable);

        if (cancelable) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    a();
                }
            });
        }
    }

    /**
     * 显示对话框
     */
    private void showDialog() {
        if (!dialogEnabled) {
            return;
        }

        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 取消请求
     */
    @Override
    public void a() {
        // The isDisposed check means repeated calls dispose the subscription only once.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void d() {
        dismissDialog();
    }

    @Override
    public void e(d.o.a.i.a_2 error) {
        ToastUtils.showShortToast(error.getMessage());
        dismissDialog();
    }

    @Override
    public void f() {
        showDialog();
    }

    /**
     * 创建弹出的对话框
     */
    protected d_2 createDialogProvider() {
        return new d_2() {
            @Override
            public Dialog a() {
                // Uses whichever activity AppManager reports as current at the moment the
                // subscriber is constructed.
                return LoadingDialogs.createLoadingDialog(AppManager.getInstance().getCurrentActivity());
            }
        };
    }

    /**
     * 保存订阅，用于取消请求
     */
    public void setDisposable(c_2 disposable) {
        this.disposable = disposable;
    }

    public DialogSubscriber() {
        dialogProvider = createDialogProvider();
        // The default constructor always makes the dialog non-cancelable.
        initDialog(false);
    }

    public DialogSubscriber(d_2 dialogProvider) {
        this.dialogProvider = dialogProvider;
        initDialog(false);
    }

    public DialogSubscriber(d_2 dialogProvider,boolean dialogEnabled, boolean cancelable) {
        this.dialogProvider = dialogProvider;
        this.dialogEnabled = dialogEnabled;
        initDialog(cancelable);
    }
}
