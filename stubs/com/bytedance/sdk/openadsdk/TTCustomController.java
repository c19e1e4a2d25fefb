// Stand-in for the TT/Pangle (CSJ) ad SDK, an ad service that no registry serves: only what the project calls.
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {

    public abstract boolean isCanUseLocation();

    public abstract boolean isCanUsePermissionRecordAudio();

    public abstract boolean isCanUseWifiState();

    public abstract boolean isCanUsePhoneState();

    public abstract String getDevOaid();

    public abstract boolean isCanUseAndroidId();

    public abstract boolean alist();

    public abstract String getAndroidId();

    public abstract String getMacAddress();

    public abstract String getDevImei();
}
