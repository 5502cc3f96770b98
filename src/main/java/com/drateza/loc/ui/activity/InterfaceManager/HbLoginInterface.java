/*
 * Signs the user in on the network IO executor and reports the result as an HbLoginResponseBean on
 * EventBus. On success the returned login data and the entered credentials are cached before the
 * event is posted. A result code of "0" marks success; a failure event carries the server message
 * instead.
 */
package com.drateza.loc.ui.activity.InterfaceManager;

import com.drateza.loc.net.HbLoginResponseBean;
import com.drateza.loc.net.HbResponseHeadBean;
import com.drateza.loc.net.net.HbAppExecutors;
import com.drateza.loc.net.net.HbCacheUtils;
import com.drateza.loc.net.net.HbDataResponse;
import com.drateza.loc.net.net.HbHttpUtils;
import com.drateza.loc.net.net.common.HbCommonApiService;
import com.drateza.loc.net.net.common.dto.HbRegisterUserDto;
import com.drateza.loc.net.net.common.vo.HbLoginVO;

import de.greenrobot.event.EventBus;

public class HbLoginInterface {

    public static void login(String userName, String userPassWord) {
        HbAppExecutors.runNetworkIO(() -> {
            HbRegisterUserDto dto = new HbRegisterUserDto(userName,userPassWord);

            HbDataResponse<HbLoginVO> dataResponse = HbHttpUtils.getInstance().getService(HbCommonApiService.class)
                    .login(dto);

            if (dataResponse.success()) {

                // Cached before the event is posted, so a subscriber reacting to success can
                // already read the new login data.
                HbCacheUtils.setLoginData(dataResponse.getData());

                HbCacheUtils.setUserNamePassword(userName,userPassWord);

                // Success is signalled only by result code "0"; the failure event sets a message
                // and leaves the code unset.
                EventBus.getDefault().post(new HbLoginResponseBean().setHead(new HbResponseHeadBean().setResultCode("0")));
            } else {
                // A failed login replaces the cached login data with a new, empty HbLoginVO
                // instead of keeping the previous one.
                HbCacheUtils.setLoginData(new HbLoginVO());
                EventBus.getDefault().post(new HbLoginResponseBean().setHead(new HbResponseHeadBean().setResultMsg(dataResponse.getMessage())));
            }
        });
    }
}
