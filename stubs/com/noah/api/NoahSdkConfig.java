// Stand-in for the Noah ad SDK, an ad service that no registry serves: only what the project calls.
package com.noah.api;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.List;

public class NoahSdkConfig {

    public final String appKey;
    public final NoahOuterSettings outerSettings;

    NoahSdkConfig(Builder builder) {
        appKey = builder.appKey;
        outerSettings = builder.outerSettings;
    }

    /**
     * Where the SDK gets device details from.
     */
    public abstract static class NoahOuterSettings {
        public abstract String getDeviceId(TelephonyManager tm);

        public abstract String getDeviceId(TelephonyManager tm, int slotIndex);

        public abstract String getImei(TelephonyManager tm);

        public abstract String getImei(TelephonyManager tm, int slotIndex);

        public abstract String getMacAddress(WifiInfo info);

        public abstract byte[] getHardwareAddress(NetworkInterface networkInterface);

        public abstract String getOAID();

        public abstract String getOAID2();

        public abstract List<PackageInfo> getInstalledPackages(PackageManager pm, int flags);
    }

    public static class Builder {
        private String appKey;
        private NoahOuterSettings outerSettings;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setOuterSettings(NoahOuterSettings settings) {
            outerSettings = settings;
            return this;
        }

        public NoahSdkConfig build() {
            return new NoahSdkConfig(this);
        }
    }
}
