package com.lannevel.union.sdk.bidding;

/**
 * The ad on screen: the cache key of the native-rendered ad shown last.
 */
public final class NativeAdGate {
    private static volatile String adSource;

    private NativeAdGate() {
    }

    public static void setupAdSource(String cacheKey) {
        adSource = cacheKey;
    }
}
