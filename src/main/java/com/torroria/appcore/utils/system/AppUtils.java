/*
 * Holds the application context in a static field set by init(), and answers version queries from
 * the package manager. init must run before the other methods, which read context directly.
 */
package com.torroria.appcore.utils.system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

/**
 * The application context and facts about the installed app.
 */
public final class AppUtils {
    /** Read as AppUtils.context from Kotlin; getContext() gives the same. */
    public static Context context;

    private AppUtils() {
    }

    public static void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        // The application context lives as long as the process, so keeping it in a static field
        // does not hold an activity.
        context = app != null ? app : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static Resources getResource() {
        return context.getResources();
    }

    public static String versionName() {
        PackageInfo info = packageInfo();
        // Returns an empty string rather than null when the package info or its versionName is
        // missing.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public static int versionCode() {
        PackageInfo info = packageInfo();
        // Returns 0 when the package lookup failed.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
