package com.lannevel.union.sdk.adcache;

import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.UnionBannerAd;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's ad caches, per slot id, best ad first; loads fill them from their own threads.
 */
public final class AdCacheStore {
    /** Reward ads of the waterfalls. */
    public static final Map<Long, List<UnionRewardVideoAd>> slotCache = new ConcurrentHashMap<>();
    /** Reward and full-screen ads of the highest slot. */
    public static final Map<Long, List<UnionRewardVideoAd>> highestSlotCache = new ConcurrentHashMap<>();
    /**
     * Full-screen ads of the highest slot live in their own map since their list type differs from
     * the reward list.
     */
    public static final Map<Long, List<UnionFullScreenVideoAd>> highestSlotExtraCache = new ConcurrentHashMap<>();
    /** Reward ads of the bidding rounds, and of the new bidding. */
    public static final Map<Long, List<UnionRewardVideoAd>> biddingCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionRewardVideoAd>> newBiddingCache = new ConcurrentHashMap<>();
    /**
     * Lists filled through AdPreloadManager.addSorted are CopyOnWriteArrayLists kept in
     * ComparatorSort order. Every per-slot map here must also be listed in
     * AdCleanupHelper.cleanup, or a closed ad stays cached.
     */
    public static final Map<Long, List<UnionRewardVideoAd>> slotBiddingCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenBiddingCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionInteractionAd>> interactionCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionInteractionAd>> interactionBiddingCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFeedAd>> feedBiddingCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionDrawVideoAd>> drawCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionSplashAd>> splashCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionBannerAd>> bannerSlotCache = new ConcurrentHashMap<>();
    /** Reward ads of the other slot. */
    public static final List<UnionRewardVideoAd> otherAdCache = new CopyOnWriteArrayList<>();
    /** The cpms of the ads shown last, oldest first. */
    public static final List<Double> showCpmList = new CopyOnWriteArrayList<>();
    public static int showCounter;
    public static boolean highValueUser;

    private AdCacheStore() {
    }
}
