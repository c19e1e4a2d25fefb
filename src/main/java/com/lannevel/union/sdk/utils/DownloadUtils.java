package com.lannevel.union.sdk.utils;

import com.lannevel.adx.sdk.AdTool;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The apps the ads downloaded that are not installed yet, and the sources whose downloads the SDK
 * follows.
 */
public final class DownloadUtils {
    private static final Map<String, HashMap<String, String>> uninstalled = new ConcurrentHashMap<>();

    private DownloadUtils() {
    }

    /**
     * Every source but those the ADX settings say the app does not support.
     */
    public static boolean isSourceAllowed(String platform) {
        // Only sources named in the not-supported list are refused.
        return !AdTool.getAdTool().getAdxManager().getNotSupportSdkList().contains(platform);
    }

    public static void addUninstallInfo(String packageName, HashMap<String, String> info) {
        // A later download of the same package replaces the earlier details. ConcurrentHashMap
        // rejects a null name or map.
        uninstalled.put(packageName, info);
    }

    /**
     * The download's details; null when the app is not known.
     */
    public static HashMap<String, String> getUninstallInfo(String packageName) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        return packageName == null ? null : uninstalled.get(packageName);
    }
}
