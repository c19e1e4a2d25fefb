/*
 * Runs an interstitial ad waterfall over a list of platform entries, trying them one at a time
 * from the head of the list. loadNext takes and removes the head entry on a pool thread, copying
 * its settings into the shared slot. It then posts the platform load to the main thread, handing
 * this object to the loader as its callback. The list and the slot are state shared between those
 * threads. loadPlatform instead loads one fixed platform by mode, with no callback object, and
 * isExhausted reports a missing or empty list.
 */
package com.lannevel.union.sdk.loader;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.baidu.BaiduAdHelper;
import com.lannevel.union.sdk.baidu.GdtAdLoader;
import com.lannevel.union.sdk.baidu.KsAdLoader;
import com.lannevel.union.sdk.baidu.TTAdLoader;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;

public final class InteractionWaterfall implements WaterfallCallback {
    UnionAdSlot adSlot;
    UnionInteractionAd.UnionInteractionAdListener listener;
    /**
     * Entries still to try, head first; the constructor keeps the caller's list object, so each
     * loadNext removes from that same list.
     */
    List<AdSetting.Data.As.Wf.So> pendingAds;
    /**
     * Set to true in the constructor and never changed here; every waterfall load and the direct
     * tt load pass it on.
     */
    boolean bidding;
    Handler mainHandler;

    public InteractionWaterfall(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> ads,
            UnionInteractionAd.UnionInteractionAdListener listener) {
        this.adSlot = adSlot;
        this.listener = listener;
        pendingAds = ads;
        bidding = true;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onAdDelivered() {

    }

    @Override
    public final void onAdError(String message) {

    }

    // Prepares the next waterfall entry on a worker thread, then loads it on the main thread.
    @Override
    public final void loadNext(final String extras) {
        // A missing or empty list returns here without telling the listener; within loadNext, only
        // the unknown-id path below reports an error.
        if (adSlot == null || listener == null || pendingAds == null || pendingAds.size() == 0) {
            return;
        }

        // The list is read and its head removed on a pool thread, under the list's lock, so two
        // quick loadNext calls take two entries, and one that finds the list emptied stops.
        ExecutorServiceFactory.getThreadPool(6).submit(new Runnable() {
            @Override
            public void run() {
                final String id;
                final String unitId;
                synchronized (pendingAds) {
                    if (pendingAds.size() == 0) {
                        return;
                    }
                    // Every value is read from entry 0 before remove(0), so the slot carries the
                    // settings of the entry about to load; pos is stored as a string, so pos 3
                    // becomes "3".
                    id = pendingAds.get(0).getId();
                    unitId = pendingAds.get(0).getSi();
                    adSlot.setAdCount(1);
                    adSlot.setWf_sort(pendingAds.get(0).getPos() + "");
                    adSlot.setWf_switch("1");
                    adSlot.setValid_time(pendingAds.get(0).getVt());
                    adSlot.setSlotType(pendingAds.get(0).getSt());
                    adSlot.setCpm(pendingAds.get(0).getCpm());
                    pendingAds.remove(0);
                }
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                // The platform SDK call runs in this posted task on the main thread, using the id
                // and unitId copied out while the lock was held.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adSlot.setUnitId(unitId);
                        if ("gdt".equals(id)) {
                            adSlot.setAppId(
                                    AdUnionTool.getAdTool().getAppId("gdt"));
                            GdtAdLoader.loadInteractionAd(adSlot, listener,
                                    InteractionWaterfall.this, extras, bidding);
                            return;
                        }
                        if ("ssp".equals(id)) {
                            adSlot.setAppId(
                                    AdUnionTool.getAdTool().getAppId("ssp"));
                            BaiduAdHelper.loadInteractionAd(adSlot, listener,
                                    InteractionWaterfall.this, extras,
                                    bidding);
                            return;
                        }
                        // The tt and ks loaders get an empty extras string, not the extras
                        // argument that the gdt and ssp loaders receive.
                        if ("tt".equals(id)) {
                            adSlot.setAppId(
                                    AdUnionTool.getAdTool().getAppId("tt"));
                            TTAdLoader.loadInteractionAd(adSlot, listener,
                                    InteractionWaterfall.this, "",
                                    bidding);
                            return;
                        }
                        if ("ks".equals(id)) {
                            adSlot.setAppId(
                                    AdUnionTool.getAdTool().getAppId("ks"));
                            KsAdLoader.loadInteractionAd(adSlot, listener,
                                    InteractionWaterfall.this, "",
                                    bidding);
                            return;
                        }
                        // An unknown id moves on, or ends a used-up waterfall with an error.
                        if (isExhausted()) {
                            listener.onError(60001, "请求插屏广告错误 " + id);
                            return;
                        }
                        // The unknown id becomes the extras for the next entry: for the list [x,
                        // gdt], x is removed, the list is not yet empty, and gdt then loads with
                        // extras "x".
                        loadNext(id);
                    }
                });
            }
        });

    }

    /**
     * Direct single-platform load. It always passes true as the bidding flag, except on the tt
     * path, which passes the field.
     */
    @Override
    public final void loadPlatform(String mode, String extras) {
        if (adSlot != null && listener != null) {
            // Modes other than the three named, null included, fall through to tt; only the gdt
            // path also sets an app id.
            adSlot.setAdCount(1);
            if ("__sdk__gdt".equals(mode)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager()
                        .getAdUnitId(adSlot.getSlotId(), "gdt"));
                // No waterfall callback is passed, and extras is always "", so the extras argument
                // is unused in this method.
                GdtAdLoader.loadInteractionAd(adSlot, listener, null, "", true);
                return;
            } else if ("__sdk__ks".equals(mode)) {
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager()
                        .getAdUnitId(adSlot.getSlotId(), "ks"));
                KsAdLoader.loadInteractionAd(adSlot, listener, null, "", true);
                return;
            } else if ("__sdk__ssp".equals(mode)) {
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager()
                        .getAdUnitId(adSlot.getSlotId(), "ssp"));
                BaiduAdHelper.loadInteractionAd(adSlot, listener, null, "", true);
                return;
            } else {
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager()
                        .getAdUnitId(adSlot.getSlotId(), "tt"));
            }
            TTAdLoader.loadInteractionAd(adSlot, listener, null, "", bidding);
        }
    }

    @Override
    public final void onRewardVideoLoaded(List<String> backupList,
            UnionRewardVideoAd unionRewardVideoAd) {

    }

    @Override
    public final boolean isExhausted() {
        // This is checked after the current entry was removed, so it is true when an unknown id
        // was the last entry.
        return adSlot == null || listener == null || pendingAds == null || pendingAds.size() == 0;
    }

    @Override
    public final void onAdLoaded(Object result) {

    }

    @Override
    public final boolean onErrorCode(int code, String message) {
        return false;
    }
}
