package com.lannevel.union.sdk.bidding;

/**
 * The ad on screen: the cache key of the full-screen or reward ad shown last.
 */
public final class NativeAdGate {
    /**
     * volatile, so a key set on one thread is seen by readers on others.
     */
    private static volatile String shownCacheKey;

    private NativeAdGate() {
    }

    /**
     * Each call replaces the previous key; a null key clears it.
     */
    public static void setupAdSource(String cacheKey) {
        shownCacheKey = cacheKey;
    }
}
