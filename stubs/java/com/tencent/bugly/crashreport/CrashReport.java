// Stand-in for Bugly's CrashReport (com.tencent.bugly:crashreport). The served AAR cannot run under
// Robolectric: at init it posts to its own servers, and its crash handler runs logcat and then ends
// the whole JVM. Like the SDK's init, it takes the app id once and reports every uncaught exception
// (to the log) before the handler that was there before it runs.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";

    private static boolean initialized;

    /**
     * Ignores context and isDebug, unlike Bugly's init, which needs the context and logs verbosely
     * when isDebug is set.
     */
    public static synchronized void initCrashReport(Context context, String appId, boolean isDebug) {
        if (initialized) {
            return;
        }
        initialized = true;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e(TAG, "crash in " + thread.getName() + " (app " + appId + ")", e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
