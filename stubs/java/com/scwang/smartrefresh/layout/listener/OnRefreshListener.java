// Stand-in for SmartRefreshLayout 1.x's listener.OnRefreshListener (com.scwang.smartrefresh.layout.listener).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    /** The user pulled down far enough; call finishRefresh() when done. */
    void onRefresh(RefreshLayout refreshLayout);
}
