/*
 * Drives a full-screen ad waterfall for one slot, possibly alongside other loaders that share one
 * AdLoadRequest and one CyclicBarrier. loadNext runs on the executor: it takes the head source off
 * the shared list, copies its fields onto the slot, and stops the waterfall with error 60007 when
 * a cached ad already beats that source's cpm; otherwise it dispatches by video ad type and
 * platform to a feed, splash or video load. The delivery, load, exhaustion and error paths each
 * submit a task that awaits the barrier, so all parties meet before the request's loadedCount and
 * pendingCount are read. The request's fullScreenListener gets the ad, or the error, once those
 * counts reach the slot's request count.
 */
package com.lannevel.union.sdk.loader;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adcache.AdCacheManager;
import com.lannevel.union.sdk.baidu.BaiduAdHelper;
import com.lannevel.union.sdk.baidu.GdtAdLoader;
import com.lannevel.union.sdk.baidu.KsAdLoader;
import com.lannevel.union.sdk.baidu.SigmobAdUtils;
import com.lannevel.union.sdk.baidu.TTAdLoader;
import com.lannevel.union.sdk.model.AdLoadRequest;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class VideoAdLoader implements WaterfallCallback{
    /**
     * Shared with the other loaders of the same request; holds the loaded and pending counters,
     * the listener and the source tag.
     */
    AdLoadRequest state;
    UnionAdSlot slot;
    /**
     * The list passed in is used directly, so removing its head here also removes it for every
     * holder of the same list.
     */
    List<AdSetting.Data.As.Wf.So> waterfall;
    /**
     * May be null; then loadNext loads without waiting, and onErrorCode and submitAwait submit
     * nothing.
     */
    CyclicBarrier barrier;
    private ExecutorService executor;
    /**
     * Counts tasks that reached their run body; loadCount counts sources taken from the waterfall.
     */
    int runCount;
    int loadCount = 0;

    /**
     * Without an executor a two-thread pool named union_ad is created; any exception during setup
     * is swallowed, leaving fields unset.
     */
    public VideoAdLoader(UnionAdSlot unionAdSlot, AdLoadRequest adLoadRequest, List<AdSetting.Data.As.Wf.So> loadList, CyclicBarrier cyclicBarrier,ExecutorService executorService) {
        try{
            this.state = adLoadRequest;
            this.slot = unionAdSlot;
            this.barrier = cyclicBarrier;
            this.executor = executorService;
            if(this.executor==null){
                this.executor = Executors.newFixedThreadPool(2, new NamedThreadFactory("union_ad"));
            }
            this.waterfall = loadList;
        }catch(Exception e){
        }
    }

    /**
     * Returns true when any cached cpm beats this slot's cpm: the best reward-video cpm over every
     * slot id in the ADX manager's buffer, or the best full-screen cpm of the full-bidding slot. A
     * negative full-bidding slot id turns this off. Example: best reward 12.0, full screen 8.5,
     * slot cpm "10" gives max 12.0 > 10, so true. Any exception, such as a null or non-numeric
     * cpm, gives false.
     */
    static boolean hasHigherBid(UnionAdSlot slot) {
        try {
            if (AdTool.getAdTool().getAdxManager().getFullBiddingSlotId() < 0)
                return false;
            // Starting at 0 means only positive cached values count.
            double highEcpm = 0;
            List<Long> slotIds = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
            for (int i = 0; i < slotIds.size(); i++) {
                double reward = AdCacheManager.getHighestRewardCpm(slotIds.get(i));
                if (reward > highEcpm) {
                    highEcpm = reward;
                }
            }
            double full = AdCacheManager.getBestFullScreenCpm(AdTool.getAdTool().getAdxManager().getFullBiddingSlotId());
            double maxEcpm = Math.max(full, highEcpm);
            if (maxEcpm > Double.parseDouble(slot.getCpm())) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Compares only this slot's own full-screen cache with its cpm; example: cache 6.0 against cpm
     * "5.5" gives true. Exceptions give false.
     */
    static boolean hasHigherSlotCpm(UnionAdSlot slot) {
        try {
            double fullScreenCpm = AdCacheManager.getBestFullScreenCpm(slot.getSlotId());
            if (fullScreenCpm > Double.parseDouble(slot.getCpm())) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Joins the barrier as a pending party, so a loader with nothing left to load still lets the
     * other parties through. Without a barrier it does nothing; an executor rejection is only
     * logged.
     */
    final void submitAwait() {
        if(barrier!=null){
            try {
                executor.submit(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            runCount++;
                            if(state.pendingCount != null){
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
    /**
     * Counts the ad as loaded and joins the barrier; loadNext tasks in other loaders then see
     * loadedCount above 0 and stop.
     */
    @Override
    public final void onAdDelivered() {
        try {
            // Counted before the task is submitted, so waiting parties see the delivered ad even if
            // submit throws.
            state.loadedCount.incrementAndGet();
            executor.submit(new Runnable() {
                @Override
                public final void run() {
                    try {
                        runCount++;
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
    public final void onAdError(String error) {

    }
    /**
     * After the barrier trips, passes the ad to the listener only if loaded plus pending parties
     * reach the slot's request count. Example: req_count 2, this loader loaded and another found
     * its waterfall empty, so 1 + 1 = 2 and onLoad runs.
     */
    @Override
    public final void onAdLoaded(Object ad) {
        try {
            executor.submit(new Runnable() {
                @Override
                public final void run() {
                    try {
                        runCount++;
                        // Counted before waiting, so parties released by the same barrier already
                        // see it.
                        state.loadedCount.incrementAndGet();
                        if (barrier != null) {
                            barrier.await();
                        }
                        if (state.fullScreenListener != null && ((state.loadedCount.get() + state.pendingCount.get()) >= slot.getReq_count())) {
                            // The cast assumes this loader loads only full-screen ads. Any other
                            // type throws, and the exception is only printed.
                            state.fullScreenListener.onLoad((UnionFullScreenVideoAd) ad);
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
    public final void onRewardVideoLoaded(List<String> backupList, UnionRewardVideoAd backupAd) {

    }
    @Override
    public final void loadNext(String sourceTag) {
        // With no slot or listener, or an empty waterfall, nothing is submitted and this loader
        // never joins the barrier.
        if(slot!=null&&state.fullScreenListener!=null) {
            if (waterfall != null && waterfall.size()!=0) {
                executor.submit(new Runnable() {
                    @Override
                    public final void run() {
                        // wait for the other loaders; stop if one of them already loaded an ad
                        if(barrier!=null) {
                            try {
                                runCount++;
                                // Raised before waiting so the count check in onAdLoaded includes
                                // this party; it is reset to 0 once a source is taken.
                                state.pendingCount.incrementAndGet();
                                barrier.await();
                                // An exception while waiting falls through, and the task goes on
                                // to load.
                                if(state.loadedCount.get()>0) {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Assigned only inside the lock; every way out of the lock without
                        // assigning them returns.
                        String platform;
                        String unitId;
                        String placementId;
                        String videoAdType;
                        // The waterfall is shared across threads. Reading the head and removing it
                        // must stay under this lock, or two threads could load the same source; a
                        // loader without a barrier locks the waterfall itself.
                        synchronized (barrier != null ? barrier : waterfall){
                            // Checked again under the lock because another thread may have emptied
                            // the list since the check before submitting.
                            if (waterfall.size()>0){
                                platform = waterfall.get(0).getId();
                                unitId = waterfall.get(0).getSi();
                                placementId = waterfall.get(0).getPi();
                                videoAdType = waterfall.get(0).getVat();
                                loadCount++;
                                slot.setAdCount(1);
                                slot.setWf_sort("" + waterfall.get(0).getPos());
                                slot.setWf_switch("1");
                                slot.setValid_time(waterfall.get(0).getVt());
                                slot.setCpm(waterfall.get(0).getCpm());
                                slot.setPlacementId(placementId);
                                // The rpm is copied only for adx or ctest sources whose rpm is
                                // neither empty nor "0"; otherwise the slot keeps its earlier rpm.
                                if(("adx".equalsIgnoreCase(platform) || "ctest".equalsIgnoreCase(platform))&&!"0".equals(waterfall.get(0).getRpm())&&!TextUtils.isEmpty(waterfall.get(0).getRpm())){
                                    slot.setRpm(waterfall.get(0).getRpm());
                                }
                                // The head is removed after its fields are copied and before the
                                // cpm checks, so a cut-off source is not retried.
                                waterfall.remove(0);
                                // A full-scene slot is compared only with its own cache; other
                                // slots are compared with the buffered slots and the full-bidding
                                // slot.
                                boolean fullScene = AdTool.getAdTool().getAdxManager().isFullScene(slot.getSlotId());
                                boolean stop;
                                if (!fullScene) {
                                    stop = hasHigherBid(slot);
                                } else {
                                    stop = hasHigherSlotCpm(slot);
                                }
                                if (stop) {
                                    // Emptying the list lets onErrorCode, which acts only on an
                                    // empty waterfall, go on to report 60007.
                                    waterfall.clear();
                                    onErrorCode(60007, "瀑布流被更高cpm截断请求");
                                    return;
                                }
                            }else{
                                // Nothing left: join the barrier as pending instead of loading.
                                submitAwait();
                                return;
                            }
                        }
                        // Resets the shared pending count because this party is now loading a
                        // source.
                        state.pendingCount.set(0);
                        // videoAdType selects the ad form: frw loads feed-style full-screen, srw
                        // loads splash, and anything else loads video.
                        if ("frw".equalsIgnoreCase(videoAdType)) {
                            feedLoad(sourceTag, slot, state, platform, unitId);
                        } else if ("srw".equalsIgnoreCase(videoAdType)) {
                            splashLoad(sourceTag, slot, state, platform, unitId);
                        } else {
                            videoLoad(sourceTag, slot, state, platform, unitId);
                        }
                    }
                });
            }
        }
    }
    @Override
    public final void loadPlatform(String platform, String sourceTag) {

    }

    /**
     * Sets the unit id on the slot and the tag on the request before loading; gdt, ssp and ks also
     * get their app id, and tt or any unknown platform uses the tt native express loader.
     */
    private void feedLoad(String sourceTag, UnionAdSlot slot, AdLoadRequest state, String platform, String unitId) {
        slot.setUnitId(unitId);
        state.tag = sourceTag;
        if ("tt".equals(platform)) {
            TTAdLoader.loadNativeExpressAd(slot, state);
        } else if ("gdt".equals(platform)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            GdtAdLoader.loadExpressFullScreenAd(slot, state);
        } else if ("ssp".equals(platform)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            BaiduAdHelper.loadExpressFullScreenAd(slot, state);
        } else if ("ks".equals(platform)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            KsAdLoader.loadFullScreenFeedAd(slot, state);
        } else {
            TTAdLoader.loadNativeExpressAd(slot, state);
        }
    }

    /**
     * Same setup as feedLoad for splash-style sources, with smb added; tt and unknown platforms
     * use the tt splash loader.
     */
    private void splashLoad(String sourceTag, UnionAdSlot slot, AdLoadRequest state, String platform, String unitId) {
        slot.setUnitId(unitId);
        state.tag = sourceTag;
        if ("tt".equals(platform)) {
            TTAdLoader.loadSplashAd(slot, state);
        } else if ("gdt".equals(platform)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            GdtAdLoader.loadFullScreenSplashAd(slot, state);
        } else if ("ssp".equals(platform)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            BaiduAdHelper.loadSplashWithCallback(slot, state);
        } else if ("ks".equals(platform)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            KsAdLoader.loadFullScreenSplashAd(slot, state);
        } else if ("smb".equals(platform)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
            SigmobAdUtils.loadSplashAd(slot, state);
        } else {
            TTAdLoader.loadSplashAd(slot, state);
        }
    }

    /**
     * Same setup as feedLoad for video sources, with smb added; tt and unknown platforms use the
     * tt reward video loader.
     */
    private void videoLoad(String sourceTag, UnionAdSlot slot, AdLoadRequest state, String platform, String unitId) {
        slot.setUnitId(unitId);
        state.tag = sourceTag;
        if ("tt".equals(platform)) {
            TTAdLoader.loadRewardVideoAd(slot, state);
        } else if ("gdt".equals(platform)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            GdtAdLoader.loadFullScreenAd(slot, state);
        } else if ("ssp".equals(platform)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            BaiduAdHelper.loadFullScreenInterstitialVideo(slot, state);
        } else if ("ks".equals(platform)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            KsAdLoader.loadFullScreenVideo(slot, state);
        } else if ("smb".equals(platform)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
            SigmobAdUtils.loadInterstitialAd(slot, state);
        } else {
            TTAdLoader.loadRewardVideoAd(slot, state);
        }
    }

    @Override
    public final boolean isExhausted() {
            // state.waterfall is the request's field and only gates the check; the list checked
            // below is this loader's own.
            if (slot != null && state.waterfall != null) {
                if (waterfall != null && waterfall.size()!=0) {
                    return false;
                }
                // Once the list is empty, the loader joins the barrier as pending before reporting
                // exhaustion.
                submitAwait();
            }
        // Also true with no slot or no request waterfall, in which case no barrier party is added.
        return true;
    }
    /**
     * Returns false while sources remain, so the caller can keep going. Otherwise, after the
     * barrier trips, the first party that sees pendingCount at or above req_count resets it under
     * the barrier lock and reports the error. Later parties then see 0, so one error is reported
     * per round. Example: req_count 2 with both loaders empty gives pending 2; the first reports
     * and the second stays silent.
     */
    @Override
    public final boolean onErrorCode(int code, String message) {
        if (slot != null && state.waterfall != null) {
            if (waterfall != null && waterfall.size() != 0) {
                return false;
            }
            {
                // Without a barrier no error reaches the listener, though true is still returned.
                if (barrier != null) {
                    try {
                        executor.submit(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    runCount++;
                                    state.pendingCount.incrementAndGet();
                                    barrier.await();
                                    if (state.fullScreenListener != null) {
                                        synchronized (barrier) {
                                            if (state.pendingCount.get() >= slot.getReq_count()) {
                                                state.pendingCount.set(0);
                                                state.fullScreenListener.onError(code, message);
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
            }
        }
        return true;
    }
}
