/*
 * Runs the welcome flow's background work: passing the asset name phone.db to AssetsDBHelp.copyDB,
 * logging in, and fetching the default configuration. Each call runs through
 * HbAppExecutors.runNetworkIO and reports back through EventBus instead of a return value. Login
 * also writes to HbCacheUtils before it posts, so code that reads the cached login data after an
 * HbAutoLoginEvent sees state that matches that event.
 */
package com.drateza.loc.ui.activity.InterfaceManager;

import com.drateza.loc.HbMyApplication;
import com.drateza.loc.bean.eventbus.ConfingEvent;
import com.drateza.loc.bean.eventbus.HbAutoLoginEvent;
import com.drateza.loc.net.net.HbAppExecutors;
import com.drateza.loc.net.net.HbBaseDto;
import com.drateza.loc.net.net.HbCacheUtils;
import com.drateza.loc.net.net.HbDataResponse;
import com.drateza.loc.net.net.HbHttpUtils;
import com.drateza.loc.net.net.common.HbCommonApiService;
import com.drateza.loc.net.net.common.dto.HbRegisterUserDto;
import com.drateza.loc.net.net.common.vo.HbLoginVO;
import com.drateza.loc.util.AssetsDBHelp;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class HbWelecomeInterface {

    /**
     * 创建数据库
     */
    public static void newDeviceUser(){
        // Posts no event, so callers cannot tell when the copy has finished; it only runs the copy
        // on the network IO executor with the application context.
        HbAppExecutors.runNetworkIO(()-> AssetsDBHelp.copyDB(HbMyApplication.appContext,"phone.db"));
    }
    /**
     * 账号登录
     *
     * @param userName
     * @param password
     */
    public static void login(String userName, String password) {
        HbAppExecutors.runNetworkIO(() -> {
            HbDataResponse<HbLoginVO> bean = HbHttpUtils.getInstance().
                    getService(HbCommonApiService.class).login(new HbRegisterUserDto(userName, password));
            // Credentials are cached only after a successful login, so a failed attempt leaves any
            // earlier saved user name and password in place.
            if (bean.success()) {
                HbCacheUtils.setLoginData(bean.getData());
                HbCacheUtils.setUserNamePassword(userName, password);
                EventBus.getDefault().post(new HbAutoLoginEvent().setSuccess(true));
            } else {
                // On failure the cached login data is replaced by an empty HbLoginVO, so data from
                // an earlier session does not outlive a failed login.
                HbCacheUtils.setLoginData(new HbLoginVO());
                EventBus.getDefault().post(new HbAutoLoginEvent().setSuccess(false));
            }
        });
    }

    /**
     * 获取默认配置
     */
    public static void getConfig() {
        HbAppExecutors.runNetworkIO(() -> {
            HbDataResponse<Map<String, String>> bean = HbHttpUtils.getInstance().
                    getService(HbCommonApiService.class).configs(new HbBaseDto());
            // Both branches post the same ConfingEvent carrying the full response, so the
            // subscriber must call success() itself to tell a failed fetch apart.
            if (bean.success()) {
                EventBus.getDefault().post(new ConfingEvent(bean));
            } else {
                EventBus.getDefault().post(new ConfingEvent(bean));
            }
        });
    }
}
