/*
 * Loads a full screen video ad by trying backup networks in turn from a list that the adx manager
 * returns for the given type. The constructor stores itself as request.waterfall, so code holding
 * the request can reach this loader. loadNext and onAdError each take the head of the list and
 * hand it to loadSdkAd, which posts the network load to the main thread. onErrorCode holds errors
 * back while backups remain and reports one to the listener once the list is used up. onAdLoaded
 * passes a loaded ad on to the same listener.
 */
package com.lannevel.union.sdk.loader;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.baidu.BaiduAdHelper;
import com.lannevel.union.sdk.baidu.GdtAdLoader;
import com.lannevel.union.sdk.baidu.KsAdLoader;
import com.lannevel.union.sdk.baidu.TTAdLoader;
import com.lannevel.union.sdk.model.AdLoadRequest;

import java.util.List;

public final class FullScreenVideoSdkLoader implements WaterfallCallback{
    AdLoadRequest request;
    UnionAdSlot slot;
    private int attemptCount;
    /**
     * Backup network names such as "__sdk__gdt", taken from the head and removed by loadNext and
     * onAdError.
     */
    private List<String> sdkList;
    private Handler handler;

    public FullScreenVideoSdkLoader(UnionAdSlot slot, AdLoadRequest request, String type) {
        this.attemptCount = 0;
        this.slot = slot;
        this.request = request;
        request.waterfall = this;
        this.sdkList = AdTool.getAdTool().getAdxManager().getFullScreenBackupSdkList(type);
        this.handler = new Handler(Looper.getMainLooper());
    }

    // Loads a full screen ad from the given backup network on the main thread
    private void loadSdkAd(final String sdkType) {
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                // gdt, ssp and ks each return early; "__sdk__tt" and any unrecognised name fall
                // through to the tt load at the end. Unit ids are looked up with the "fs" kind
                // alongside the slot id and network.
                if (!"__sdk__tt".equals(sdkType)) {
                    if ("__sdk__gdt".equals(sdkType)) {
                        FullScreenVideoSdkLoader.this.slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                        FullScreenVideoSdkLoader.this.slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(FullScreenVideoSdkLoader.this.slot.getSlotId(), "gdt", "fs"));
                        GdtAdLoader.loadFullScreenAd(FullScreenVideoSdkLoader.this.slot, FullScreenVideoSdkLoader.this.request);
                        return;
                    }

                    if ("__sdk__ssp".equals(sdkType)) {
                        FullScreenVideoSdkLoader.this.slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(FullScreenVideoSdkLoader.this.slot.getSlotId(), "ssp", "fs"));
                        BaiduAdHelper.loadFullScreenInterstitialVideo(FullScreenVideoSdkLoader.this.slot, FullScreenVideoSdkLoader.this.request);
                        return;
                    }

                    if ("__sdk__ks".equals(sdkType)) {
                        FullScreenVideoSdkLoader.this.slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                        FullScreenVideoSdkLoader.this.slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(FullScreenVideoSdkLoader.this.slot.getSlotId(), "ks", "fs"));
                        KsAdLoader.loadFullScreenVideo(FullScreenVideoSdkLoader.this.slot, FullScreenVideoSdkLoader.this.request);
                        return;
                    }
                }

                // Reached for tt and for any unrecognised name; unlike gdt and ks, no app id is
                // set on this path.
                FullScreenVideoSdkLoader.this.slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(FullScreenVideoSdkLoader.this.slot.getSlotId(), "tt", "fs"));
                TTAdLoader.loadFullScreenVideoAd(FullScreenVideoSdkLoader.this.slot, FullScreenVideoSdkLoader.this.request);
            }
        });
    }

    @Override
    public final void onAdDelivered() {
    }

    @Override
    public final void onAdError(String error) {
        // Moves to the next backup like loadNext but does not record lastPlatform or skip a repeat
        // of the failed network; it does nothing once the list is empty.
        if (this.slot != null && this.request.fullScreenListener != null && this.sdkList != null && this.sdkList.size() != 0) {
            String sdkType = this.sdkList.get(0);
            this.sdkList.remove(0);
            ++this.attemptCount;
            this.slot.setAdCount(1);
            this.loadSdkAd(sdkType);
        }
    }

    @Override
    public final void onAdLoaded(Object ad) {
        if (this.request != null && this.request.fullScreenListener != null) {
            // The cast requires the loaded object to be a UnionFullScreenVideoAd; any other type
            // throws ClassCastException here.
            this.request.fullScreenListener.onLoad((UnionFullScreenVideoAd) ad);
        }
    }

    @Override
    public final void loadNext(String sdk) {
        if (this.request != null && this.slot != null && this.request.fullScreenListener != null && this.sdkList != null && this.sdkList.size() != 0) {
            String sdkType = this.sdkList.get(0);
            this.sdkList.remove(0);
            // Skip a backup entry for the same network that just failed, if another remains
            if (("__sdk__gdt".equalsIgnoreCase(sdkType) && "gdt".equals(sdk) && this.sdkList.size() > 0) || ("__sdk__tt".equalsIgnoreCase(sdkType) && "tt".equals(sdk) && this.sdkList.size() > 0)) {
                // E.g. list [__sdk__gdt, __sdk__ks] after "gdt" fails: gdt is taken, found to
                // match, dropped, and ks is loaded. With only [__sdk__gdt] left, gdt is tried
                // again.
                sdkType = this.sdkList.get(0);
                this.sdkList.remove(0);
            }

            ++this.attemptCount;
            this.slot.setAdCount(1);
            // Records the network that just failed, which the request carries into the next
            // attempt.
            this.request.lastPlatform = sdk;
            this.loadSdkAd(sdkType);
        }
    }

    @Override
    public final void loadPlatform(String sdk, String sdkId) {
    }

    @Override
    public final boolean onErrorCode(int code, final String msg) {
        // Returns false while backups remain so the failure is not reported and the waterfall
        // continues; once they are used up it passes the code and message to the listener and
        // returns true.
        if (this.slot != null && this.request.fullScreenListener != null && this.sdkList != null && this.sdkList.size() != 0) {
            return false;
        } else {
            if (this.request.fullScreenListener != null) {
                this.request.fullScreenListener.onError(code, msg);
            }
            return true;
        }
    }

    @Override
    public final void onRewardVideoLoaded(List<String> sdks, UnionRewardVideoAd ad) {
    }

    @Override
    public final boolean isExhausted() {
        // Shares the guard of loadNext, so true here means loadNext would do nothing.
        return this.slot == null || this.request.fullScreenListener == null || this.sdkList == null || this.sdkList.size() == 0;
    }
}
