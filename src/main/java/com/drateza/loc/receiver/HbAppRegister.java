/*
 * On any broadcast it receives, builds a WeChat Open SDK API handle using the wxappId value from
 * cached login configuration and registers the app under that same id.
 */
package com.drateza.loc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drateza.loc.net.net.HbCacheUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class HbAppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Reads the app id from whatever login data is cached at the time the broadcast arrives.
        IWXAPI api = WXAPIFactory.createWXAPI(context,HbCacheUtils.getLoginData().getConfig("wxappId",""));
        api.registerApp(HbCacheUtils.getLoginData().getConfig("wxappId",""));
    }
}
