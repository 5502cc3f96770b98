/*
 * Wraps three account calls to HbCommonApiService: plain registration, registration with an SMS
 * code, and sending an SMS code. Each method passes its request to HbAppExecutors.runNetworkIO and
 * returns at once. Results come back only as EventBus posts, so callers must subscribe to
 * HbRegisterResponseBean, HbTokenEvent or SendSmsCodeEvent before calling. The two register
 * methods reply the same way: success gives a head with result code "0", code 900 gives an
 * HbTokenEvent, and any other failure gives a head holding only the server message.
 */
package com.drateza.loc.ui.activity.InterfaceManager;

import com.drateza.loc.bean.eventbus.HbTokenEvent;
import com.drateza.loc.bean.eventbus.SendSmsCodeEvent;
import com.drateza.loc.net.HbRegisterResponseBean;
import com.drateza.loc.net.HbResponseHeadBean;
import com.drateza.loc.net.net.HbApiResponse;
import com.drateza.loc.net.net.HbAppExecutors;
import com.drateza.loc.net.net.HbHttpUtils;
import com.drateza.loc.net.net.common.HbCommonApiService;
import com.drateza.loc.net.net.common.dto.HbRegisterUserDto;
import com.drateza.loc.net.net.common.dto.RegisterBySmsCodeDto;
import com.drateza.loc.net.net.common.dto.SendSmsCodeDto;

import de.greenrobot.event.EventBus;

public class HbRegisterInterface {
    /**
     * 用户注册
     *
     * @param userName 用户名
     * @param password 用户密码
     */
    public static void loadRegister(String userName, String password) {
        HbAppExecutors.runNetworkIO(() -> {
            HbApiResponse result = HbHttpUtils.getInstance().
                    getService(HbCommonApiService.class).register(new HbRegisterUserDto(userName, password));
            // Success is signalled only by result code "0" in the head. A subscriber should test
            // that code to tell success from failure, because failure heads carry a message and
            // leave the code unset.
            if (result.success())
                EventBus.getDefault().post(new HbRegisterResponseBean().setHead(new HbResponseHeadBean().setResultCode("0")));
            else {
                // Code 900 produces no register response at all, only an HbTokenEvent, so a screen
                // waiting for HbRegisterResponseBean gets nothing in that case.
                if (900 == result.getCode())
                    EventBus.getDefault().post(new HbTokenEvent());
                else
                    EventBus.getDefault().post(new HbRegisterResponseBean().setHead(new HbResponseHeadBean().setResultMsg(result.getMessage())));
            }
        });
    }

    /**
     * 用户注册
     *
     * @param userName 用户名
     * @param password 用户密码
     */
    public static void loadSmsCodeRegister(String userName, String password, String smsCode) {
        HbAppExecutors.runNetworkIO(() -> {
            // userName is passed as both the first and the third argument of RegisterBySmsCodeDto,
            // so those two fields always match; smsCode goes last.
            HbApiResponse result = HbHttpUtils.getInstance().
                    getService(HbCommonApiService.class).registerBySmsCode(new RegisterBySmsCodeDto(userName, password, userName, smsCode));
            if (result.success())
                EventBus.getDefault().post(new HbRegisterResponseBean().setHead(new HbResponseHeadBean().setResultCode("0")));
            else {
                if (900 == result.getCode())
                    EventBus.getDefault().post(new HbTokenEvent());
                else
                    EventBus.getDefault().post(new HbRegisterResponseBean().setHead(new HbResponseHeadBean().setResultMsg(result.getMessage())));
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param userName :phone
     */
    public static void sendSms(String userName) {
        HbAppExecutors.runNetworkIO(() -> {
            HbApiResponse result = HbHttpUtils.getInstance().
                    getService(HbCommonApiService.class).sendSmsCode(new SendSmsCodeDto(userName));
            // Unlike the register methods, the whole response is forwarded unchanged whether it
            // succeeded or not, so the subscriber decides what a failure means.
            EventBus.getDefault().post(new SendSmsCodeEvent(result));
        });
    }
}
