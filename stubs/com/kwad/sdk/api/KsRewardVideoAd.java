// Stand-in for the Kuaishou (KS) ad SDK, an ad service that no registry serves: only what the project calls.
package com.kwad.sdk.api;

public class KsRewardVideoAd extends KsAd {

    KsRewardVideoAd(KsScene scene) {
        super(scene);
    }
}
