// Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi): keeps the application Context
// that the map stand-ins need (BitmapDescriptorFactory decodes resources through it).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context appContext;

    /** Keeps the application context; call once before any map object is used. */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context given to initialize; throws when initialize was not called. */
    public static Context getContext() {
        if (appContext == null) {
            throw new IllegalStateException("SDKInitializer.initialize(Context) was not called");
        }
        return appContext;
    }
}
