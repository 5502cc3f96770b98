/*
 * Friend-related server calls for the UI, each run as a blocking request on the network IO
 * executor. Results go back only through EventBus, so screens subscribe to the posted types rather
 * than awaiting a return value. The same rule holds in every method: response code 900 posts
 * HbTokenEvent instead of any result. What is posted on success or on other failures varies per
 * method, as noted at each call.
 */
package com.drateza.loc.ui.activity.InterfaceManager;

import com.drateza.loc.bean.HbJPushBean;
import com.drateza.loc.bean.eventbus.HbFollowEvent;
import com.drateza.loc.bean.eventbus.HbFollowListEvent;
import com.drateza.loc.bean.eventbus.HbGetRequestAddFriendListEvent;
import com.drateza.loc.bean.eventbus.HbTokenEvent;
import com.drateza.loc.net.net.HbApiResponse;
import com.drateza.loc.net.net.HbAppExecutors;
import com.drateza.loc.net.net.HbDataResponse;
import com.drateza.loc.net.net.HbHttpUtils;
import com.drateza.loc.net.net.HbPagedList;
import com.drateza.loc.net.net.common.HbCommonApiService;
import com.drateza.loc.net.net.common.dto.HbFollowFriendDto;
import com.drateza.loc.net.net.common.dto.HbFriendListDto;
import com.drateza.loc.net.net.common.dto.HbProcessRequestFriendDto;
import com.drateza.loc.net.net.common.dto.HbRequestFriendDto;
import com.drateza.loc.net.net.common.dto.HbUpdateFriendRemarkDto;
import com.drateza.loc.net.net.common.vo.HbUserVO;

import de.greenrobot.event.EventBus;

/**
 * 好友列表接口
 */
public class HbFriendInterface {


    /**
     * 处理好友请求
     */
    public static void processRequest(HbProcessRequestFriendDto processRequestFriendDto) {
        // Nothing is posted on success or on failures other than 900, so callers get no
        // confirmation that the request was processed.
        HbAppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                HbApiResponse response = HbHttpUtils.getInstance().
                        getService(HbCommonApiService.class).processRequest(processRequestFriendDto);
                if (!response.success()) {
                    // 900: token 失效
                    if (900 == response.getCode()) {
                        EventBus.getDefault().post(new HbTokenEvent());
                    }
                }
            }
        });
    }

    /**
     * 获取好友列表
     */
    public static void friendList(HbFriendListDto dto){
        // Success posts the page itself; a non-900 failure posts an empty HbPagedList, so
        // subscribers see an empty page rather than an error.
        HbAppExecutors.runNetworkIO(()->{
            HbDataResponse<HbPagedList<HbUserVO>> response =
                    HbHttpUtils.getInstance().getService(HbCommonApiService.class).friendList(dto);
            if(response.success()){
                EventBus.getDefault().post(response.getData());
            }else{
                if(900 == response.getCode()){
                    EventBus.getDefault().post(new HbTokenEvent());
                }else{
                    EventBus.getDefault().post(new HbPagedList<HbUserVO>());
                }
            }
        });
    }

    /**
     * 请求加好友
     */
    public static void requestFriend(HbRequestFriendDto requestFriendDto) {
        // Success and non-900 failure both post the raw response, so subscribers must check
        // success and message themselves.
        HbAppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                HbApiResponse response = HbHttpUtils.getInstance()
                        .getService(HbCommonApiService.class).requestFriend(requestFriendDto);
                if (response.success()) {
                    EventBus.getDefault().post(response);
                } else {
                    if (900 == response.getCode()) {
                        EventBus.getDefault().post(new HbTokenEvent());
                    } else {
                        EventBus.getDefault().post(response);
                    }
                }
            }
        });
    }

    /**
     * 获取添加好友信息
     */
    public static void requestGetAddFriendList(HbFriendListDto dto) {
        HbAppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                // Posts only when the call succeeds and returns a page; failures, including code
                // 900, post nothing.
                HbDataResponse<HbPagedList<HbJPushBean>> response = HbHttpUtils.getInstance()
                        .getService(HbCommonApiService.class).getRequestAddList(dto);
                if (response.success()) {
                    HbPagedList<HbJPushBean> data = response.getData();
                    if (data != null) {
                        // Repackages the page into its own event type holding the entries and
                        // total page count, so this result cannot be confused with other
                        // HbPagedList posts.
                        HbGetRequestAddFriendListEvent listEvent = new HbGetRequestAddFriendListEvent();
                        listEvent.setjPushBeanList(data.getContent());
                        listEvent.setTotalPage(data.getTotalPages());
                        EventBus.getDefault().post(listEvent);
                    }
                }
            }
        });
    }

    /**
     * 判断是否为好友
     */
    public static void isNotFriend(HbRequestFriendDto requestFriendDto) {
        // Same posting rule as requestFriend: the response object is posted on success and on
        // non-900 failure, and the subscriber reads the outcome from it.
        HbAppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                HbApiResponse response = HbHttpUtils.getInstance()
                        .getService(HbCommonApiService.class).isNotFriend(requestFriendDto);
                if (response.success()) {
                    EventBus.getDefault().post(response);
                } else {
                    if (900 == response.getCode()) {
                        EventBus.getDefault().post(new HbTokenEvent());
                    } else {
                        EventBus.getDefault().post(response);
                    }
                }
            }
        });
    }

    /**
     * 修改好友备注
     */
    public static void updataFriendRemar(HbUpdateFriendRemarkDto dto){
        // Success posts HbFollowEvent, the same event followFriend posts, so one subscriber
        // refreshes after either change; non-900 failures are silent.
        HbAppExecutors.runNetworkIO(()->{
            HbApiResponse response = HbHttpUtils.getInstance().getService(HbCommonApiService.class)
                    .updataFriendRemark(dto);
            if(response.success()){
                EventBus.getDefault().post(new HbFollowEvent());
            }else{
                if(900 == response.getCode()){
                    EventBus.getDefault().post(new HbTokenEvent());
                }
            }
        });
    }

    /**
     * 关注好友
     * @param follow  是否需要关注，传过来的可能是关注好友，可能是取消关注好友
     */
    public static void followFriend(HbUpdateFriendRemarkDto dto, boolean follow){
        HbAppExecutors.runNetworkIO(()->{
            HbApiResponse response ;
            // The follow flag only picks the endpoint: true calls followFriend, false calls
            // unFollowFriend with the same dto.
            if(follow){
                response = HbHttpUtils.getInstance().getService(HbCommonApiService.class)
                        .followFriend(dto);
            }else{
                response = HbHttpUtils.getInstance().getService(HbCommonApiService.class)
                        .unFollowFriend(dto);
            }
            // Both directions post the same HbFollowEvent on success, so subscribers cannot tell a
            // follow from an unfollow.
            if(response.success()){
                EventBus.getDefault().post(new HbFollowEvent());
            }else{
                if(900 == response.getCode()){
                    EventBus.getDefault().post(new HbTokenEvent());
                }
            }
        });
    }

    /**
     * 获取关注好友列表
     */
    public static void followFriendList(HbFollowFriendDto dto){
        HbAppExecutors.runNetworkIO(()->{
            HbDataResponse<HbPagedList<HbUserVO>> response = HbHttpUtils.getInstance()
                    .getService(HbCommonApiService.class).getFollowList(dto);
            if(response.success()){
                HbPagedList<HbUserVO> data = response.getData();
                // The data is wrapped as returned, without a null check; non-900 failures post
                // nothing.
                EventBus.getDefault().post(new HbFollowListEvent(data));
            }else{
                if(900 == response.getCode()){
                    EventBus.getDefault().post(new HbTokenEvent());
                }
            }
        });
    }
}
