/*
 * Holds process-wide state for the app. onCreate publishes the application as appContext and
 * starts the map SDK unless the first-start flag is still set. A synchronized list tracks open
 * activities so that exitApp can finish them all. Activities call addActivity and removeActivity
 * themselves, and the list keeps a strong reference to each one until it is removed.
 */
package com.drateza.loc;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.drateza.loc.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Application class: keeps the static application context and the list of open activities.
 */
public class HbMyApplication extends Application {

    /**
     * The application, used as the Context of the static helpers. Set in onCreate.
     */
    public static HbMyApplication appContext;

    /**
     * Every access locks this list's own monitor, because exitApp may run off the main thread.
     */
    private static final List<Activity> activityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // On the first start the map SDK waits for the user's consent (HbWelcomeActivity calls
        // initMap then); later starts initialise it here.
        if (!(Boolean) SPUtils.getParam("sp_is_first", true)) {
            initMap();
        }
    }

    /**
     * Initialises the Baidu map SDK.
     */
    public void initMap() {
        SDKInitializer.initialize(this);
    }

    public static void addActivity(Activity activity) {
        synchronized (activityList) {
            activityList.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        synchronized (activityList) {
            activityList.remove(activity);
        }
    }

    /**
     * Finishes every open activity. Callers on a worker thread get the finishing done on the main
     * thread.
     */
    public static void exitApp() {
        final List<Activity> activities;
        synchronized (activityList) {
            // The list is copied and cleared under the lock so the activities can be finished
            // outside it. Adds or removes from other threads then neither block nor disturb the
            // loop, and a later removeActivity for an activity that was already cleared finds
            // nothing and does nothing.
            activities = new ArrayList<>(activityList);
            activityList.clear();
        }
        Runnable finishAll = () -> {
            for (Activity activity : activities) {
                activity.finish();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            finishAll.run();
        } else {
            new Handler(Looper.getMainLooper()).post(finishAll);
        }
    }
}
