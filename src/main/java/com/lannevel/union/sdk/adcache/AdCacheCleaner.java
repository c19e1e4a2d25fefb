package com.lannevel.union.sdk.adcache;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;

/**
 * Prunes per-slot ad caches held in AdCacheManager2, keyed by slot id; every method swallows its
 * exceptions, so a failure leaves the pool partly pruned.
 */
public final class AdCacheCleaner {

    /**
     * Keeps only ads whose status equals AdCacheManager.usableStatus and that still report
     * isValid(); a missing, null or empty list is left untouched.
     */
    public static void removeMismatchedFromPool(long slotId) {
        try {
            if (AdCacheManager2.pool.containsKey(slotId)
                    && AdCacheManager2.pool.get(Long.valueOf(slotId)) != null
                    && AdCacheManager2.pool.get(slotId).size() > 0) {
                // Walk backwards so removals do not shift the entries still to be checked
                for (int i = AdCacheManager2.pool.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheManager.usableStatus != AdCacheManager2.pool.get(Long
                            .valueOf(slotId)).get(i).getAdInfo().bidStatus
                            || !AdCacheManager2.pool.get(slotId).get(i).isValid()) {
                        // Removing by index from the end keeps lower indices stable, so each
                        // remaining entry is visited exactly once.
                        AdCacheManager2.pool.get(slotId).remove(i);
                    }
                }
                Integer.valueOf(AdCacheManager2.pool.get(Long.valueOf(slotId)).size());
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
            if (AdCacheManager2.secondPool.containsKey(slotId)
                    && AdCacheManager2.secondPool.get(Long.valueOf(slotId)) != null
                    && AdCacheManager2.secondPool.get(slotId).size() > 0) {
                Integer.valueOf(AdCacheManager2.secondPool.get(Long.valueOf(slotId)).size());
                for (int i = AdCacheManager2.secondPool.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheManager.newBiddingStatus
                            != AdCacheManager2.secondPool.get(Long.valueOf(slotId)).get(i)
                                    .getAdInfo().bidStatus
                            || !AdCacheManager2.secondPool.get(slotId).get(i).isValid()) {
                        AdCacheManager2.secondPool.get(slotId).remove(i);
                    }
                }
                Integer.valueOf(AdCacheManager2.secondPool.get(Long.valueOf(slotId)).size());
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
            if (AdCacheManager2.loggedPool.containsKey(slotId)
                    && AdCacheManager2.loggedPool.get(Long.valueOf(slotId)) != null
                    && AdCacheManager2.loggedPool.get(slotId).size() > 0) {
                Integer.valueOf(AdCacheManager2.loggedPool.get(Long.valueOf(slotId)).size());
                for (int i = AdCacheManager2.loggedPool.get(slotId).size() - 1; i >= 0; i--) {
                    // Kept when both conditions hold, which is the exact negation of the removal
                    // test in the other pruning methods.
                    if (AdCacheManager.usableStatus == AdCacheManager2.loggedPool
                            .get(Long.valueOf(slotId)).get(i).getAdInfo().bidStatus
                            && AdCacheManager2.loggedPool.get(slotId).get(i).isValid()) {
                        String adTag = AdCacheManager2.loggedPool.get(slotId).get(i)
                                .getAdInfo().adId;
                        String adUnit = AdCacheManager2.loggedPool.get(slotId).get(i)
                                .getAdInfo().unitId;
                    } else {
                        String adTag = AdCacheManager2.loggedPool.get(slotId).get(i)
                                .getAdInfo().adId;
                        String adUnit = AdCacheManager2.loggedPool.get(slotId).get(i)
                                .getAdInfo().unitId;
                        // Removed from the highest index downward, so the loop counter still
                        // points at unvisited entries.
                        AdCacheManager2.loggedPool.get(slotId).remove(i);
                    }
                }
                Integer.valueOf(AdCacheManager2.loggedPool.get(Long.valueOf(slotId)).size());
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
                for (int i = 0; i < AdCacheManager2.thirdPool.get(slotId).size(); i++) {
                    Long.valueOf(slotId);
                    AdCacheManager2.thirdPool.get(slotId).get(i).getCpm();
                    AdCacheManager2.thirdPool.get(slotId).get(i).getCacheTime();
                }
                // The third pool is not popped by position; only entries that are no longer usable
                // or valid are pruned.
                removeMismatchedFromThirdPool(slotId);
                return;
            }
            if ("3".equals(ad.getAdInfo().adType)) {
                // Assumes the shown ad is the head of fullScreenList; an empty list throws and the
                // empty catch hides it.
                AdCacheManager2.fullScreenList.remove(0);
                return;
            }
            for (int i2 = 0; i2 < AdCacheManager2.fullScreenPool.get(slotId).size(); i2++) {
                AdCacheManager2.fullScreenPool.get(slotId).get(i2).getCpm();
                AdCacheManager2.fullScreenPool.get(slotId).get(i2).getCacheTime();
            }
            // The head of the pool is the ad that was just used
            AdCacheManager2.fullScreenPool.get(slotId).remove(0);
        } catch (Exception e) {
        }
    }

    /**
     * Same keep rule as removeMismatchedFromPool, applied to the third pool.
     */
    public static void removeMismatchedFromThirdPool(long slotId) {
        try {
            if (AdCacheManager2.thirdPool.containsKey(slotId)
                    && AdCacheManager2.thirdPool.get(Long.valueOf(slotId)) != null
                    && AdCacheManager2.thirdPool.get(slotId).size() > 0) {
                Integer.valueOf(AdCacheManager2.thirdPool.get(Long.valueOf(slotId)).size());
                for (int i = AdCacheManager2.thirdPool.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheManager.usableStatus != AdCacheManager2.thirdPool
                            .get(Long.valueOf(slotId)).get(i).getAdInfo().bidStatus
                            || !AdCacheManager2.thirdPool.get(slotId).get(i).isValid()) {
                        AdCacheManager2.thirdPool.get(slotId).remove(i);
                    }
                }
                Integer.valueOf(AdCacheManager2.thirdPool.get(Long.valueOf(slotId)).size());
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
