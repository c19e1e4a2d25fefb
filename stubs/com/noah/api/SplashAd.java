// Stand-in for the Noah ad SDK, an ad service that no registry serves: only what the project calls.
package com.noah.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * getAd loads the splash for the slot; a show puts its view in the container and runs it through:
 * shown, time over.
 */
public class SplashAd extends NoahAd {

    public interface AdListener {
        void onAdLoaded(SplashAd ad);

        void onAdError(AdError error);

        void onAdShown(SplashAd ad);

        void onAdClicked(SplashAd ad);

        void onAdSkip(SplashAd ad);

        void onAdTimeOver(SplashAd ad);
    }

    private final AdListener listener;
    private boolean valid = true;

    SplashAd(String slotKey, AdListener listener) {
        super(slotKey);
        this.listener = listener;
    }

    public static void getAd(Context context, Activity activity, String slotKey, AdListener listener) {
        if (empty(slotKey)) {
            listener.onAdError(AdError.EMPTY_SLOT_KEY);
        } else {
            listener.onAdLoaded(new SplashAd(slotKey, listener));
        }
    }

    public boolean isValid() {
        return valid;
    }

    public void showSplashAd(ViewGroup container) {
        valid = false;
        container.addView(new FrameLayout(container.getContext()));
        listener.onAdShown(this);
        listener.onAdTimeOver(this);
    }
}
