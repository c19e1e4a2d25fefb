package com.lannevel.union.sdk.ui;

import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.model.AdInfo;

/**
 * What follows a reward ad's close on screen: the close reaches the host's listener here.
 */
public final class FeedDialogUtils {

    private FeedDialogUtils() {
    }

    /**
     * No dialog appears: the close goes straight to the listener, and a null listener is skipped.
     */
    public static void showAgainDialog(UnionRewardVideoAd.RewardAdInteractionListener listener, AdInfo info) {
        if (listener != null) {
            listener.onAdClose();
        }
    }

    /**
     * The SDK shows no feed dialog of its own, so there is none to dismiss.
     */
    public static void dismissFeedDialog() {
    }
}
