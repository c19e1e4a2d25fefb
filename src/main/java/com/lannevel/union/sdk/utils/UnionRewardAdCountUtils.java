package com.lannevel.union.sdk.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * How many of the SDK's own (adx) reward ads loaded.
 */
public final class UnionRewardAdCountUtils {
    private static final AtomicInteger count = new AtomicInteger();

    private UnionRewardAdCountUtils() {
    }

    /**
     * Atomic, so loads reported from several threads each count exactly once.
     */
    public static void addRewardAdCount() {
        count.incrementAndGet();
    }
}
