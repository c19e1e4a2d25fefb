package com.lannevel.union.sdk.utils;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Package checks for the apps the ads download.
 */
public final class PkgInstallUtils {
    /** Whether each downloaded package's download finished. */
    private static final Map<String, Boolean> downloads = new ConcurrentHashMap<>();

    private PkgInstallUtils() {
    }

    public static void cacheDownloadInfo(String packageName, boolean downloaded) {
        // ConcurrentHashMap rejects null keys, so a null name is dropped.
        if (packageName != null) {
            downloads.put(packageName, downloaded);
        }
    }

    public static boolean isAPKInstalled(String packageName) {
        try {
            // Any package the PackageManager cannot find counts as not installed.
            AdTool.getAdTool().getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether the ad of the source names an app's package: a well-formed package name.
     */
    public static boolean isMatchPkgName(String packageName, String source) {
        // source only has to be non-empty. The name needs two or more dot-separated parts, each
        // starting with a letter or underscore, e.g. "com.example" matches but "example" and
        // "1a.b" do not.
        return !TextUtils.isEmpty(source) && packageName != null
                && packageName.matches("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)+");
    }
}
