// Stand-in for the OPPO HeyTap mobad SDK, an ad service that no registry serves: only what the project calls.
package com.heytap.msp.mobad.api;

public abstract class MobCustomController {

    /**
     * A location the app hands the SDK.
     */
    public static class LocationProvider {
    }

    public abstract boolean isCanUseLocation();

    public abstract LocationProvider getLocation();

    public abstract boolean isCanUsePhoneState();

    public abstract String getDevImei();

    public abstract boolean isCanUseAndroidId();

    public abstract String getAndroidId();

    public abstract boolean isCanUseWifiState();

    public abstract String getMacAddress();

    public abstract boolean isCanUseWriteExternal();

    public abstract boolean alist();
}
