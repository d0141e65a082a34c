// Stand-in for SmartRefreshLayout 1.1.0's OnRefreshListener
// (com.scwang.smartrefresh.layout.listener.OnRefreshListener), called here by its obfuscated name h.d_2.
package com.scwang.smartrefresh.layout.h;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface d_2 {
    /** onRefresh */
    void j(RefreshLayout refreshLayout);
}
