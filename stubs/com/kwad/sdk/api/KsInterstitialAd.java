// Stand-in for the Kuaishou (KS) ad SDK, an ad service that no registry serves: only what the project calls.
package com.kwad.sdk.api;

public class KsInterstitialAd extends KsAd {

    KsInterstitialAd(KsScene scene) {
        super(scene);
    }
}
