// Stand-in for the Baidu mobads ad SDK, an ad service that no registry serves: only what the project calls.
package com.baidu.mobads.sdk.api;

public class MobadsPermissionSettings {

    public static boolean storage;
    public static boolean readDeviceId;
    public static boolean location;
    public static boolean appList;
    public static boolean deviceInfo;

    public static void setPermissionStorage(boolean allow) {
        storage = allow;
    }

    public static void setPermissionReadDeviceID(boolean allow) {
        readDeviceId = allow;
    }

    public static void setPermissionLocation(boolean allow) {
        location = allow;
    }

    public static void setPermissionAppList(boolean allow) {
        appList = allow;
    }

    public static void setPermissionDeviceInfo(boolean allow) {
        deviceInfo = allow;
    }
}
