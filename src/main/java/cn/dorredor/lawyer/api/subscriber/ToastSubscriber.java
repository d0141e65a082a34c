/*
 * Subscriber base that only reports errors as a short toast; d and f do nothing.
 */
package cn.dorredor.lawyer.api.subscriber;

import cn.dorredor.lawyer.util2.ToastUtils;

public abstract class ToastSubscriber<T> extends d.o.a.g.a_2<T> {
    @Override
    public void d() {
    }

    @Override
    public void e(d.o.a.i.a_2 error) {
        ToastUtils.showShortToast(error.getMessage());
    }

    @Override
    public void f() {
    }
}
