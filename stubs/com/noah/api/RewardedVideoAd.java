// Stand-in for the Noah ad SDK, an ad service that no registry serves: only what the project calls.
package com.noah.api;

import android.content.Context;

import java.util.UUID;

/**
 * getAd loads the reward video for the slot.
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

    RewardedVideoAd(String slotKey) {
        super(slotKey);
    }

    public static void getAd(Context context, String slotKey, AdListener listener) {
        if (empty(slotKey)) {
            listener.onAdError(AdError.EMPTY_SLOT_KEY);
        } else {
            listener.onAdLoaded(new RewardedVideoAd(slotKey));
        }
    }

    public String getSessionId() {
        return sessionId;
    }
}
