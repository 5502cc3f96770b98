// Stand-in for SmartRefreshLayout 1.x's listener.OnLoadMoreListener (com.scwang.smartrefresh.layout.listener).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    /** The user pulled up far enough at the end; call finishLoadMore() when done. */
    void onLoadMore(RefreshLayout refreshLayout);
}
