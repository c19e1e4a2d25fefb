package com.lannevel.union.sdk.adcache;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.model.AdLoadRequest;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Takes the next ad type from a shared list and starts the loader that matches its video type.
 */
final class AdLoadTask implements Runnable {

    final AdPreloadManager manager;
    final UnionAdSlot slot;
    final List<AdSetting.Data.As.Wf.So> typeInfoList;
    final AtomicInteger total;
    final AtomicInteger finished;
    final boolean notifyResult;
    final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
    final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
    final CyclicBarrier barrier;
    final ExecutorService executor;

    AdLoadTask(AdPreloadManager manager, UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> typeInfoList,
               AtomicInteger total, AtomicInteger finished,
               final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener,
               final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
               CyclicBarrier barrier, final ExecutorService executor) {
        this.manager = manager;
        this.slot = slot;
        this.typeInfoList = typeInfoList;
        this.total = total;
        this.finished = finished;
        // Always true in this task, whatever the caller passes.
        this.notifyResult = true;
        this.fullScreenListener = fullScreenListener;
        this.rewardListener = rewardListener;
        this.barrier = barrier;
        this.executor = executor;
    }

    @Override
    public final void run() {
        try {
            // Each run loads with its own slot clone, so parallel tasks do not share slot
            // settings.
            final UnionAdSlot finalSlot = slot.clone();
            AdTypeInfo finalAdTypeInfo;
            // take the next ad type under the manager's lock
            synchronized (manager) {
                finalAdTypeInfo = AdPreloadManager.findAdTypeInfo(typeInfoList);
                // An empty or used-up type list ends the run with no load.
                if (finalAdTypeInfo == null) return;
                typeInfoList.remove(0);
                finalSlot.setWf_switch("1");
            }
            AdLoadRequest.Builder builder = new AdLoadRequest.Builder();
            builder.totalCount = total;
            builder.finishedCount = finished;
            builder.notifyResult = notifyResult;
            builder.fullScreenListener = fullScreenListener;
            builder.rewardListener = rewardListener;
            AdLoadRequest request = builder.build();
            // Type names are matched without regard to case; any unmatched type falls through to
            // the slot loader.
            if ("fs".equalsIgnoreCase(finalAdTypeInfo.getVideoAdType())) {
                request.waterfall = new com.lannevel.union.sdk.loader.AdLoadTask(
                        finalSlot, request, typeInfoList, barrier, executor);
                AdCleanupHelper.loadFullScreen(finalSlot, request, finalAdTypeInfo);
            } else if ("drw".equalsIgnoreCase(finalAdTypeInfo.getVideoAdType())) {
                request.waterfall = new com.lannevel.union.sdk.loader.AdLoadTask(
                        finalSlot, request, typeInfoList, barrier, executor);
                AdCleanupHelper.loadFullScreen(finalSlot, request, finalAdTypeInfo);
            } else if ("frw".equalsIgnoreCase(finalAdTypeInfo.getVideoAdType())) {
                request.waterfall = new com.lannevel.union.sdk.loader.AdLoadTask(
                        finalSlot, request, typeInfoList, barrier, executor);
                AdCleanupHelper.loadFeedReward(finalSlot, request, finalAdTypeInfo);
            } else if ("srw".equalsIgnoreCase(finalAdTypeInfo.getVideoAdType())) {
                request.waterfall = new com.lannevel.union.sdk.loader.AdLoadTask(
                        finalSlot, request, typeInfoList, barrier, executor);
                AdCleanupHelper.loadSplashReward(finalSlot, request, finalAdTypeInfo);
            } else {
                request.waterfall = new com.lannevel.union.sdk.loader.SlotAdLoader(
                        finalSlot, request, typeInfoList, barrier, executor);
                AdCleanupHelper.loadSlotAds(finalSlot, request, finalAdTypeInfo);
            }
        } catch (Exception e) {
            // The caller hears of the failure, as of a waterfall whose sources all failed.
            if (rewardListener != null) {
                rewardListener.onError(-1, e.getMessage());
            } else if (fullScreenListener != null) {
                fullScreenListener.onError(-1, e.getMessage());
            }
        }
    }
}
