package com.lannevel.union.sdk.adcache;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;

/**
 * Prunes per-slot ad caches held in AdCacheStore, keyed by slot id; every method swallows its
 * exceptions, so a failure leaves the cache partly pruned.
 */
public final class AdCacheCleaner {

    /**
     * Keeps only ads whose status equals AdCacheManager.usableStatus and that still report
     * isValid(); a missing, null or empty list is left untouched.
     */
    public static void removeMismatchedFromBiddingCache(long slotId) {
        try {
            if (AdCacheStore.biddingCache.containsKey(slotId)
                    && AdCacheStore.biddingCache.get(slotId) != null
                    && AdCacheStore.biddingCache.get(slotId).size() > 0) {
                // Walk backwards so removals do not shift the entries still to be checked
                for (int i = AdCacheStore.biddingCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheManager.usableStatus != AdCacheStore.biddingCache
                            .get(slotId).get(i).getAdInfo().bidStatus
                            || !AdCacheStore.biddingCache.get(slotId).get(i).isValid()) {
                        // Removing by index from the end keeps lower indices stable, so each
                        // remaining entry is visited exactly once.
                        AdCacheStore.biddingCache.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Same pruning as removeMismatchedFromBiddingCache, but the new-bidding cache is matched
     * against newBiddingStatus instead of usableStatus.
     */
    public static void removeMismatchedFromNewBiddingCache(long slotId) {
        try {
            if (AdCacheStore.newBiddingCache.containsKey(slotId)
                    && AdCacheStore.newBiddingCache.get(slotId) != null
                    && AdCacheStore.newBiddingCache.get(slotId).size() > 0) {
                for (int i = AdCacheStore.newBiddingCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheManager.newBiddingStatus
                            != AdCacheStore.newBiddingCache.get(slotId).get(i)
                                    .getAdInfo().bidStatus
                            || !AdCacheStore.newBiddingCache.get(slotId).get(i).isValid()) {
                        AdCacheStore.newBiddingCache.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Same keep rule as removeMismatchedFromBiddingCache; it also reads the ad id and unit id of
     * each entry, kept or removed.
     */
    public static void removeMismatchedFromSlotBiddingCache(long slotId) {
        try {
            if (AdCacheStore.slotBiddingCache.containsKey(slotId)
                    && AdCacheStore.slotBiddingCache.get(slotId) != null
                    && AdCacheStore.slotBiddingCache.get(slotId).size() > 0) {
                for (int i = AdCacheStore.slotBiddingCache.get(slotId).size() - 1; i >= 0; i--) {
                    // Kept when both conditions hold, which is the exact negation of the removal
                    // test in the other pruning methods.
                    if (AdCacheManager.usableStatus == AdCacheStore.slotBiddingCache
                            .get(slotId).get(i).getAdInfo().bidStatus
                            && AdCacheStore.slotBiddingCache.get(slotId).get(i).isValid()) {
                        String adId = AdCacheStore.slotBiddingCache.get(slotId).get(i)
                                .getAdInfo().adId;
                        String unitId = AdCacheStore.slotBiddingCache.get(slotId).get(i)
                                .getAdInfo().unitId;
                    } else {
                        String adId = AdCacheStore.slotBiddingCache.get(slotId).get(i)
                                .getAdInfo().adId;
                        String unitId = AdCacheStore.slotBiddingCache.get(slotId).get(i)
                                .getAdInfo().unitId;
                        // Removed from the highest index downward, so the loop counter still
                        // points at unvisited entries.
                        AdCacheStore.slotBiddingCache.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Drops the ad just shown from its cache: type "2" prunes the full-screen bidding cache, type
     * "3" pops fullScreenList, anything else pops the slot's full-screen cache.
     */
    public static void consumeFullScreenAd(UnionFullScreenVideoAd ad) {
        try {
            long slotId = ad.getAdInfo().slotId;
            // adType is compared as a string, so a null type falls through to the default branch
            // instead of throwing.
            if ("2".equals(ad.getAdInfo().adType)) {
                for (int i = 0; i < AdCacheStore.fullScreenBiddingCache.get(slotId).size(); i++) {
                    AdCacheStore.fullScreenBiddingCache.get(slotId).get(i).getCpm();
                    AdCacheStore.fullScreenBiddingCache.get(slotId).get(i).getCacheTime();
                }
                // The full-screen bidding cache is not popped by position; only entries that are no
                // longer usable or valid are pruned.
                removeMismatchedFromFullScreenBiddingCache(slotId);
                return;
            }
            if ("3".equals(ad.getAdInfo().adType)) {
                // Assumes the shown ad is the head of fullScreenList; an empty list throws and the
                // empty catch hides it.
                AdPreloadManager.fullScreenList.remove(0);
                return;
            }
            for (int i = 0; i < AdCacheStore.fullScreenCache.get(slotId).size(); i++) {
                AdCacheStore.fullScreenCache.get(slotId).get(i).getCpm();
                AdCacheStore.fullScreenCache.get(slotId).get(i).getCacheTime();
            }
            // The head of the full-screen cache is the ad that was just used
            AdCacheStore.fullScreenCache.get(slotId).remove(0);
        } catch (Exception e) {
        }
    }

    /**
     * Same keep rule as removeMismatchedFromBiddingCache, applied to the full-screen bidding
     * cache.
     */
    public static void removeMismatchedFromFullScreenBiddingCache(long slotId) {
        try {
            if (AdCacheStore.fullScreenBiddingCache.containsKey(slotId)
                    && AdCacheStore.fullScreenBiddingCache.get(slotId) != null
                    && AdCacheStore.fullScreenBiddingCache.get(slotId).size() > 0) {
                for (int i = AdCacheStore.fullScreenBiddingCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheManager.usableStatus != AdCacheStore.fullScreenBiddingCache
                            .get(slotId).get(i).getAdInfo().bidStatus
                            || !AdCacheStore.fullScreenBiddingCache.get(slotId).get(i).isValid()) {
                        AdCacheStore.fullScreenBiddingCache.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
