// Stand-in for the Sigmob ad SDK, an ad service that no registry serves: only what the project calls.
package com.sigmob.windad.newInterstitial;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindBiddingAd;

public class WindNewInterstitialAd extends WindBiddingAd {

    private WindNewInterstitialAdListener listener;

    public WindNewInterstitialAd(WindNewInterstitialAdRequest request) {
        super(request);
    }

    public void setWindNewInterstitialAdListener(WindNewInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (empty()) {
            listener.onInterstitialAdLoadError(WindAdError.ERROR_AD_PLACEMENT_ID_EMPTY, placementId);
            return;
        }
        // Succeeds synchronously; the real SDK fetches ads asynchronously.
        ready = true;
        listener.onInterstitialAdPreLoadSuccess(placementId);
        listener.onInterstitialAdLoadSuccess(placementId);
    }
}
