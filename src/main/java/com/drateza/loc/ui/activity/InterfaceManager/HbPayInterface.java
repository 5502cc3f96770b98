/*
 * Both methods run on the network pool and report only through EventBus, never by return value.
 * getProductList posts a List of products. pay sends confirmOrder; when it succeeds, it hands the
 * order to HbPayDao, which posts HbPayEvent. A failed order is reported with the same event type,
 * so the pay screen listens for one event type whatever the outcome.
 */
package com.drateza.loc.ui.activity.InterfaceManager;

import android.app.Activity;

import com.drateza.loc.bean.eventbus.HbPayEvent;
import com.drateza.loc.net.HbPayDao;
import com.drateza.loc.net.net.HbAppExecutors;
import com.drateza.loc.net.net.HbDataResponse;
import com.drateza.loc.net.net.HbHttpUtils;
import com.drateza.loc.net.net.common.HbCommonApiService;
import com.drateza.loc.net.net.common.dto.HbConfirmOrderDto;
import com.drateza.loc.net.net.common.dto.HbProductListDto;
import com.drateza.loc.net.net.common.vo.HbConfirmOrderVO;
import com.drateza.loc.net.net.common.vo.HbProductVO;
import com.drateza.loc.net.net.constants.HbFeatureEnum;
import com.drateza.loc.net.net.constants.HbPayTypeEnum;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付接口
 */
public class HbPayInterface {

    /**
     * 获取产品列表. Subscribers always get a list: the products on success, an empty list otherwise.
     */
    public static void getProductList() {
        HbAppExecutors.runNetworkIO(() -> {
            HbDataResponse<List<HbProductVO>> response = HbHttpUtils.getInstance()
                    .getService(HbCommonApiService.class).productList(new HbProductListDto(HbFeatureEnum.LOCATION));
            // Subscribers are matched by the posted object's type. A successful reply posts the
            // list Gson built, and a failure posts an ArrayList, so a subscriber should take List,
            // not a concrete class.
            EventBus.getDefault().post(response.success() ? response.getData() : new ArrayList<HbProductVO>());
        });
    }

    /**
     * 下单并支付. A confirmed order goes to HbPayDao, which posts HbPayEvent with the outcome; a
     * refused order posts a failed HbPayEvent with the server's message.
     */
    public static void pay(Activity activity, HbProductVO product, HbPayTypeEnum payType, String phone) {
        HbAppExecutors.runNetworkIO(() -> {
            // Blocks this worker thread until the reply or a failure comes back. The product id is
            // read here, on the worker thread.
            HbDataResponse<HbConfirmOrderVO> response = HbHttpUtils.getInstance()
                    .getService(HbCommonApiService.class)
                    .confirmOrder(new HbConfirmOrderDto(product.getId(), payType, phone));
            // A request that got no server answer also lands in the else branch, with the code -1
            // message from HbHttpUtils.
            if (response.success()) {
                // The activity is handed to the HbPayDao singleton before pay runs on it, so pay
                // always finds the activity of this call.
                HbPayDao.getInstance().setActivity(activity);
                HbPayDao.getInstance().pay(payType, response.getData());
            } else {
                // The message is the server's own text, or the HbHttpUtils network or server error
                // text when the request failed.
                EventBus.getDefault().post(new HbPayEvent().setSucceed(false).setMsg(response.getMessage()));
            }
        });
    }
}
