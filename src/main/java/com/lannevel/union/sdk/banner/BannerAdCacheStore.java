package com.lannevel.union.sdk.banner;

import com.lannevel.union.sdk.UnionBannerAd;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The banner caches, per slot id, best ad first: the waterfall's and the bidding round's.
 */
public final class BannerAdCacheStore {
    /**
     * Read and written from many threads by slot id, which is why the maps are concurrent.
     */
    public static final Map<Long, List<UnionBannerAd>> bannerCache = new ConcurrentHashMap<>();
    /**
     * Kept apart from bannerCache, so ads from a bidding round never enter the waterfall's list.
     */
    public static final Map<Long, List<UnionBannerAd>> bannerBiddingCache = new ConcurrentHashMap<>();

    private BannerAdCacheStore() {
    }
}
