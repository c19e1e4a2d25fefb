package com.lannevel.union.sdk;

import com.lannevel.union.sdk.model.AdInfo;

/**
 * A loaded full-screen ad of one platform: a full-screen video, an interstitial, or a feed or
 * splash ad shown full screen.
 */
public interface UnionFullScreenVideoAd {

    AdInfo getAdInfo();

    String getCpm();

    String getWfSort();

    boolean isValid();

    String getCacheTime();

    FullScreenVideoAdInteractionListener getAdInteractionListener();

    void setAdInteractionListener(FullScreenVideoAdInteractionListener listener);

    /**
     * The reward callback carries whether the reward was verified, with its amount and name.
     */
    interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }

    interface UnionFullScreenVideoAdListener {
        void onError(int code, String message);

        /**
         * A single ad, unlike the lists the other ad listeners receive.
         */
        void onLoad(UnionFullScreenVideoAd ad);
    }
}
