// Stand-in for the GDT (Tencent) ad SDK, an ad service that no registry serves: only what the project calls.
package com.qq.e.ads.dfa;

/**
 * An app the SDK has downloaded and not installed yet.
 */
public class GDTApk {

    private final String packageName;
    private final String appName;

    public GDTApk(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getTitle() {
        return appName;
    }

    public String getDesc() {
        return "";
    }

    public String getLogoUrl() {
        return "";
    }
}
