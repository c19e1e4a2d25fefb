// Stand-in for the Baidu mobads ad SDK, an ad service that no registry serves: only what the project calls.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A load gets the splash for the placement; a show puts its view in the container and runs it
 * through: present, exposed, dismissed.
 */
public class SplashAd extends BiddingAd {

    private final SplashInteractionListener listener;
    private boolean ready;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        super(adPlaceId);
        this.listener = listener;
    }

    public void load() {
        if (empty()) {
            listener.onAdFailed("adPlaceId is empty");
            return;
        }
        ready = true;
        listener.onADLoaded();
        listener.onAdCacheSuccess();
    }

    public boolean isReady() {
        return ready;
    }

    public void show(ViewGroup container) {
        ready = false;
        container.addView(new FrameLayout(container.getContext()));
        // Present, exposed and dismissed fire at once here, unlike the SDK's timed show.
        listener.onAdPresent();
        listener.onAdExposed();
        listener.onAdDismissed();
    }
}
