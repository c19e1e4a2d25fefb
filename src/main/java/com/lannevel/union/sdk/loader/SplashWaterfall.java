/*
 * Runs a splash ad waterfall over a list of platform entries, trying them one at a time from the
 * head. loadNext reads and removes the head entry on the calling thread and writes its settings
 * into the shared slot. It then posts the matching platform load to the main thread, passing the
 * timeout and this object as the loader's callback. Six platform ids are recognized. loadPlatform
 * loads gdt, ks or tt directly with no callback object, and isExhausted reports a missing or empty
 * list.
 */
package com.lannevel.union.sdk.loader;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.baidu.BaiduAdHelper;
import com.lannevel.union.sdk.baidu.GdtAdLoader;
import com.lannevel.union.sdk.baidu.KsAdLoader;
import com.lannevel.union.sdk.baidu.NoahAdBridge;
import com.lannevel.union.sdk.baidu.SigmobAdUtils;
import com.lannevel.union.sdk.baidu.TTAdLoader;

import java.util.List;

public final class SplashWaterfall implements WaterfallCallback {
    /**
     * Passed unchanged to each loader that takes a timeout; the ks splash loader takes none.
     */
    long timeout;
    /**
     * Set to true in the constructor and passed to every load here.
     */
    boolean bidding;
    UnionAdSlot adSlot;
    UnionSplashAd.UnionSplashAdListener listener;
    /**
     * Entries still to try, head first; this is the caller's list object, so each loadNext removes
     * from that same list.
     */
    private List<AdSetting.Data.As.Wf.So> pendingAds;
    private Handler mainHandler;

    public SplashWaterfall(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> ads,
            UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        this.adSlot = adSlot;
        this.listener = listener;
        pendingAds = ads;
        this.bidding = true;
        this.timeout = timeout;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onAdDelivered() {

    }

    @Override
    public final void onAdError(String message) {

    }

    // Takes the next waterfall entry and loads it on the main thread.
    @Override
    public final void loadNext(String extras) {
        // A missing or empty list returns silently, and the listener hears nothing.
        if (adSlot != null && listener != null && pendingAds != null && pendingAds.size() != 0) {
            // The head is read and removed before the post, so a second loadNext, even one made
            // before this load runs, takes the following entry.
            final String id = pendingAds.get(0).getId();
            final String unitId = pendingAds.get(0).getSi();
            adSlot.setAdCount(1);
            adSlot.setWf_sort(pendingAds.get(0).getPos() + "");
            adSlot.setWf_switch("1");
            adSlot.setValid_time(pendingAds.get(0).getVt());
            adSlot.setCpm(pendingAds.get(0).getCpm());
            pendingAds.remove(0);
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }

            // Every platform SDK call runs in this posted task on the main thread, using the id
            // and unitId copied from the removed entry.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adSlot.setUnitId(unitId);
                    // An id matching none of the six platforms moves on to the next entry, or
                    // ends the waterfall with an error when it was the last.
                    if ("gdt".equals(id)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                        GdtAdLoader.loadSplashAd(adSlot, listener,
                                SplashWaterfall.this, extras, timeout, bidding);
                        return;
                    }

                    if ("tt".equals(id)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                        TTAdLoader.loadSplashAdWithListener(adSlot, listener, SplashWaterfall.this,
                                extras, timeout, bidding);
                        return;
                    }

                    // The ks loader gets no timeout, unlike the other five platforms.
                    if ("ks".equals(id)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                        KsAdLoader.loadSplashAd(adSlot, listener, SplashWaterfall.this, extras,
                                bidding);
                        return;
                    }

                    if ("noah".equals(id)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                        NoahAdBridge.loadSplashAd(adSlot, listener, SplashWaterfall.this, extras,
                                timeout, bidding);
                        return;
                    }

                    if ("ssp".equals(id)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                        BaiduAdHelper.loadSplashAd(adSlot, listener, SplashWaterfall.this, extras,
                                timeout, bidding);
                        return;
                    }

                    if ("smb".equals(id)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                        SigmobAdUtils
                                .loadSplashAdWithCallback(adSlot, listener, SplashWaterfall.this,
                                        extras, timeout, bidding);
                        return;
                    }
                    if (isExhausted()) {
                        listener.onError(60001, "请求开屏广告错误 " + id);
                        return;
                    }
                    // The unknown id is passed on as extras: for the list [x, gdt], x is removed,
                    // the list is not yet empty, and gdt then loads with extras "x".
                    loadNext(id);
                }
            });
        }
    }

    @Override
    public final void loadPlatform(String mode, String extras) {
        // Unlike the interstitial version, the extras argument reaches the loaders here; modes
        // other than __sdk__gdt and __sdk__ks fall through to tt, and only gdt gets an app id.
        if (adSlot != null && listener != null) {
            adSlot.setAdCount(1);
            if ("__sdk__gdt".equals(mode)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager()
                        .getAdUnitId(adSlot.getSlotId(), "gdt"));
                GdtAdLoader.loadSplashAd(adSlot, listener, null, extras, timeout, bidding);
                return;
            }

            if ("__sdk__ks".equals(mode)) {
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager()
                        .getAdUnitId(adSlot.getSlotId(), "ks"));
                KsAdLoader.loadSplashAd(adSlot, listener, null, extras, bidding);
                return;
            }

            adSlot.setUnitId(AdTool.getAdTool().getAdxManager()
                    .getAdUnitId(adSlot.getSlotId(), "tt"));
            TTAdLoader
                    .loadSplashAdWithListener(adSlot, listener, null, extras, timeout,
                            bidding);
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
        // This is checked after the current entry was removed, so it is true when an unknown id
        // was the last entry.
        return adSlot == null || listener == null || pendingAds == null || pendingAds.size() == 0;
    }

    @Override
    public final void onAdLoaded(Object result) {

    }
}
