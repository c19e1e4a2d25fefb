package com.lannevel.union.sdk.adcache;

import android.text.TextUtils;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reloads a slot's reward ads into the retry cache, at most maxRetry times per loadKey and one
 * load at a time.
 */
final class RetryLoadTask implements Runnable {

    final AdCacheManager2 manager;
    final UnionAdSlot slot;
    final long loadKey;
    final int maxRetry;

    RetryLoadTask(AdCacheManager2 manager, UnionAdSlot slot, long loadKey, int maxRetry) {
        this.manager = manager;
        this.slot = slot;
        this.loadKey = loadKey;
        this.maxRetry = maxRetry;
    }

    @Override
    public final void run() {
        List<AdSetting.Data.As.Wf.So> adUnit = AdErrorReporter.getSlotAds(slot.getSlotId());
        boolean valid = adUnit != null && adUnit.size() != 0 && !TextUtils.isEmpty(adUnit.get(0).getSi());
        // Same validity rule as the first load: a non-empty waterfall whose first entry has a unit
        // id.
        if (!valid) return;
        // skip while a load is in flight
        if (AdCacheManager2.loadingFlags.containsKey(loadKey)
                && AdCacheManager2.loadingFlags.get(loadKey) != null
                && AdCacheManager2.loadingFlags.get(loadKey)) {
            return;
        }
        // skip once the retry limit is reached
        if (AdCacheManager2.retryCounts.containsKey(loadKey)
                && AdCacheManager2.retryCounts.get(loadKey) != null
                && AdCacheManager2.retryCounts.get(loadKey) >= maxRetry) {
            return;
        }
        // The flag is set before the load starts so a second run with the same key returns early;
        // every callback clears it again.
        AdCacheManager2.loadingFlags.put(loadKey, true);
        // The count starts at 1 and goes up by one per attempt; the slot carries it so the load
        // can see which retry this is.
        AdCacheManager2.retryCounts.put(loadKey,
                (!AdCacheManager2.retryCounts.containsKey(loadKey) ? 1 : AdCacheManager2.retryCounts.get(loadKey) + 1));
        slot.setRty_cn(AdCacheManager2.retryCounts.get(loadKey));
        // Unlike the first load, the waterfall is narrowed by the error reporter instead of by cpm
        // position.
        CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> copyAdUnit = AdErrorReporter.filterSlotAds(slot.getSlotId(), adUnit);
        AdCacheManager2.loadRewardVideo(manager, copyAdUnit, slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdCacheManager2.loadingFlags.put(loadKey, false);
                AdEventReporter.reportLoad(slot);
                // "-1" tells the manager that this retry produced no ad.
                manager.notifyRewardSort(slot.getSlotId(), "-1");
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                try {
                    AdCacheManager2.loadingFlags.put(loadKey, false);
                    AdEventReporter.reportLoad(slot);
                    ad.getCpm();
                    ad.getWfSort();
                    // A missing ad info throws, so neither the cache check nor the notification
                    // runs.
                    String adName = ad.getAdInfo().name;
                    // A waterfall source's ad is in the slot's cache (putRewardVideo) before this
                    // is called; an adx or ctest ad comes straight here and is cached now.
                    List<UnionRewardVideoAd> cached = AdCacheStore.slotCache.get(slot.getSlotId());
                    if (cached == null || !cached.contains(ad)) {
                        AdCacheManager2.putRewardVideo(slot.getSlotId(), ad);
                    }
                    manager.notifyRewardSort(slot.getSlotId(), ad.getWfSort());
                } catch (Exception e) {
                }
            }
        }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdCacheManager2.loadingFlags.put(loadKey, false);
                AdEventReporter.reportLoad(slot);
                manager.notifyRewardSort(slot.getSlotId(), "-1");
            }

            @Override
            public void onLoad(UnionFullScreenVideoAd ad) {
                try {
                    AdCacheManager2.loadingFlags.put(loadKey, false);
                    AdEventReporter.reportLoad(slot);
                    ad.getCpm();
                    if (AdCacheStore.fullScreenCache.containsKey(slot.getSlotId())) {
                        AdCacheStore.fullScreenCache.get(slot.getSlotId()).add(ad);
                        // Keeps the retry full-screen list ordered by FullComparatorSort after
                        // each add.
                        Collections.sort(AdCacheStore.fullScreenCache.get(slot.getSlotId()), new FullComparatorSort());
                    } else {
                        List<UnionFullScreenVideoAd> retryAds = new ArrayList<>();
                        retryAds.add(ad);
                        AdCacheStore.fullScreenCache.put(slot.getSlotId(), retryAds);
                    }
                    manager.notifyRewardSort(slot.getSlotId(), ad.getWfSort());
                } catch (Exception e) {
                }
            }
        });
    }
}
