package com.lannevel.union.sdk.adcache;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;

/**
 * Prunes per-slot ad caches held in AdCacheStore, keyed by slot id; every method swallows its
 * exceptions, so a failure leaves the pool partly pruned.
 */
public final class AdCacheCleaner {

    /**
     * Keeps only ads whose status equals AdCacheManager.usableStatus and that still report
     * isValid(); a missing, null or empty list is left untouched.
     */
    public static void removeMismatchedFromPool(long slotId) {
        try {
            if (AdCacheStore.biddingCache.containsKey(slotId)
                    && AdCacheStore.biddingCache.get(Long.valueOf(slotId)) != null
                    && AdCacheStore.biddingCache.get(slotId).size() > 0) {
                // Walk backwards so removals do not shift the entries still to be checked
                for (int i = AdCacheStore.biddingCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheManager.usableStatus != AdCacheStore.biddingCache.get(Long
                            .valueOf(slotId)).get(i).getAdInfo().bidStatus
                            || !AdCacheStore.biddingCache.get(slotId).get(i).isValid()) {
                        // Removing by index from the end keeps lower indices stable, so each
                        // remaining entry is visited exactly once.
                        AdCacheStore.biddingCache.get(slotId).remove(i);
                    }
                }
                Integer.valueOf(AdCacheStore.biddingCache.get(Long.valueOf(slotId)).size());
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Same pruning as the main pool, but the second pool is matched against newBiddingStatus
     * instead of usableStatus.
     */
    public static void removeMismatchedFromSecondPool(long slotId) {
        try {
            if (AdCacheStore.newBiddingCache.containsKey(slotId)
                    && AdCacheStore.newBiddingCache.get(Long.valueOf(slotId)) != null
                    && AdCacheStore.newBiddingCache.get(slotId).size() > 0) {
                Integer.valueOf(AdCacheStore.newBiddingCache.get(Long.valueOf(slotId)).size());
                for (int i = AdCacheStore.newBiddingCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheManager.newBiddingStatus
                            != AdCacheStore.newBiddingCache.get(Long.valueOf(slotId)).get(i)
                                    .getAdInfo().bidStatus
                            || !AdCacheStore.newBiddingCache.get(slotId).get(i).isValid()) {
                        AdCacheStore.newBiddingCache.get(slotId).remove(i);
                    }
                }
                Integer.valueOf(AdCacheStore.newBiddingCache.get(Long.valueOf(slotId)).size());
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Same keep rule as removeMismatchedFromPool; it also reads the ad id and unit id of each
     * entry, kept or removed.
     */
    public static void removeMismatchedAndLog(long slotId) {
        try {
            if (AdCacheStore.slotBiddingCache.containsKey(slotId)
                    && AdCacheStore.slotBiddingCache.get(Long.valueOf(slotId)) != null
                    && AdCacheStore.slotBiddingCache.get(slotId).size() > 0) {
                Integer.valueOf(AdCacheStore.slotBiddingCache.get(Long.valueOf(slotId)).size());
                for (int i = AdCacheStore.slotBiddingCache.get(slotId).size() - 1; i >= 0; i--) {
                    // Kept when both conditions hold, which is the exact negation of the removal
                    // test in the other pruning methods.
                    if (AdCacheManager.usableStatus == AdCacheStore.slotBiddingCache
                            .get(Long.valueOf(slotId)).get(i).getAdInfo().bidStatus
                            && AdCacheStore.slotBiddingCache.get(slotId).get(i).isValid()) {
                        String adTag = AdCacheStore.slotBiddingCache.get(slotId).get(i)
                                .getAdInfo().adId;
                        String adUnit = AdCacheStore.slotBiddingCache.get(slotId).get(i)
                                .getAdInfo().unitId;
                    } else {
                        String adTag = AdCacheStore.slotBiddingCache.get(slotId).get(i)
                                .getAdInfo().adId;
                        String adUnit = AdCacheStore.slotBiddingCache.get(slotId).get(i)
                                .getAdInfo().unitId;
                        // Removed from the highest index downward, so the loop counter still
                        // points at unvisited entries.
                        AdCacheStore.slotBiddingCache.get(slotId).remove(i);
                    }
                }
                Integer.valueOf(AdCacheStore.slotBiddingCache.get(Long.valueOf(slotId)).size());
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Drops the ad just shown from its cache: type "2" prunes the third pool, type "3" pops
     * fullScreenList, anything else pops the slot's full-screen pool.
     */
    public static void consumeFullScreenAd(UnionFullScreenVideoAd ad) {
        try {
            long slotId = ad.getAdInfo().slotId;
            // adType is compared as a string, so a null type falls through to the default branch
            // instead of throwing.
            if ("2".equals(ad.getAdInfo().adType)) {
                for (int i = 0; i < AdCacheStore.fullScreenBiddingCache.get(slotId).size(); i++) {
                    Long.valueOf(slotId);
                    AdCacheStore.fullScreenBiddingCache.get(slotId).get(i).getCpm();
                    AdCacheStore.fullScreenBiddingCache.get(slotId).get(i).getCacheTime();
                }
                // The third pool is not popped by position; only entries that are no longer usable
                // or valid are pruned.
                removeMismatchedFromThirdPool(slotId);
                return;
            }
            if ("3".equals(ad.getAdInfo().adType)) {
                // Assumes the shown ad is the head of fullScreenList; an empty list throws and the
                // empty catch hides it.
                AdPreloadManager.fullScreenList.remove(0);
                return;
            }
            for (int i2 = 0; i2 < AdCacheStore.fullScreenCache.get(slotId).size(); i2++) {
                AdCacheStore.fullScreenCache.get(slotId).get(i2).getCpm();
                AdCacheStore.fullScreenCache.get(slotId).get(i2).getCacheTime();
            }
            // The head of the pool is the ad that was just used
            AdCacheStore.fullScreenCache.get(slotId).remove(0);
        } catch (Exception e) {
        }
    }

    /**
     * Same keep rule as removeMismatchedFromPool, applied to the third pool.
     */
    public static void removeMismatchedFromThirdPool(long slotId) {
        try {
            if (AdCacheStore.fullScreenBiddingCache.containsKey(slotId)
                    && AdCacheStore.fullScreenBiddingCache.get(Long.valueOf(slotId)) != null
                    && AdCacheStore.fullScreenBiddingCache.get(slotId).size() > 0) {
                Integer.valueOf(AdCacheStore.fullScreenBiddingCache.get(Long.valueOf(slotId)).size());
                for (int i = AdCacheStore.fullScreenBiddingCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheManager.usableStatus != AdCacheStore.fullScreenBiddingCache
                            .get(Long.valueOf(slotId)).get(i).getAdInfo().bidStatus
                            || !AdCacheStore.fullScreenBiddingCache.get(slotId).get(i).isValid()) {
                        AdCacheStore.fullScreenBiddingCache.get(slotId).remove(i);
                    }
                }
                Integer.valueOf(AdCacheStore.fullScreenBiddingCache.get(Long.valueOf(slotId)).size());
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
