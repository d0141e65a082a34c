// Stand-in for SmartRefreshLayout 1.1.0's OnLoadMoreListener
// (com.scwang.smartrefresh.layout.listener.OnLoadMoreListener), called here by its obfuscated name h.b_2.
package com.scwang.smartrefresh.layout.h;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface b_2 {
    /** onLoadMore */
    void k(RefreshLayout refreshLayout);
}
