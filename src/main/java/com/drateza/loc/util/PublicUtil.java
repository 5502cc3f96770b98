/*
 * Reads facts about this app through HbMyApplication.appContext, which must be set before any
 * call. metadata and metaBoolean both go through metaData. HbHttpUtils takes its server URL from
 * metadata, and HbBaseDto takes the package name from getAppPackage.
 */
package com.drateza.loc.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.drateza.loc.HbMyApplication;

/**
 * Facts about the app itself: name, version, icon, package and manifest meta-data.
 */
public class PublicUtil {

    private static Context context() {
        return HbMyApplication.appContext;
    }

    /**
     * The application label.
     */
    public static String getAppName() {
        Context context = context();
        // loadLabel returns the label resource or the label text from the manifest.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The manifest meta-data value under key as text, or "" when absent.
     */
    public static String metadata(String key) {
        Bundle metaData = metaData();
        if (metaData == null) {
            return "";
        }
        Object value = metaData.get(key);
        // Values of any type become text. An integer meta-data value of 5 gives "5".
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * The manifest meta-data value under key as a boolean, false when absent.
     */
    public static boolean metaBoolean(String key) {
        Bundle metaData = metaData();
        if (metaData == null) {
            return false;
        }
        Object value = metaData.get(key);
        // A manifest value written as true or false is stored as a Boolean, and is returned as is.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Any other value is parsed as text, so "True" gives true and "1" gives false.
        return value != null && Boolean.parseBoolean(String.valueOf(value));
    }

    public static String getVersionName() {
        Context context = context();
        try {
            // The app's own package is always installed, so the catch below normally does not run.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The application icon's resource id.
     */
    public static int getIconDrawable() {
        // 0 when the manifest sets no application icon.
        return context().getApplicationInfo().icon;
    }

    public static String getAppPackage() {
        return context().getPackageName();
    }

    /**
     * True when the package pkg is installed.
     */
    public static boolean checkApkExist(String pkg) {
        try {
            // getPackageInfo throws NameNotFoundException for a package the system does not
            // return, so reaching the next line means the package was found.
            context().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static Bundle metaData() {
        Context context = context();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Null when the manifest declares no application meta-data, and both callers treat
            // that as an absent key.
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
