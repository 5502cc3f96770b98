/*
 * Declares the Retrofit endpoints the client calls on one web service. Every method is an HTTP
 * POST, and each path starts with a slash, so Retrofit resolves it against the host of the base
 * URL and drops any path the base URL has. Each method sends one DTO from the dto package as its
 * body, except the two upload methods, which send one multipart part. Calls with no payload return
 * HbApiResponse, and calls with a payload return HbDataResponse typed with it. downloadFile is the
 * exception, so the other return types rely on the call adapter the Retrofit instance is built
 * with.
 */
package com.drateza.loc.net.net.common;

import com.drateza.loc.bean.HbJPushBean;
import com.drateza.loc.net.net.HbApiResponse;
import com.drateza.loc.net.net.HbBaseDto;
import com.drateza.loc.net.net.HbDataResponse;
import com.drateza.loc.net.net.HbPagedList;
import com.drateza.loc.net.net.common.dto.AskForFriendLocationDto;
import com.drateza.loc.net.net.common.dto.DeleteUserBySelfDto;
import com.drateza.loc.net.net.common.dto.HbAddLocationDto;
import com.drateza.loc.net.net.common.dto.HbApplicationDto;
import com.drateza.loc.net.net.common.dto.HbChangePasswordDto;
import com.drateza.loc.net.net.common.dto.HbConfirmOrderDto;
import com.drateza.loc.net.net.common.dto.HbDeleteFriendDto;
import com.drateza.loc.net.net.common.dto.HbDownloadFileDto;
import com.drateza.loc.net.net.common.dto.HbFollowFriendDto;
import com.drateza.loc.net.net.common.dto.HbFriendListDto;
import com.drateza.loc.net.net.common.dto.HbLastLocationDto;
import com.drateza.loc.net.net.common.dto.HbOrderStatusDto;
import com.drateza.loc.net.net.common.dto.HbProcessRequestFriendDto;
import com.drateza.loc.net.net.common.dto.HbProductListDto;
import com.drateza.loc.net.net.common.dto.HbQueryLocationHistoryDto;
import com.drateza.loc.net.net.common.dto.HbRegisterUserDto;
import com.drateza.loc.net.net.common.dto.HbRequestFriendDto;
import com.drateza.loc.net.net.common.dto.HbUpdateFriendRemarkDto;
import com.drateza.loc.net.net.common.dto.IsCityFreeDto;
import com.drateza.loc.net.net.common.dto.IsUserLocationSharedDto;
import com.drateza.loc.net.net.common.dto.RegisterBySmsCodeDto;
import com.drateza.loc.net.net.common.dto.ReplyAskForFriendLocationDto;
import com.drateza.loc.net.net.common.dto.SendSmsCodeDto;
import com.drateza.loc.net.net.common.dto.SetSharingLocationDto;
import com.drateza.loc.net.net.common.vo.HbConfirmOrderVO;
import com.drateza.loc.net.net.common.vo.HbLocationHistory;
import com.drateza.loc.net.net.common.vo.HbLoginVO;
import com.drateza.loc.net.net.common.vo.HbOrderVO;
import com.drateza.loc.net.net.common.vo.HbProductVO;
import com.drateza.loc.net.net.common.vo.HbUserFeatureVO;
import com.drateza.loc.net.net.common.vo.HbUserVO;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit.create builds the implementation from these annotations, so a path or return type here
 * is checked against the server only at runtime, never by the compiler.
 */
public interface HbCommonApiService {
    /**
     * Only this method returns a Call. Nothing is sent until execute or enqueue runs, and the
     * reply is the raw ResponseBody rather than a converted object, so the caller reads the bytes
     * and must close it.
     */
    @POST("/xly/webcloud/file/download")
    Call<ResponseBody> downloadFile(@Body HbDownloadFileDto req);


    /**
     * Returns a bare HbApiResponse, unlike registerLogin and login, whose replies carry an
     * HbLoginVO.
     */
    @POST("/xly/webcloud/user/register_by_sms_code")
    HbApiResponse registerBySmsCode(@Body RegisterBySmsCodeDto req);

    /**
     * Sends only a phone number, wrapped in SendSmsCodeDto.
     */
    @POST("/xly/webcloud/user/send_register_sms_code")
    HbApiResponse sendSmsCode(@Body SendSmsCodeDto req);


    /**
     * register, registerLogin and login all post the same HbRegisterUserDto of userName and
     * password; only register answers without a payload.
     */
    @POST("/xly/webcloud/user/register")
    HbApiResponse register(@Body HbRegisterUserDto req);

    @POST("/xly/webcloud/user/register_login")
    HbDataResponse<HbLoginVO> registerLogin(@Body HbRegisterUserDto hbRegisterUserDto);

    @POST("/xly/webcloud/user/login")
    HbDataResponse<HbLoginVO> login(@Body HbRegisterUserDto req);

    /**
     * The current and the new password travel together in one HbChangePasswordDto.
     */
    @POST("/xly/webcloud/user/change_password")
    HbApiResponse changePassword(@Body HbChangePasswordDto req);

    /**
     * HbApplicationDto declares no fields of its own, so the body holds only what HbBaseDto holds,
     * with application filled in when the one-argument constructor is used.
     */
    @POST("/xly/webcloud/deviceuser/newuser")
    HbApiResponse newDeviceUser(@Body HbApplicationDto req);

    /**
     * The body adds just a password to the HbBaseDto fields.
     */
    @POST("/xly/webcloud/user/delete_user_by_self")
    HbApiResponse deleteUserBySelf(@Body DeleteUserBySelfDto req);


    /**
     * Sends the part under the form name the part itself carries ("file"). The Long payload
     * matches the long type of HbDownloadFileDto.fileId.
     */
    @POST("/xly/webcloud/file/upload_forever")
    @Multipart
    HbDataResponse<Long> uploadFileForever(@Part MultipartBody.Part file);

    /**
     * Sends the same single-part multipart form as uploadFileForever to the other upload path,
     * with the same Long payload type.
     */
    @POST("/xly/webcloud/file/upload")
    @Multipart
    HbDataResponse<Long> uploadFile(@Part MultipartBody.Part file);


    /**
     * 设置是否分享位置信息
     */
    @POST("/xly/webcloud/location/set_sharing_my_location")
    HbApiResponse setShareMyLocation(@Body SetSharingLocationDto req);

    /**
     * 添加位置信息
     */
    @POST("/xly/webcloud/location/add_location")
    HbApiResponse addLocation(@Body HbAddLocationDto req);

    /**
     * 请求好友的位置信息
     */
    @POST("/xly/webcloud/location/ask_for_friend_location")
    HbApiResponse askForFriendLocation(@Body AskForFriendLocationDto req);

    /**
     * 请求好友位置回复
     */
    @POST("/xly/webcloud/location/reply_ask_for_friend_location")
    HbApiResponse replyAskForFriendLocation(@Body ReplyAskForFriendLocationDto req);


    /**
     * 查询位置历史
     */
    @POST("/xly/webcloud/location/history")
    HbDataResponse<HbPagedList< HbLocationHistory >> history(@Body HbQueryLocationHistoryDto req);
    /**
     * 请求某个用户最后的位置信息
     */
    @POST("/xly/webcloud/location/last_location")
    HbDataResponse< HbLocationHistory > lastLocation(@Body HbLastLocationDto req);

    /**
     * Reuses HbLastLocationDto, the body lastLocation sends, but the reply carries no location.
     */
    @POST("/xly/webcloud/location/update_location_time")
    HbApiResponse updateLocationTime(@Body HbLastLocationDto req);

    /**
     * The payload is a Boolean wrapper, so unboxing a null value into a boolean throws
     * NullPointerException.
     */
    @POST("/xly/webcloud/location/is_user_location_shared")
    HbDataResponse< Boolean > isUserLocationShared(@Body IsUserLocationSharedDto req);

    /**
     * 好友请求
     */
    @POST("/xly/webcloud/friend/request_friend")
    HbApiResponse requestFriend(@Body HbRequestFriendDto req);

    /**
     * 查询请求添加的好友
     */
    @POST("/xly/webcloud/friend/request_list")
    HbDataResponse<HbPagedList<HbJPushBean>> getRequestAddList(@Body HbFriendListDto req);

    /**
     * 是否不是好友
     */
    @POST("/xly/webcloud/friend/is_not_friend")
    HbApiResponse isNotFriend(@Body HbRequestFriendDto req);



    /**
     * 删除好友
     */
    @POST("/xly/webcloud/friend/delete_friend")
    HbApiResponse deleteFriend(@Body HbDeleteFriendDto req);

    /**
     * 查询好友列表
     */
    @POST("/xly/webcloud/friend/friend_list")
    HbDataResponse<HbPagedList<HbUserVO>> friendList(@Body HbFriendListDto req);

    /**
     * 更改备注
     */
    @POST("/xly/webcloud/friend/update_remark")
    HbApiResponse updataFriendRemark(@Body HbUpdateFriendRemarkDto req);

    /**
     * 处理添加请求
     */
    @POST("/xly/webcloud/friend/process_request")
    HbApiResponse processRequest(@Body HbProcessRequestFriendDto req);

    /**
     * 关注好友
     */
    @POST("/xly/webcloud/friend/add_follow")
    HbApiResponse followFriend(@Body HbUpdateFriendRemarkDto req);

    /**
     * Sends HbFollowFriendDto, which holds coordinates, a network name and an address rather than
     * a page index, yet the reply is paged like friendList's.
     */
    @POST("/xly/webcloud/friend/follow_list")
    HbDataResponse<HbPagedList<HbUserVO>> getFollowList(@Body HbFollowFriendDto req);


    /**
     * 取消关注好友
     */
    @POST("/xly/webcloud/friend/cancel_follow")
    HbApiResponse unFollowFriend(@Body HbUpdateFriendRemarkDto req);


    /**
     * 确认下单
     */
    @POST("/xly/webcloud/order/confirm_order")
    HbDataResponse<HbConfirmOrderVO> confirmOrder(@Body HbConfirmOrderDto req);

    /**
     * 查询订单状态
     */
    @POST("/xly/webcloud/order/order_status")
    HbDataResponse<HbOrderVO> orderStatus(@Body HbOrderStatusDto req);

    /**
     * 查询配置信息
     */
    @POST("/xly/webcloud/config/configs")
    HbDataResponse<Map<String, String>> configs(@Body HbBaseDto req);

    /**
     * 查询是否城市免费
     */
    @POST("/xly/webcloud/config/is_city_free")
    HbDataResponse<Boolean> isCityFree(@Body IsCityFreeDto req);


    /**
     * 查询功能关键字信息
     */
    @POST("/xly/webcloud/user/user_features")
    HbDataResponse<List<HbUserFeatureVO>> userFeatures(@Body HbBaseDto req);

    /**
     * 查询产品列表信息
     */
    @POST("/xly/webcloud/product/list")
    HbDataResponse<List<HbProductVO>> productList(@Body HbProductListDto req);
}
