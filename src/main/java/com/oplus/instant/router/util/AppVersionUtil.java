package com.oplus.instant.router.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersionUtil {

    /**
     * The instant (quick app) platform that answers route calls.
     */
    public static final String PLATFORM_PACKAGE = "com.nearme.instant.platform";

    /**
     * The platform's version code, or -1 when it is not installed.
     */
    public static int getVersionCode(Context context) {
        try {
            // Flags 0: only the base package info is needed to read the version code.
            return context.getPackageManager().getPackageInfo(PLATFORM_PACKAGE, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing platform maps to -1 instead of throwing, so callers can compare versions
            // directly.
            return -1;
        }
    }
}
