/*
 * Sends a payment to the Alipay or WeChat SDK according to its pay type and reports the result on
 * EventBus as an HbPayEvent carrying the order number. It is a single shared instance, and its
 * activity field must be set before pay because both SDKs start from that activity. Alipay's
 * answer comes back synchronously inside pay, while WeChat only starts the payment.
 */
package com.drateza.loc.net;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.drateza.loc.bean.eventbus.HbPayEvent;
import com.drateza.loc.net.net.HbCacheUtils;
import com.drateza.loc.net.net.common.vo.HbConfirmOrderVO;
import com.drateza.loc.net.net.constants.HbPayTypeEnum;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * Hands a confirmed order to the pay service of its pay type and posts HbPayEvent with the outcome.
 * HbPayInterface.pay sets the activity and calls pay on a network thread; the pay screen clears
 * the activity when it is destroyed.
 */
public class HbPayDao {

    private static final HbPayDao instance = new HbPayDao();

    private Activity activity;

    private HbPayDao() {
    }

    public static HbPayDao getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pay types other than the two below fall through the switch and post no event.
     */
    public void pay(HbPayTypeEnum payType, HbConfirmOrderVO order) {
        switch (payType) {
            case ALIPAY_APP:
                aliPay(order);
                break;
            case WXPAY_APP:
                wxPay(order);
                break;
        }
    }

    /**
     * payV2 blocks until the pay service answers. resultStatus 9000 means paid.
     */
    private void aliPay(HbConfirmOrderVO order) {
        Map<String, String> result = new PayTask(activity).payV2(order.getPayInfo(), true);
        boolean succeed = "9000".equals(result.get("resultStatus"));
        String memo = result.get("memo");
        // For example, status 9000 gives 支付成功. Any other status gives 支付未完成 when the memo is
        // missing or empty, and the memo itself otherwise.
        String msg = succeed ? "支付成功" : (memo == null || memo.isEmpty() ? "支付未完成" : memo);
        EventBus.getDefault().post(new HbPayEvent().setSucceed(succeed).setOrderNo(order.getOrderNo()).setMsg(msg));
    }

    /**
     * payInfo holds WeChat's app-pay parameters as JSON (appid, partnerid, prepayid, package,
     * noncestr, timestamp, sign). WeChat reports the result to the app's wxapi.WXPayEntryActivity,
     * which the app does not have, so a started WeChat payment posts no HbPayEvent.
     */
    private void wxPay(HbConfirmOrderVO order) {
        // The app id comes from the cached login config, so a login must have been cached. The
        // same id creates the API, is registered, and is sent in the request.
        String appId = HbCacheUtils.getLoginData().getConfig("wxappId", "");
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        // This is checked first, so a device without WeChat gets a failure event at once instead
        // of a request that nothing receives.
        if (!api.isWXAppInstalled()) {
            EventBus.getDefault().post(new HbPayEvent().setSucceed(false).setOrderNo(order.getOrderNo()).setMsg("未安装微信"));
            return;
        }
        api.registerApp(appId);
        JsonObject info = JsonParser.parseString(order.getPayInfo()).getAsJsonObject();
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = info.get("partnerid").getAsString();
        req.prepayId = info.get("prepayid").getAsString();
        req.packageValue = info.get("package").getAsString();
        req.nonceStr = info.get("noncestr").getAsString();
        req.timeStamp = info.get("timestamp").getAsString();
        req.sign = info.get("sign").getAsString();
        // A false return means the request did not reach WeChat, and that is the only failure
        // reported from here.
        if (!api.sendReq(req)) {
            EventBus.getDefault().post(new HbPayEvent().setSucceed(false).setOrderNo(order.getOrderNo()).setMsg("微信支付启动失败"));
        }
    }
}
