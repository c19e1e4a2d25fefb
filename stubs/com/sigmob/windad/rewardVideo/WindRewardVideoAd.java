// Stand-in for the Sigmob ad SDK, an ad service that no registry serves: only what the project calls.
package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindBiddingAd;

public class WindRewardVideoAd extends WindBiddingAd {

    private WindRewardVideoAdListener listener;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        super(request);
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (empty()) {
            listener.onRewardAdLoadError(WindAdError.ERROR_AD_PLACEMENT_ID_EMPTY, placementId);
            return;
        }
        // Succeeds at once; the SDK loads asynchronously.
        ready = true;
        listener.onRewardAdPreLoadSuccess(placementId);
        listener.onRewardAdLoadSuccess(placementId);
    }
}
