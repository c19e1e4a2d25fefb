/*
 * Walks an ordered list of reward-video ad sources for one slot, loading one source at a time.
 * Each callback and each load step runs as a task on the executor and waits at the given
 * CyclicBarrier before anything is decided. Two counters in the shared AdLoadRequest carry the
 * outcome: loadedCount counts successes and pendingCount counts waits without a load. After the
 * barrier trips, the counters decide whether the listener gets onLoad or onError, or whether the
 * next head entry is loaded. loadNext takes the head entry, copies its settings into the slot,
 * removes it, and hands the slot to dispatchLoad.
 */
package com.lannevel.union.sdk.loader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.NamedThreadFactory;
import com.lannevel.union.sdk.adcache.AdPreloadManager;
import com.lannevel.union.sdk.baidu.BaiduAdHelper;
import com.lannevel.union.sdk.baidu.GdtAdLoader;
import com.lannevel.union.sdk.baidu.KsAdLoader;
import com.lannevel.union.sdk.baidu.NoahAdBridge;
import com.lannevel.union.sdk.baidu.RewardVideoBridge;
import com.lannevel.union.sdk.baidu.SigmobAdUtils;
import com.lannevel.union.sdk.baidu.TTAdLoader;
import com.lannevel.union.sdk.baidu.AdLoader;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.model.AdLoadRequest;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SlotAdLoader implements WaterfallCallback {

    UnionAdSlot adSlot;
    AdLoadRequest state;
    /**
     * Ordered sources still to try. loadNext consumes and removes index 0, so an empty or null
     * list means nothing is left to load.
     */
    List<AdSetting.Data.As.Wf.So> waterfall;
    Handler mainHandler;
    /**
     * Each submitted task waits here, so the decision code after await runs only once every party
     * the caller set up has arrived.
     */
    CyclicBarrier barrier;
    /**
     * Incremented once for each waterfall entry taken by loadNext.
     */
    int selectCount = 0;
    /**
     * Incremented once for each task that reaches the barrier path.
     */
    int attempts;
    private ExecutorService executor;

    public SlotAdLoader(UnionAdSlot adSlot, AdLoadRequest state,
                        List<AdSetting.Data.As.Wf.So> waterfall, CyclicBarrier barrier, ExecutorService executor) {
        try {
            this.adSlot = adSlot;
            this.state = state;
            this.mainHandler = new Handler(Looper.getMainLooper());
            this.barrier = barrier;
            this.executor = executor;
            // Without an executor, a private pool of two threads is created, so every task below
            // always has somewhere to run.
            if (executor == null) {
                this.executor = Executors.newFixedThreadPool(2, new NamedThreadFactory("union_ad"));
            }
            this.waterfall = waterfall;
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onErrorCode(final int code, final String message) {
        if (adSlot == null || state.rewardListener == null) {
            return true;
        }
        if (waterfall == null || waterfall.size() == 0) {
            if (barrier != null) {
                try {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ++attempts;
                                state.pendingCount.incrementAndGet();
                                barrier.await();
                                if (state.rewardListener != null) {
                                    synchronized (barrier) {
                                        // The counter check and reset run under the barrier's
                                        // monitor, so only one thread reports. For example, with
                                        // req_count 2 and both parties pending, pendingCount is 2:
                                        // the first thread reports and sets it to 0, and the
                                        // second sees 0 and stays silent.
                                        if (state.pendingCount.get() >= adSlot.getReq_count()) {// onError
                                            state.pendingCount.set(0);
                                            state.rewardListener.onError(code, message);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    AdEventReporter.logError(e.getMessage());
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onAdError(String extra) {
        loadNext(extra);
    }

    @Override
    public void onAdLoaded(final Object ad) {
        try {
            // The ad is cached under the slot id before counting, so it is stored whatever the
            // barrier outcome.
            AdPreloadManager.putRewardVideo(adSlot.getSlotId(), (UnionRewardVideoAd) ad);
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        ++attempts;
                        state.loadedCount.incrementAndGet();
                        if (barrier != null) {
                            barrier.await();
                        }
                        if (state.rewardListener != null) {
                            // Loads and pending waits together must cover the requested count. For
                            // example, with req_count 2, one load and one pending gives 1 + 1 = 2,
                            // which triggers onLoad with this ad.
                            if (state.loadedCount.get() + state.pendingCount.get() >= adSlot.getReq_count()) {// onload
                                state.rewardListener.onLoad((UnionRewardVideoAd) ad);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AdEventReporter.logError(e.getMessage());
        }
    }

    @Override
    public void onRewardVideoLoaded(List<String> backupList, UnionRewardVideoAd backupAd) {
    }

    @Override
    public boolean isExhausted() {
        if (adSlot == null || state.rewardListener == null) {
            return true;
        }
        if (waterfall == null || waterfall.size() == 0) {
            scheduleAwait();
            return true;
        }
        return false;
    }

    @Override
    public void onAdDelivered() {
        try {
            state.loadedCount.incrementAndGet();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        ++attempts;
                        barrier.await();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AdEventReporter.logError(e.getMessage());
        }

    }

    @Override
    public void loadNext(final String extra) {
        if (adSlot == null || state.rewardListener == null) {
            return;
        }
        if (waterfall == null || waterfall.size() == 0) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (barrier != null) {
                    try {
                        ++attempts;
                        state.pendingCount.incrementAndGet();
                        barrier.await();
                        if (state.loadedCount.get() > 0) {// onload or pending == 0
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String type;
                String unitId;
                String placementId;
                String wfSort;
                // The waterfall list and slot fields are read and changed under the barrier's
                // monitor (the waterfall's without a barrier), so two pool threads cannot take the
                // same head entry.
                synchronized (barrier != null ? barrier : waterfall) {
                    if (waterfall.size() > 0) {
                        type = waterfall.get(0).getId();
                        unitId = waterfall.get(0).getSi();
                        placementId = waterfall.get(0).getPi();
                        // The position is turned into a string by concatenation.
                        wfSort = "" + waterfall.get(0).getPos();
                        ++selectCount;

                        adSlot.setAdCount(1);
                        adSlot.setWf_sort(wfSort);
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(waterfall.get(0).getVt());
                        adSlot.setCpm(waterfall.get(0).getCpm());
                        adSlot.setPlacementId(placementId);
                        // RPM is copied only for adx or ctest entries, and only when it is
                        // non-empty and not "0".
                        if (("adx".equalsIgnoreCase(type) || "ctest".equalsIgnoreCase(type)) && !"0".equals(waterfall.get(0).getRpm())
                                && !TextUtils.isEmpty(waterfall.get(0).getRpm())) {
                            adSlot.setRpm(waterfall.get(0).getRpm());
                        }
                        // Removing the head makes the next loadNext call take the following entry.
                        waterfall.remove(0);
                    } else {
                        // If the list is empty by now, one more barrier wait is scheduled instead
                        // of a load.
                        scheduleAwait();
                        return;
                    }
                }
                // Reset before dispatching, so the pending waits of this round are not added to
                // later load decisions.
                state.pendingCount.set(0);
                dispatchLoad(type, unitId, extra);
            }
        });
    }

    @Override
    public void loadPlatform(String type, String extra) {
        loadNext(extra);
    }

    // Unknown platform types fall back to "tt".
    private void dispatchLoad(String type, String unitId, String extra) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // The unit id is set before branching. Each branch then sets the app id for its platform
        // key, with ctest sharing the "adx" key. Only the gdt branch stores extra in state.tag,
        // and only the adx branch passes this object as the callback.
        adSlot.setUnitId(unitId);
        if ("gdt".equals(type)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            state.tag = extra;
            GdtAdLoader.loadRewardVideoAd(adSlot, state);
        } else if ("ssp".equals(type)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            BaiduAdHelper.loadRewardVideo(adSlot, state);
        } else if ("ks".equals(type)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            KsAdLoader.loadRewardVideo(adSlot, state);
        } else if ("op".equals(type)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
            RewardVideoBridge.loadRewardVideo(adSlot, state);
        } else if ("adx".equals(type) || "ctest".equals(type)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("adx"));
            AdLoader.loadRewardVideoAd(adSlot, type, state.rewardListener, this, state.bidding);
        } else if ("noah".equals(type)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
            NoahAdBridge.loadRewardVideoAd(adSlot, state);
        } else if ("smb".equals(type)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
            SigmobAdUtils.loadRewardVideoAd(adSlot, state);
        } else {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            TTAdLoader.loadRewardVideoAd(adSlot, state);
        }
    }

    /**
     * Supplies one pending arrival at the barrier without calling the listener. It does nothing
     * when there is no barrier.
     */
    final void scheduleAwait() {
        if (barrier != null) {
            try {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ++attempts;
                            if (state.pendingCount != null) {
                                state.pendingCount.incrementAndGet();
                            }
                            barrier.await();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                AdEventReporter.logError(e.getMessage());
            }
        }
    }
}
