/*
 * Lists followed friends. getData requests the list through HbFriendInterface.followFriendList,
 * and the result arrives separately as HbFollowListEvent on the main thread. The handler fills the
 * adapter, ends the pull-to-refresh and toggles the empty-state views. Pulling to refresh and
 * calling refresh() repeat the same request. The fragment is subscribed from onCreateView to
 * onDestroyView, so results are handled only while its views exist.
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
import com.drateza.loc.bean.eventbus.HbFollowListEvent;
import com.drateza.loc.net.net.HbPagedList;
import com.drateza.loc.net.net.common.dto.HbFollowFriendDto;
import com.drateza.loc.net.net.common.vo.HbUserVO;
import com.drateza.loc.ui.activity.InterfaceManager.HbFriendInterface;
import com.drateza.loc.ui.adapter.HbFriendDynamicAdapter;
import com.drateza.loc.ui.base.HbBaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class HbFriendDynamicFragment extends HbBaseFragment implements View.OnClickListener, OnRefreshListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private RecyclerView recycler;
    private RelativeLayout rlNoData;
    private TextView tvPrompt;

    private SmartRefreshLayout swipeToLoadLayout;
    private HbFriendDynamicAdapter adapter;


    public static HbFriendDynamicFragment newInstance(String param1, String param2) {
        HbFriendDynamicFragment fragment = new HbFriendDynamicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hb_fragment_friend_dynamic, container, false);
        // Registers before getData, so the result of the first request finds a subscriber. The
        // matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);
        initView(view);
        getData();
        return view;
    }

    private void getData() {
        // Sends a new DTO with no fields set here, so each request asks for the same list.
        HbFollowFriendDto followFriendDto = new HbFollowFriendDto();
        HbFriendInterface.followFriendList(followFriendDto);
    }

    private void initView(View view) {
        recycler = view.findViewById(R.id.recycler);
        rlNoData = view.findViewById(R.id.rl_empty_data);
        tvPrompt = view.findViewById(R.id.tv_prompt);
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        // Built from the context captured in onCreate, which has already run by the time
        // onCreateView is called.
        adapter = new HbFriendDynamicAdapter(context);
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Pulling down calls onRefresh, which starts a request. The refresh indicator ends only
        // when the result event arrives.
        swipeToLoadLayout.setOnRefreshListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshFriendItem(HbFollowListEvent event) {
        if (event != null) {
            HbPagedList<HbUserVO> list = event.getList();
            // Replaces the adapter's items with the page content. The list and its content must be
            // non-null.
            adapter.setDatas(list.getContent());
            // Also runs for the initial load, when no refresh is in progress.
            swipeToLoadLayout.finishRefresh();
            // For example, empty content gives a count of 0, and both empty-state views become
            // VISIBLE. Any item hides them again.
            rlNoData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            tvPrompt.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Public so other code can start the same request without pulling down.
     */
    public void refresh() {
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView, so results that arrive after the views are gone
        // are not delivered to them.
        EventBus.getDefault().unregister(this);
    }
}
