/*
 * Single-fallback loader for feed ads, used as a WaterfallCallback. loadNext marks the loader as
 * retried and calls loadPlatform for the platform other than the one that failed. loadPlatform
 * fixes the ad count at 1, sets the unit id the ADX manager gives for the slot and platform, and
 * passes the slot and the caller's listener to the gdt, ssp or tt feed loader. isExhausted becomes
 * true after the first loadNext, so a driver that checks it gets one fallback. The ad callbacks,
 * onRewardVideoLoaded and onErrorCode do nothing or return false.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.baidu.GdtAdLoader;
import com.lannevel.union.sdk.baidu.BaiduAdHelper;
import com.lannevel.union.sdk.baidu.TTAdLoader;

import java.util.List;

public final class FeedAdLoader implements WaterfallCallback{
    private UnionAdSlot slot;
    private UnionFeedAd.UnionFeedAdListener listener;
    /**
     * Set by loadNext and never cleared.
     */
    private boolean retried;

    public FeedAdLoader(UnionAdSlot unionAdSlot, UnionFeedAd.UnionFeedAdListener unionFeedAdListener) {
        this.slot = unionAdSlot;
        this.listener = unionFeedAdListener;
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
    public final void loadNext(String failedPlatform) {
        retried = true;
        // Only a failed tt switches to gdt; any other value, including null, switches to tt.
        // Example: loadNext("TT") loads __sdk__gdt with source tag "TT".
        loadPlatform("tt".equalsIgnoreCase(failedPlatform) ? "__sdk__gdt" : "__sdk__tt", failedPlatform);
    }

    @Override
    public final void loadPlatform(String platform, String sourceTag) {
        // With no slot or listener nothing is loaded and the listener is never called.
        if (slot != null && listener != null) {
            slot.setAdCount(1);
            if ("__sdk__gdt".equals(platform)) {
                // Only the gdt branch sets an app id, and it passes an empty tag instead of
                // sourceTag.
                slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
                // Slot type 1 uses the gdt self-rendered feed loader; other types use the express
                // feed loader, as in the feed waterfall.
                if (slot.getSlotType() == 1) {
                    GdtAdLoader.loadFeedAd(slot, listener, null, "", false);
                } else {
                    GdtAdLoader.loadExpressFeedAd(slot, listener, null, "", false);
                }
            } else if ("__sdk__ssp".equals(platform)) {
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
                BaiduAdHelper.loadFeedAd(slot, listener, null, sourceTag, false);
            } else {
                // Any platform other than __sdk__gdt or __sdk__ssp, including the __sdk__tt chosen
                // by loadNext, ends up on tt.
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
                TTAdLoader.loadFeedAd(slot, listener, null, sourceTag, false);
            }
        }
    }

    @Override
    public final void onRewardVideoLoaded(List<String> backupList, UnionRewardVideoAd backupAd) {

    }
    @Override
    public final boolean isExhausted() {
        // True after the single fallback from loadNext.
        return retried;
    }
    @Override
    public final boolean onErrorCode(int code, String message) {
        return false;
    }
}
