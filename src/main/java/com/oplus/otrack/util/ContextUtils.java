/*
 * Reads details of the running app from its Context. Only the version name falls back to "", both
 * when the package manager has no entry and when the manifest gives no version name.
 */
package com.oplus.otrack.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's package name, version name and label; "" when unknown.
 */
public class ContextUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A manifest without versionName yields null here, which is turned into "".
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
