/*
 * Loads a feed ad by walking a configured waterfall of network entries. loadNext pops the head
 * entry on the executor that ExecutorServiceFactory returns for the slot id. It copies that
 * entry's position, valid time, cpm and unit id onto the shared slot, then dispatches by network
 * id to a network loader, passing this object as the waterfall callback. loadPlatform instead
 * loads from one named network directly, with a null callback and a unit id looked up by slot id.
 * Each attempt overwrites the same slot, so its fields always describe the entry most recently
 * started.
 */
package com.lannevel.union.sdk.loader;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.baidu.AdLoader;
import com.lannevel.union.sdk.baidu.BaiduAdHelper;
import com.lannevel.union.sdk.baidu.GdtAdLoader;
import com.lannevel.union.sdk.baidu.KsAdLoader;
import com.lannevel.union.sdk.baidu.NoahAdBridge;
import com.lannevel.union.sdk.baidu.TTAdLoader;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;

public final class FeedWaterfallLoader implements WaterfallCallback {
    UnionAdSlot slot;
    UnionFeedAd.UnionFeedAdListener listener;
    /**
     * Waterfall entries in the order they are tried. The constructor keeps the caller's list
     * reference, and each loadNext task removes its head, so the list shrinks until isExhausted
     * reports true.
     */
    List<AdSetting.Data.As.Wf.So> sdkList;
    /**
     * Passed to every network loader but adx that loadNext calls; this class sets it once to true
     * and never changes it.
     */
    boolean bidding;
    private Handler handler;

    public FeedWaterfallLoader(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> sdkList, UnionFeedAd.UnionFeedAdListener listener) {
        this.slot = slot;
        this.listener = listener;
        this.sdkList = sdkList;
        this.bidding = true;
        this.handler = new Handler(Looper.getMainLooper());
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
    public final void loadNext(final String sdkId) {
        // When any of these is null or the list is empty, nothing is submitted and the listener
        // hears nothing, so no error is reported on this path.
        if (this.slot != null && this.listener != null && this.sdkList != null && this.sdkList.size() != 0) {
            // Takes the first remaining waterfall entry and loads it from its network on the slot's pool
            ExecutorServiceFactory.getThreadPool(this.slot.getSlotId(), 1).submit(new Runnable() {
                @Override
                public final void run() {
                    String sdk = FeedWaterfallLoader.this.sdkList.get(0).getId();
                    String unitId = FeedWaterfallLoader.this.sdkList.get(0).getSi();
                    // The slot's count, sort position, switch and valid time and cpm are
                    // overwritten per attempt; the position is turned into text by string
                    // concatenation before it is stored.
                    FeedWaterfallLoader.this.slot.setAdCount(1);
                    FeedWaterfallLoader.this.slot.setWf_sort(FeedWaterfallLoader.this.sdkList.get(0).getPos()+"");
                    FeedWaterfallLoader.this.slot.setWf_switch("1");
                    FeedWaterfallLoader.this.slot.setValid_time(FeedWaterfallLoader.this.sdkList.get(0).getVt());
                    FeedWaterfallLoader.this.slot.setCpm(FeedWaterfallLoader.this.sdkList.get(0).getCpm());
                    // The head is removed before dispatch, so a loader that calls back into
                    // loadNext on failure reaches the following entry; e.g. with entries [gdt,
                    // tt], starting gdt leaves [tt].
                    FeedWaterfallLoader.this.sdkList.remove(0);
                    // Only the gdt and ssp branches forward sdkId; the tt, ks and noah branches pass
                    // an empty string.
                    slot.setUnitId(unitId);
                    if ("gdt".equals(sdk)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                        // Slot type 1 takes the native feed path; every other value takes the
                        // express path. The same split applies to ssp below.
                        if (slot.getSlotType() == 1) {
                            GdtAdLoader.loadFeedAd(slot, listener, FeedWaterfallLoader.this, sdkId, bidding);
                        } else {
                            GdtAdLoader.loadExpressFeedAd(slot, listener, FeedWaterfallLoader.this, sdkId, bidding);
                        }
                    } else if ("tt".equals(sdk)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                        TTAdLoader.loadFeedAd(slot, listener, FeedWaterfallLoader.this, "", bidding);
                    } else if ("ks".equals(sdk)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                        KsAdLoader.loadFeedAd(slot, listener, FeedWaterfallLoader.this, "", bidding);
                    } else if ("ssp".equals(sdk)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                        if (slot.getSlotType() == 1) {
                            BaiduAdHelper.loadFeedAd(slot, listener, FeedWaterfallLoader.this, sdkId, bidding);
                        } else {
                            BaiduAdHelper.loadExpressFeedAd(slot, listener, FeedWaterfallLoader.this, sdkId, bidding);
                        }
                    } else if ("noah".equals(sdk)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                        NoahAdBridge.loadFeedAd(slot, listener, FeedWaterfallLoader.this, "", bidding);
                    } else if ("adx".equals(sdk)) {
                        // The adx loader gets neither an app id, sdkId nor bidding, only the unit
                        // id set above.
                        AdLoader.loadFeedAd(slot, listener, FeedWaterfallLoader.this);
                    } else if (isExhausted()) {
                        // An unknown id ends a used-up waterfall with an error, else moves on.
                        listener.onError(60001, "请求信息流广告错误 " + sdk);
                    } else {
                        // Submits a fresh task through the same guard, passing the unknown id on
                        // as sdkId.
                        loadNext(sdk);
                    }

                }
            });
        }
    }

    @Override
    public final void loadPlatform(String sdk, String sdkId) {
        // Unit ids here come from the adx manager by slot id and network name rather than from the
        // waterfall entries. Bidding is always true, and the null callback gives these loads no
        // waterfall to continue.
        if (this.slot != null && this.listener != null) {
            this.slot.setAdCount(1);
            if ("__sdk__gdt".equals(sdk)) {
                this.slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                this.slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.slot.getSlotId(), "gdt"));
                if (this.slot.getSlotType() == 1) {
                    GdtAdLoader.loadFeedAd(this.slot, this.listener, null, "", true);
                } else {
                    GdtAdLoader.loadExpressFeedAd(this.slot, this.listener, null, "", true);
                }
            } else if ("__sdk__ssp".equals(sdk)) {
                this.slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.slot.getSlotId(), "ssp"));
                if (this.slot.getSlotType() == 1) {
                    BaiduAdHelper.loadFeedAd(this.slot, this.listener, null, "", true);
                } else {
                    BaiduAdHelper.loadExpressFeedAd(this.slot, this.listener, null, "", true);
                }
            } else {
                this.slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.slot.getSlotId(), "tt"));
                TTAdLoader.loadFeedAd(this.slot, this.listener, null, sdkId, true);
            }

        }
    }

    @Override
    public final boolean onErrorCode(int code, String msg) {
        // Returns false for every code; this loader's delivered, error, loaded and reward
        // callbacks do nothing, so results reach the caller only through the feed listener handed
        // to the network loaders.
        return false;
    }

    @Override
    public final void onRewardVideoLoaded(List<String> sdks, UnionRewardVideoAd ad) {
    }

    @Override
    public final boolean isExhausted() {
        // True as soon as the list is empty, which the unknown-id branch in loadNext checks after
        // removing an entry.
        return this.slot == null || this.listener == null || this.sdkList == null || this.sdkList.size() == 0;
    }
}
