package com.lannevel.union.sdk.model;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.WaterfallCallback;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One load handed to a platform loader: whether it is a preload (bidding) into a waterfall, the
 * waterfall driving it, the listener for each result kind and the tag of its source.
 */
public class AdLoadRequest {
    /** A preload: the ad goes to the waterfall, and load errors are not reported. */
    public boolean bidding;
    /** The waterfall step driver; null for a direct load. */
    public WaterfallCallback waterfall;
    public UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
    public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
    /** The tag of the source that started the load. */
    public String tag;
    /** The platform that failed last, before a backup load. */
    public String lastPlatform;
    /**
     * Set by the loaders once the load has ended.
     */
    public boolean loadDone;
    public int adSlotType;
    /** Results shared by the parallel loaders of one waterfall: failed rounds and loaded ads. */
    public AtomicInteger pendingCount = new AtomicInteger();
    public AtomicInteger loadedCount = new AtomicInteger();

    /**
     * Each request made here gets its own counters, starting at zero.
     */
    public static AdLoadRequest create(boolean bidding, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                                       UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener,
                                       WaterfallCallback waterfall, String tag) {
        AdLoadRequest request = new AdLoadRequest();
        request.bidding = bidding;
        request.rewardListener = rewardListener;
        request.fullScreenListener = fullScreenListener;
        request.waterfall = waterfall;
        request.tag = tag;
        return request;
    }

    /**
     * A preload of the cache tasks: its loaders share the counters of the other loaders of the
     * slot.
     */
    public static class Builder {
        public AtomicInteger totalCount;
        public AtomicInteger finishedCount;
        public boolean notifyResult;
        public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
        public UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;

        /**
         * notifyResult is passed as the bidding flag, and the request gets no waterfall and no
         * tag.
         */
        public AdLoadRequest build() {
            AdLoadRequest request = create(notifyResult, rewardListener, fullScreenListener, null, null);
            // The builder's counters are shared by reference, so every request built from them
            // counts into the same totals. Counters left unset stay null.
            request.pendingCount = totalCount;
            request.loadedCount = finishedCount;
            return request;
        }
    }
}
