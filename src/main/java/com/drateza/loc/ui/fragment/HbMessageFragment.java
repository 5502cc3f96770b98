/*
 * Shows a paged, pull-to-refresh list of friends with an empty-state view. Requests go out through
 * HbFriendInterface.friendList from getData, and the fragment updates its list only when an
 * HbPagedList event reaches friendEventBus on the main thread. pageIndex and LOAD_TYPE are set
 * just before each request and read when the response arrives, so they decide whether that page
 * replaces the list or is appended. The EventBus subscription spans onCreateView to onDestroyView,
 * and an HbRequestFriendEvent from elsewhere forces a reload from the first page.
 */
package com.drateza.loc.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drateza.loc.R;
import com.drateza.loc.bean.eventbus.HbRequestFriendEvent;
import com.drateza.loc.net.net.HbPagedList;
import com.drateza.loc.net.net.common.dto.HbFriendListDto;
import com.drateza.loc.net.net.common.vo.HbUserVO;
import com.drateza.loc.ui.activity.InterfaceManager.HbFriendInterface;
import com.drateza.loc.ui.adapter.HbMessageAdapter;
import com.drateza.loc.ui.base.HbBaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class HbMessageFragment extends HbBaseFragment implements OnRefreshListener, OnLoadMoreListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RecyclerView recycler;
    private RelativeLayout rlEmptyView;
    private TextView tvPrompt;
    private SmartRefreshLayout swipeToLoadLayout;

    private HbMessageAdapter adapter;
    /**
     * Zero-based index of the page last requested: refresh resets it to 0 and each load-more adds
     * one before the request.
     */
    private int pageIndex = 0;
    private int REFRESH = 0;
    private int LOADMORE = 1;
    /**
     * Tells the pending response whether to replace the list (REFRESH) or be appended (LOADMORE);
     * the response handler reads it, so it must be set before getData runs.
     */
    private int LOAD_TYPE = REFRESH;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HbMessageFragment.
     */
    public static HbMessageFragment newInstance(String param1, String param2) {
        // The two strings are stored in the arguments bundle under the param1 and param2 keys,
        // which the platform keeps when it recreates the fragment.
        HbMessageFragment fragment = new HbMessageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hb_fragment_message, container, false);
        // Registering before getData means the fragment is already subscribed when the first
        // page's event is posted.
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);
        initView(view);
        getData();
        return view;
    }

    public void initView(View view) {
        recycler = view.findViewById(R.id.recycler);
        rlEmptyView = view.findViewById(R.id.rl_empty_data);
        tvPrompt = view.findViewById(R.id.tv_prompt);
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        adapter = new HbMessageAdapter(context);
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    private void getData() {
        showProgress();
        // Nothing is returned here; the page comes back through friendEventBus, which also hides
        // the progress shown above.
        HbFriendInterface.friendList(new HbFriendListDto().setPageIndex(pageIndex));
    }

    public void refresh() {
        LOAD_TYPE = REFRESH;
        pageIndex = 0;
        getData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        LOAD_TYPE = LOADMORE;
        // The index is advanced before the request, so the response handler compares the page just
        // fetched against the page count.
        pageIndex++;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshFriend(HbRequestFriendEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void friendEventBus(HbPagedList<HbUserVO> pagedList) {
        hideProgress();
        if (pagedList != null) {
            // With 3 total pages, load-more stays enabled at pageIndex 0 and 1 and is disabled at
            // 2 (2 < 2 is false); with 0 pages, 0 < -1 is false.
            swipeToLoadLayout.setEnableLoadMore(pageIndex < pagedList.getTotalPages() - 1);
            if (LOAD_TYPE == REFRESH) {
                adapter.setDatas(pagedList.getContent());
                swipeToLoadLayout.finishRefresh();
            } else {
                // Appending 10 items to 10 gives start 10 and end 20, so only rows 10 to 19 are
                // announced as inserted, not the whole list.
                int start = adapter.getDatas().size();
                adapter.getDatas().addAll(pagedList.getContent());
                int end = adapter.getDatas().size();
                adapter.notifyItemRangeInserted(start, end - start);
                swipeToLoadLayout.finishLoadMore();
            }
            // Both views are re-evaluated after every response, so a refresh that returns no items
            // shows the empty view again.
            rlEmptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            tvPrompt.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The subscription lasts from view creation until the view is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
