/*
 * Loads an interaction ad from one named network and, on the first loadNext, once more from the
 * other of tt and gdt. loadPlatform sets the slot's ad count, app id and unit id, then calls the
 * matching network loader with a null callback and bidding false. loadNext sets retried before
 * falling back, and isExhausted returns that flag, so after one fallback the waterfall reports
 * itself used up. Delivered, error, loaded and reward callbacks are empty here.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.baidu.BaiduAdHelper;
import com.lannevel.union.sdk.baidu.GdtAdLoader;
import com.lannevel.union.sdk.baidu.TTAdLoader;

import java.util.List;

public final class InteractionWaterfallLoader implements WaterfallCallback {
    private UnionAdSlot slot;
    private UnionInteractionAd.UnionInteractionAdListener listener;
    private boolean retried;

    public InteractionWaterfallLoader(UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener listener) {
        this.slot = slot;
        this.listener = listener;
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
        // Set before the fallback starts, so isExhausted is already true while it runs. E.g. "tt"
        // (in any case) leads to "__sdk__gdt"; "gdt", "ssp" or anything else leads to "__sdk__tt".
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
                // sdkId here is the network that just failed when called from loadNext.
                GdtAdLoader.loadInteractionAd(this.slot, this.listener, null, sdkId, false);
            } else if ("__sdk__ssp".equals(sdk)) {
                this.slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                this.slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.slot.getSlotId(), "ssp"));
                BaiduAdHelper.loadInteractionAd(this.slot, this.listener, null, sdkId, false);
            } else if ("__sdk__tt".equals(sdk)) {
                this.slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                this.slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.slot.getSlotId(), "tt"));
                TTAdLoader.loadInteractionAd(this.slot, this.listener, null, sdkId, false);
            } else {
                // Unrecognised names load tt without setting an app id, and also overwrite the
                // slot type with the one the adx manager holds for tt, which the explicit
                // "__sdk__tt" branch does not.
                this.slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.slot.getSlotId(), "tt"));
                this.slot.setSlotType(AdTool.getAdTool().getAdxManager().getSlotType(this.slot.getSlotId(), "tt"));
                TTAdLoader.loadInteractionAd(this.slot, this.listener, null, sdkId, false);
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
        return this.retried;
    }
}
