// Stand-in for the Kuaishou (KS) ad SDK, an ad service that no registry serves: only what the project calls.
package com.kwad.sdk.api;

import java.util.List;

public abstract class KsCustomController {

    public abstract boolean canReadLocation();

    public abstract boolean canUsePhoneState();

    public abstract boolean canUseOaid();

    public abstract boolean canUseMacAddress();

    public abstract boolean canReadInstalledPackages();

    public abstract boolean canUseNetworkState();

    public abstract String getImei();

    public abstract String getOaid();

    public abstract String getMacAddress();

    public abstract String getAndroidId();

    public abstract List<String> getInstalledPackages();
}
