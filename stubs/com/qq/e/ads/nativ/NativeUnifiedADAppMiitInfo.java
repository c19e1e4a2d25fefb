// Stand-in for the GDT (Tencent) ad SDK, an ad service that no registry serves: only what the project calls.
package com.qq.e.ads.nativ;

public class NativeUnifiedADAppMiitInfo {

    public String getAppName() {
        return null;
    }
}
