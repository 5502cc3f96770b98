/*
 * Sends the WeChat refresh broadcast after signing in with a config that supplies an app id. The
 * SDK's log lines then show that the receiver created the API with that id and tried to register
 * it. The signature-check failure logged last is the expected end on a test device.
 */
package com.drateza.loc.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.drateza.loc.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The real WeChat SDK: registerApp first checks that a genuinely signed WeChat is installed, which no
 * Robolectric device has, so its log is what can be observed.
 */
public class HbAppRegisterTest extends AppTestBase {
    @Test
    public void wechatRefreshRegistersTheCachedAppId() {
        // The app id comes from the backend config, so it must be set before signIn for the
        // signed-in session to hold it.
        server.setConfig("wxappId", "wx1234567890abcdef");
        signIn("13800000001", "123456");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // The broadcast is delivered on the main looper, so idle runs the receiver before the logs
        // are read.
        idle();
        assertEquals(List.of("createWXAPI, appId = wx1234567890abcdef, checkSignature = true",
                "createWXAPI, appId = wx1234567890abcdef, checkSignature = true, launchMode = 2"), logs("MicroMsg.PaySdk.WXFactory"));
        assertEquals(List.of("<init>, appId = wx1234567890abcdef, checkSignature = true, launchMode = 2",
                "register app failed for wechat app signature check failed"), logs("MicroMsg.SDK.WXApiImplV10"));
    }

    /**
     * Returns the messages logged under one tag, in logging order.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
