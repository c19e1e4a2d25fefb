// Stand-in for the Sigmob ad SDK, an ad service that no registry serves: only what the project calls.
package com.sigmob.windad;

public class WindAdMetaData {

    private final String adId;

    WindAdMetaData(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }
}
