// Stand-in for Umeng's UMConfigure (com.umeng.commonsdk, umeng common 9.5.2). The served jar cannot run
// on a JVM: its classes are Java 7 class files without stack map frames, so loading UMConfigure fails
// with a VerifyError under Robolectric. Like the SDK's init, it takes the app key and channel once,
// after the user's consent, and logs them; there is no statistics service here.
package com.umeng.commonsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String TAG = "UMConfigure";

    /**
     * Ignores context, deviceType and pushSecret, which Umeng's init uses to set up its SDK.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        if (TextUtils.isEmpty(appkey)) {
            Log.e(TAG, "init: no app key");
            return;
        }
        Log.i(TAG, "init: " + appkey + " / " + channel);
    }
}
