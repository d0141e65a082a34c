// Stand-in for SmartRefreshLayout 1.1.0's RefreshLayout interface
// (com.scwang.smartrefresh.layout.api.RefreshLayout); renamed members beside the readable ones.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.h.b_2;
import com.scwang.smartrefresh.layout.h.d_2;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    /** setEnableRefresh */
    void E(boolean enabled);

    /** setEnableLoadMore */
    void e(boolean enabled);

    void setEnableLoadMore(boolean enabled);

    /** finishRefresh(delayed) */
    void t(int delayed);

    void finishRefresh(int delayed);

    /** finishLoadMore(delayed) */
    void r(int delayed);

    void finishLoadMore(int delayed);

    /** setOnRefreshListener */
    void b0(d_2 listener);

    void setOnRefreshListener(OnRefreshListener listener);

    /** setOnLoadMoreListener */
    void n(b_2 listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    /** autoRefresh */
    void C();

    /** setRefreshHeader */
    void x(View header);

    /** setHeaderInsetStart, in dp (its one call passes 0). */
    void o(int insetDp);
}
