package com.lannevel.union.sdk.model;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;

/**
 * GDT's reward video callbacks for one load, with the ad they load into.
 */
public abstract class RewardVideoListener implements RewardVideoADListener {
    /**
     * Every listener makes its own gdt wrapper, so one listener serves exactly one load.
     */
    public RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper("gdt");
    /** Whether the ad was clicked already. */
    public boolean clicked;
}
