/*
 * Runs one step of a video ad waterfall. Under the manager's lock it picks a source from the
 * shared list and drops the list's head. It then builds an AdLoadRequest carrying the shared total
 * and finished counters and the caller's listeners. The source's video ad type picks the loader:
 * fs, drw, frw and srw get a VideoAdLoader and their matching AdCleanupHelper call, and any other
 * type gets a SlotAdLoader and loadSlotAds. The loader is given the same sources list, barrier and
 * executor that this task holds.
 */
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
 * Takes the next source from a shared waterfall and starts the loader that matches its video type.
 */
final class AdLoadTask implements Runnable {

    final AdPreloadManager manager;
    final UnionAdSlot slot;
    /**
     * Here the list is changed only inside the block synchronized on manager, so every task
     * sharing it must lock the same manager object.
     */
    final List<AdSetting.Data.As.Wf.So> sources;
    /**
     * total and finished are passed unchanged into the request, so loads that share them count
     * into the same pair of counters.
     */
    final AtomicInteger total;
    final AtomicInteger finished;
    final boolean notifyResult;
    final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
    final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
    final CyclicBarrier barrier;
    final ExecutorService executor;

    AdLoadTask(AdPreloadManager manager, UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> sources,
               AtomicInteger total, AtomicInteger finished,
               final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener,
               final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
               CyclicBarrier barrier, final ExecutorService executor) {
        this.manager = manager;
        this.slot = slot;
        this.sources = sources;
        this.total = total;
        this.finished = finished;
        // Always true in this task.
        this.notifyResult = true;
        this.fullScreenListener = fullScreenListener;
        this.rewardListener = rewardListener;
        this.barrier = barrier;
        this.executor = executor;
    }

    @Override
    public final void run() {
        try {
            // Works on a clone so that the wf_switch set below does not change the caller's slot;
            // a failed clone ends in the catch.
            final UnionAdSlot slotCopy = slot.clone();
            AdTypeInfo source;
            // take the next source under the manager's lock
            synchronized (manager) {
                // Doing the lookup and the removal under one lock keeps another task on the same
                // list from acting between them.
                source = AdPreloadManager.findAdTypeInfo(sources);
                // An empty or used-up waterfall ends the run with no load.
                if (source == null) return;
                sources.remove(0);
                slotCopy.setWf_switch("1");
            }
            AdLoadRequest.Builder builder = new AdLoadRequest.Builder();
            builder.totalCount = total;
            builder.finishedCount = finished;
            builder.notifyResult = notifyResult;
            builder.fullScreenListener = fullScreenListener;
            builder.rewardListener = rewardListener;
            AdLoadRequest request = builder.build();
            // fs and drw both go through loadFullScreen, frw uses loadFeedReward and srw uses
            // loadSplashReward; the match ignores case, so "FS" also takes this branch.
            if ("fs".equalsIgnoreCase(source.getVideoAdType())) {
                request.waterfall = new com.lannevel.union.sdk.loader.VideoAdLoader(
                        slotCopy, request, sources, barrier, executor);
                AdCleanupHelper.loadFullScreen(slotCopy, request, source);
            } else if ("drw".equalsIgnoreCase(source.getVideoAdType())) {
                request.waterfall = new com.lannevel.union.sdk.loader.VideoAdLoader(
                        slotCopy, request, sources, barrier, executor);
                AdCleanupHelper.loadFullScreen(slotCopy, request, source);
            } else if ("frw".equalsIgnoreCase(source.getVideoAdType())) {
                request.waterfall = new com.lannevel.union.sdk.loader.VideoAdLoader(
                        slotCopy, request, sources, barrier, executor);
                AdCleanupHelper.loadFeedReward(slotCopy, request, source);
            } else if ("srw".equalsIgnoreCase(source.getVideoAdType())) {
                request.waterfall = new com.lannevel.union.sdk.loader.VideoAdLoader(
                        slotCopy, request, sources, barrier, executor);
                AdCleanupHelper.loadSplashReward(slotCopy, request, source);
            } else {
                // Any other type, including a null one (equalsIgnoreCase(null) is false), builds a
                // SlotAdLoader.
                request.waterfall = new com.lannevel.union.sdk.loader.SlotAdLoader(
                        slotCopy, request, sources, barrier, executor);
                AdCleanupHelper.loadSlotAds(slotCopy, request, source);
            }
        } catch (Exception e) {
            // The caller hears of the failure, as of a waterfall whose sources all failed.
            if (rewardListener != null) {
                // rewardListener is chosen when both are set, and with neither set the error is
                // dropped; the code is -1 and the message may be null.
                rewardListener.onError(-1, e.getMessage());
            } else if (fullScreenListener != null) {
                fullScreenListener.onError(-1, e.getMessage());
            }
        }
    }
}
