// Stand-in for the Noah ad SDK, an ad service that no registry serves: only what the project calls.
package com.noah.api;

import android.content.Context;

import java.util.UUID;

/**
 * getAd loads the reward video for the slot; a show plays it through: shown, started, ended,
 * rewarded, closed.
 */
public class RewardedVideoAd extends NoahAd {

    public interface AdListener {
        void onAdLoaded(RewardedVideoAd ad);

        void onAdError(AdError error);

        void onAdShown(RewardedVideoAd ad);

        void onVideoStart(RewardedVideoAd ad);

        void onVideoEnd(RewardedVideoAd ad);

        void onAdClicked(RewardedVideoAd ad);

        void onRewarded(RewardedVideoAd ad);

        void onAdClosed(RewardedVideoAd ad);
    }

    private final String sessionId = UUID.randomUUID().toString();
    private final AdListener listener;

    RewardedVideoAd(String slotKey, AdListener listener) {
        super(slotKey);
        this.listener = listener;
    }

    public static void getAd(Context context, String slotKey, AdListener listener) {
        if (empty(slotKey)) {
            listener.onAdError(AdError.EMPTY_SLOT_KEY);
        } else {
            listener.onAdLoaded(new RewardedVideoAd(slotKey, listener));
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public void show() {
        listener.onAdShown(this);
        listener.onVideoStart(this);
        listener.onVideoEnd(this);
        listener.onRewarded(this);
        listener.onAdClosed(this);
    }
}
