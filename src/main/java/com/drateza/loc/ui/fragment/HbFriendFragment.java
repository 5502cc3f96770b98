/*
 * Shows the user's friends as a paged list with pull-to-refresh and load-more, and lets the user
 * add a friend, edit a friend's remark, follow or unfollow, and ask to see a friend's location.
 * Most requests go out through static HbFriendInterface calls, and their results come back later
 * as EventBus events handled on the main thread. Because the reply is separate from the action,
 * the fields userVO, isFollow, friendRemark, pageIndex and LOAD_TYPE carry state from the action
 * to its reply. The location-share check and the location request instead call the API service
 * directly on a network thread.
 */
package com.drateza.loc.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drateza.loc.Constants;
import com.drateza.loc.R;
import com.drateza.loc.bean.eventbus.HbFollowEvent;
import com.drateza.loc.bean.eventbus.HbRequestFriendEvent;
import com.drateza.loc.bean.eventbus.ReplyAskForFriendLocationMsg;
import com.drateza.loc.customize.dialog.DialogFragmentHelper;
import com.drateza.loc.customize.dialog.DialogTextViewBuilder;
import com.drateza.loc.customize.dialog.GoPayTipsDialog;
import com.drateza.loc.net.net.HbApiResponse;
import com.drateza.loc.net.net.HbAppExecutors;
import com.drateza.loc.net.net.HbCacheUtils;
import com.drateza.loc.net.net.HbDataResponse;
import com.drateza.loc.net.net.HbHttpUtils;
import com.drateza.loc.net.net.HbPagedList;
import com.drateza.loc.net.net.common.HbCommonApiService;
import com.drateza.loc.net.net.common.dto.AskForFriendLocationDto;
import com.drateza.loc.net.net.common.dto.HbFriendListDto;
import com.drateza.loc.net.net.common.dto.HbRequestFriendDto;
import com.drateza.loc.net.net.common.dto.HbUpdateFriendRemarkDto;
import com.drateza.loc.net.net.common.dto.IsUserLocationSharedDto;
import com.drateza.loc.net.net.common.vo.HbUserVO;
import com.drateza.loc.net.net.constants.HbFeatureEnum;
import com.drateza.loc.ui.activity.InterfaceManager.HbFriendInterface;
import com.drateza.loc.ui.activity.friends.HbFenceActivity;
import com.drateza.loc.ui.activity.friends.HbLocationActivity;
import com.drateza.loc.ui.activity.setting.HbPayActivity;
import com.drateza.loc.ui.adapter.HbFriendAdapter;
import com.drateza.loc.ui.base.HbBaseFragment;
import com.drateza.loc.util.PublicUtil;
import com.drateza.loc.util.T;
import com.drateza.loc.util.help.FreeExpireHelp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Random;

public class HbFriendFragment extends HbBaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Zero-based page of the friend list to request next. refresh resets it to 0 and onLoadMore
     * increments it, and friendEventBus compares it with the total page count.
     */
    private int pageIndex = 0;

    /**
     * Friend last tapped or long-pressed. The event handlers later change this same object, so a
     * reply updates the row that the user acted on.
     */
    private HbUserVO userVO;

    /**
     * isFollow and friendRemark hold the pending change until the HbFollowEvent reply arrives. A
     * null friendRemark marks that pending change as a follow or unfollow.
     */
    private boolean isFollow;
    private String friendRemark;

    private int position;

    private RecyclerView recycler;
    private ViewGroup rlNoData;
    private HbFriendAdapter adapter;
    private SmartRefreshLayout swipeToLoadLayout;

    /**
     * REFRESH and LOADMORE are fixed markers. LOAD_TYPE starts as REFRESH, so the first page
     * replaces the list and does not append to it.
     */
    private int REFRESH = 0, LOADMORE = 1, LOAD_TYPE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.hb_fragment_friend, container, false);
        position = -1;
        // Registration here is paired with unregister in onDestroyView. Without the pairing, a
        // destroyed view would keep receiving events, and a recreated view would register twice.
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);
        initView(inflate);
        // Loads page 0 as soon as the view exists, and the reply arrives in friendEventBus.
        getData();
        return inflate;
    }


    public void initView(View view) {
        recycler = view.findViewById(R.id.recycler);
        rlNoData = view.findViewById(R.id.rl_empty_data);
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);

        adapter = new HbFriendAdapter(context);
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);


        adapter.setItemLongClickListener(new HbFriendAdapter.OnClickLongListener() {
            @Override
            public void onItemLongClickListener(View view, int position) {
                // Stored in the field so that the dialog callbacks and the later event handlers
                // work on the same friend.
                userVO = adapter.getDatas().get(position);
                showListDialog();
            }

            @Override
            public void onItemClickListener(View view, int positon) {
                String metadata = PublicUtil.metadata("APP_MARKET");
                userVO = adapter.getDatas().get(positon);
                // When the APP_MARKET metadata lacks the checked marker, the location screen opens
                // directly. Otherwise the friend's share setting is checked first, and the
                // friend's consent may be requested.
                if (!metadata.contains("vivo")) {
                    HbLocationActivity.startIntent(context, userVO.getUserName().trim());
                } else {
                    // The HTTP call runs off the main thread, and its outcome is posted back with
                    // runOnUiThread before any toast or dialog is shown.
                    HbAppExecutors.runNetworkIO(new Runnable() {
                        @Override
                        public void run() {
                            // 判断用户是否共享位置
                            HbDataResponse<Boolean> locationShared = HbHttpUtils.getInstance().getService(HbCommonApiService.class).isUserLocationShared(new IsUserLocationSharedDto(userVO.getUserName()));
                            getActivity().runOnUiThread(() -> {
                                // A null response is treated as a failed request and gets a
                                // generic retry toast.
                                if (locationShared == null) {
                                    T.showShort(getActivity(), "请求失败，请重试");
                                } else if (!locationShared.success()) {
                                    T.showShort(getActivity(), locationShared.getMessage());
                                } else {
                                    Boolean data = locationShared.getData();
                                    if (data) {
                                        // 查询是否之前查询过并且给我定位，否则发送请求查询
                                        if (Constants.agreeMsgList.size() != 0) {
                                            for (int i = 0; i < Constants.agreeMsgList.size(); i++) {
                                                ReplyAskForFriendLocationMsg msg = Constants.agreeMsgList.get(i);
                                                if (msg.getFriendUserName().equals(userVO.getUserName())) {
                                                    Constants.agreeMsgList.remove(msg);
                                                    HbLocationActivity.startIntent(context, userVO.getUserName().trim());
                                                    return;
                                                }
                                            }
                                        }
                                        // Reached when no stored consent matches this friend, so
                                        // the user is asked whether to send a location request.
                                        showAskFriendLocationDailog(userVO);
                                    } else {
                                        new DialogTextViewBuilder.Builder(context, "无法查询数据", "对方已关闭定位和运动轨迹分享", "知道了").build(false);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });


        isFollow = false;
        view.findViewById(R.id.llAdd).setOnClickListener(view1 -> {
            // The add button has three outcomes: a pay tip whose callback still opens the add
            // dialog, the pay screen when payment is needed and the LOCATION feature is not
            // available, or the add dialog directly.
            if (FreeExpireHelp.isShowAddfriend()) {
                showAddFriendTipDialog();
            } else {
                if (FreeExpireHelp.isNeedPay() && !HbCacheUtils.canUse(HbFeatureEnum.LOCATION)) {
                    startActivity(new Intent(context, HbPayActivity.class));
                } else {
                    showAddFriendDialog();
                }
            }

        });

        // Shown each time the view is built, but only when FreeExpireHelp says no payment is
        // needed.
        if (!FreeExpireHelp.isNeedPay()) {
            showAddFriendPrompt();
        }
    }

    private void showAskFriendLocationDailog(HbUserVO userVO) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("温馨提示");
        builder.setMessage("查看好友位置信息需要对方同意才能查看，是否立刻发送查看位置请求");

        builder.setPositiveButton("发送请求", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Random r = new Random();
                // Random request id from 0 up to Integer.MAX_VALUE - 2. The request result is not
                // read here.
                int i = r.nextInt(Integer.MAX_VALUE - 1);
                AskForFriendLocationDto dto = new AskForFriendLocationDto(userVO.getUserName(), i);
                HbAppExecutors.runNetworkIO(() -> {
                    HbHttpUtils.getInstance().getService(HbCommonApiService.class).askForFriendLocation(dto);
                });
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showAddFriendPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("温馨提示");
        builder.setMessage("对方需下载安装APP且授权同意被定位才能定位");

        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    protected void showAddFriendTipDialog() {
        GoPayTipsDialog goPayTipsDialog = new GoPayTipsDialog(getActivity()).setOnClickListener(() -> showAddFriendDialog());
        goPayTipsDialog.setCancelable(false);
        goPayTipsDialog.show();
    }

    private void showAddFriendDialog() {
        DialogFragmentHelper.showAddFriendDialog(getActivity(), "添加朋友", (phone) -> {
            String accountNumber;
            String friendRemark = "";
            // 前 11 位为账号，其余为备注
            if (phone.length() == 11) {
                accountNumber = phone;
            } else {
                accountNumber = phone.substring(0, 11);
                friendRemark = phone.substring(11, phone.length());
            }

            HbRequestFriendDto dto = new HbRequestFriendDto().setOtherUserName(accountNumber).setFriendRemark(friendRemark);
            HbFriendInterface.requestFriend(dto);
        });
    }

    protected void showGoPayDialog() {
        GoPayTipsDialog goPayTipsDialog = new GoPayTipsDialog(getActivity());
        goPayTipsDialog.setCancelable(false);
        goPayTipsDialog.show();
    }

    private void showListDialog() {
        // Only the remark entry is listed, so of the cases below only tv_dialog_friend4 can be
        // chosen from this list.
        int[] data = new int[]{
                R.string.tv_dialog_friend4};
        DialogFragmentHelper.showListAlertDialog(getActivity(), data, (it) -> {
            switch (it) {
                case R.string.tv_dialog_friend1:
                    showProgress();
                    // Setting friendRemark to null makes refreshFriendItem apply isFollow instead
                    // of a remark.
                    isFollow = true;
                    friendRemark = null;
                    HbUpdateFriendRemarkDto follow = new HbUpdateFriendRemarkDto();
                    follow.setOtherUserName(userVO.getUserName());
                    HbFriendInterface.followFriend(follow, true);
                    break;
                case R.string.tv_dialog_friend2:
                    showProgress();
                    isFollow = false;
                    friendRemark = null;
                    HbUpdateFriendRemarkDto unfollow = new HbUpdateFriendRemarkDto();
                    unfollow.setOtherUserName(userVO.getUserName());
                    HbFriendInterface.followFriend(unfollow, false);
                    break;

                case R.string.tv_dialog_friend3:
                    startActivity(new Intent(getActivity(), HbFenceActivity.class));
                    break;
                case R.string.tv_dialog_friend4:
                    showEditDialog();
                    break;
            }
        });
    }

    private void showEditDialog() {
        DialogFragmentHelper.showEditTextDialog(getActivity(), "备注", userVO.getFriendRemark(), userVO.getFriendRemark(), (it) -> {
            showProgress();
            // A non-null value here tells refreshFriendItem that the reply belongs to a remark
            // edit.
            friendRemark = it;
            HbUpdateFriendRemarkDto dto = new HbUpdateFriendRemarkDto();
            dto.setFriendRemark(friendRemark);
            dto.setOtherUserName(userVO.getUserName());
            HbFriendInterface.updataFriendRemar(dto);
        });
    }


    private void getData() {
        showProgress();
        // The page comes back as an HbPagedList event handled by friendEventBus.
        HbFriendInterface.friendList(new HbFriendListDto().setPageIndex(pageIndex));
    }

    public void refresh() {
        // LOAD_TYPE must be set before the request so that the reply replaces the list rather than
        // appending to it.
        LOAD_TYPE = REFRESH;
        pageIndex = 0;
        getData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        LOAD_TYPE = LOADMORE;
        // The page number advances before the request, so the reply is appended as the next page.
        pageIndex++;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refresh();
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(HbApiResponse response) {
        // Code 101 gets its own toast saying the other person has not installed or registered the
        // app. Other codes show success or the server message.
        if (response.getCode() == 101) {
            T.showShort(context, "对方还未安装或注册本软件");
        } else {
            T.showShort(context, response.success() ? "发送请求成功，请稍后刷新好友列表" : response.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshFriendItem(HbFollowEvent response) {
        hideProgress();
        // The follow and unfollow actions set friendRemark to null, so null means this event
        // answers a follow change. Any other value, empty included, answers a remark edit.
        if (friendRemark == null) {
            userVO.setFollowed(isFollow);
        } else {
            userVO.setFriendRemark(friendRemark);
        }
        // The whole list is redrawn because the changed row's index is not tracked.
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshFriend(HbRequestFriendEvent response) {
        // A friend-request event reloads the list from page 0.
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void friendEventBus(HbPagedList<HbUserVO> response) {
        hideProgress();
        if (response != null) {
            // Load-more stays on while pageIndex is below the last page index. For example, with
            // totalPages 3 it is on after pages 0 and 1 and off after page 2. With totalPages 0
            // the limit is -1, so it is off.
            swipeToLoadLayout.setEnableLoadMore(pageIndex < response.getTotalPages() - 1);
            if (LOAD_TYPE == REFRESH) {
                adapter.setDatas(response.getContent());
                swipeToLoadLayout.finishRefresh();
            } else {
                // Sizes taken before and after the append give the inserted range. For example,
                // with 20 rows and 10 new rows, rows 20 to 29 are announced.
                int start = adapter.getDatas().size();
                adapter.getDatas().addAll(response.getContent());
                int end = adapter.getDatas().size();
                adapter.notifyItemRangeInserted(start, end - start);
                swipeToLoadLayout.finishLoadMore();
            }
            // The empty view shows only when the adapter has no rows after this page.
            rlNoData.setVisibility(0 == adapter.getItemCount() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

}
