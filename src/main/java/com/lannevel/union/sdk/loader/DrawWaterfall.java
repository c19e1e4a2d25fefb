/*
 * Loads a draw video ad from one of three platforms, tt, gdt or ks, and passes itself to the
 * platform loader as its waterfall callback. loadPlatform picks the loader by mode and fills the
 * slot's unit id first, plus the app id for gdt. loadNext counts its calls, flags the waterfall as
 * exhausted from the second call on, and maps the platform name it gets to the next mode before
 * calling loadPlatform. The other callback methods are empty or return false.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.baidu.GdtAdLoader;
import com.lannevel.union.sdk.baidu.KsAdLoader;
import com.lannevel.union.sdk.baidu.TTAdLoader;

import java.util.List;

public final class DrawWaterfall implements WaterfallCallback {
    private UnionAdSlot adSlot;
    private UnionDrawVideoAd.UnionDrawVideoAdListener listener;
    /**
     * Set from the second loadNext call on and never reset; isExhausted returns it.
     */
    private boolean exhausted;
    private int errorCount;

    public DrawWaterfall(UnionAdSlot adSlot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        this.adSlot = adSlot;
        this.listener = listener;
    }

    @Override
    public final void onAdDelivered() {

    }

    @Override
    public final void onAdError(String message) {

    }

    // Switches to the next platform (tt -> gdt -> ks -> tt); gives up after the second call.
    @Override
    public final void loadNext(String extras) {
        // This only records the count: loadNext still starts a load below, even once exhausted is
        // true.
        errorCount++;
        if (errorCount >= 2) {
            exhausted = true;
        }

        // The comparisons ignore case and default to tt: extras "GDT" gives __sdk__ks, while "ks",
        // null or any other value gives __sdk__tt.
        String mode = "__sdk__tt";
        if ("tt".equalsIgnoreCase(extras)) {
            mode = "__sdk__gdt";
        } else if ("gdt".equalsIgnoreCase(extras)) {
            mode = "__sdk__ks";
        } else if ("ks".equalsIgnoreCase(extras)) {
        }

        loadPlatform(mode, extras);
    }

    @Override
    public final void loadPlatform(String mode, String extras) {
        // Without both a slot and a listener the call does nothing.
        if (adSlot != null && listener != null) {
            if ("__sdk__gdt".equals(mode)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager()
                        .getAdUnitId(adSlot.getSlotId(), "gdt"));
                // Passing this lets the loader call loadNext on failure; false makes it a live
                // load, not a bidding one.
                GdtAdLoader.loadDrawVideoAd(adSlot, this, listener, extras, false);
                return;
            }

            if ("__sdk__ks".equals(mode)) {
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager()
                        .getAdUnitId(adSlot.getSlotId(), "ks"));
                KsAdLoader.loadDrawVideoAd(adSlot, this, listener, extras, false);
                return;
            }

            // Any other mode, null included, loads tt; only the gdt path sets an app id, so ks and
            // tt keep whatever app id the slot already holds.
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager()
                    .getAdUnitId(adSlot.getSlotId(), "tt"));
            TTAdLoader.loadDrawVideoAd(adSlot, this, listener, extras, false);
        }
    }

    @Override
    public final boolean onErrorCode(int code, String message) {
        return false;
    }

    @Override
    public final void onRewardVideoLoaded(List<String> backupList,
            UnionRewardVideoAd unionRewardVideoAd) {

    }

    @Override
    public final boolean isExhausted() {
        return exhausted;
    }

    @Override
    public final void onAdLoaded(Object result) {

    }
}
