/*
 * Shows toasts through the application context. A toast runs directly when the caller is already
 * on the main thread and is otherwise posted to one shared main-looper Handler.
 */
package com.drateza.loc.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts. They are shown on the main looper, so any thread may call these.
 */
public class T {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShort(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    public static void show(Context context, String message, int duration) {
        // Using the application context means a toast posted for later holds no activity that may
        // have been finished by the time it runs.
        final Context appContext = context.getApplicationContext();
        Runnable toast = () -> Toast.makeText(appContext, message, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            MAIN.post(toast);
        }
    }
}
