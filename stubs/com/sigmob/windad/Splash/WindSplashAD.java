// Stand-in for the Sigmob ad SDK, an ad service that no registry serves: only what the project calls.
package com.sigmob.windad.Splash;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindBiddingAd;

/**
 * A load gets the splash for the placement; a show puts its view in the container and runs it
 * through: show, close.
 */
public class WindSplashAD extends WindBiddingAd {

    private final WindSplashADListener listener;

    public WindSplashAD(WindSplashAdRequest request, WindSplashADListener listener) {
        super(request);
        this.listener = listener;
    }

    public void loadAd() {
        if (empty()) {
            listener.onSplashAdLoadFail(WindAdError.ERROR_AD_PLACEMENT_ID_EMPTY, placementId);
            return;
        }
        // Loads at once with no server fetch, unlike the real SDK.
        ready = true;
        listener.onSplashAdLoadSuccess(placementId);
    }

    public boolean isReady() {
        return ready;
    }

    public void show(ViewGroup container) {
        ready = false;
        container.addView(new FrameLayout(container.getContext()));
        listener.onSplashAdShow(placementId);
        listener.onSplashAdClose(placementId);
    }
}
