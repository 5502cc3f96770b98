// Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi): keeps the application Context
// that the map stand-ins need (BitmapDescriptorFactory decodes resources through it).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context appContext;

    /** Keeps the application context (HbMyApplication passes itself) before any map object is used. */
    public static void initialize(Context context) {
        appContext = context;
    }

    /** The context given to initialize. */
    public static Context getContext() {
        return appContext;
    }
}
