/*
 * Defines a loaded reward video ad: its info, its price and waterfall position as text, whether it
 * is valid, its cache time and a settable listener. The listener follows show, bar click, close,
 * completion, error and skip. onRewardVerify tells whether the reward holds, with its type, amount
 * and name.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.model.AdInfo;

/**
 * A loaded reward video ad of one platform.
 */
public interface UnionRewardVideoAd {

    AdInfo getAdInfo();

    String getCpm();

    String getWfSort();

    boolean isValid();

    String getCacheTime();

    RewardAdInteractionListener getAdInteractionListener();

    void setAdInteractionListener(RewardAdInteractionListener listener);

    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        void onRewardVerify(boolean rewardVerify, int rewardType, int rewardAmount, String rewardName);
    }

    interface UnionRewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionRewardVideoAd ad);
    }
}
