package com.lannevel.union.sdk.adcache;

/**
 * The reward type the SDK tells the host on a reward: 2 when enabled, else 1.
 */
public final class RewardTypeConfig {
    /**
     * Defaults to false, so the type stays 1 until set.
     */
    public static boolean enabled;

    private RewardTypeConfig() {
    }
}
