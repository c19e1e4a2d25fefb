/*
 * Loads a splash ad from gdt or tt, passing the caller's timeout to either network loader.
 * loadPlatform sets the ad count and unit id on the slot and calls the loader with a null callback
 * and bidding false. loadNext sets retried and falls back once to the other network, and
 * isExhausted returns that flag, so only one fallback is reported as available.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.baidu.GdtAdLoader;
import com.lannevel.union.sdk.baidu.TTAdLoader;

import java.util.List;

public final class SplashWaterfallLoader implements WaterfallCallback {
    private UnionAdSlot slot;
    private UnionSplashAd.UnionSplashAdListener listener;
    /**
     * Passed unchanged to both the gdt and tt splash loaders on every attempt.
     */
    private long timeout;
    private boolean retried;

    public SplashWaterfallLoader(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        this.slot = slot;
        this.listener = listener;
        this.timeout = timeout;
    }

    @Override
    public final void onAdDelivered() {
    }

    @Override
    public final void onAdError(String error) {
    }

    @Override
    public final void onAdLoaded(Object ad) {
    }

    @Override
    public final void loadNext(String sdk) {
        // Set before the fallback, so isExhausted is true during it; e.g. "tt" falls back to
        // "__sdk__gdt", while "gdt" or any other name falls back to "__sdk__tt".
        this.retried = true;
        // Falls back once to the other network
        loadPlatform("tt".equalsIgnoreCase(sdk) ? "__sdk__gdt" : "__sdk__tt", sdk);
    }

    @Override
    public final void loadPlatform(String sdk, String sdkId) {
        if (this.slot != null && this.listener != null) {
            this.slot.setAdCount(1);
            if ("__sdk__gdt".equals(sdk)) {
                this.slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                this.slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.slot.getSlotId(), "gdt"));
                GdtAdLoader.loadSplashAd(this.slot, this.listener, null, sdkId, this.timeout, false);
            } else {
                // Every name other than "__sdk__gdt" loads tt, and this path sets no app id.
                this.slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.slot.getSlotId(), "tt"));
                TTAdLoader.loadSplashAdWithListener(this.slot, this.listener, null, sdkId, this.timeout, false);
            }

        }
    }

    @Override
    public final boolean onErrorCode(int code, String msg) {
        // Returns false for every code.
        return false;
    }

    @Override
    public final void onRewardVideoLoaded(List<String> sdks, UnionRewardVideoAd ad) {
    }

    @Override
    public final boolean isExhausted() {
        return retried;
    }
}
