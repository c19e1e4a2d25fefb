/*
 * Each run checks the slot's waterfall, the in-flight flag and the retry count kept in
 * AdPreloadManager. It then marks a load in flight, bumps the count, stamps it on the slot and
 * loads from the filtered waterfall. Both listeners clear the flag, report the load on every
 * outcome, and send the manager the ad's sort value, or "-1" on error. Reward ads go to slotCache
 * unless already there; full-screen ads go to fullScreenCache, kept sorted.
 */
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
 * Reloads a slot's reward and full-screen ads into its caches, at most maxRetry times per
 * loadKey and one load at a time.
 */
final class RetryLoadTask implements Runnable {

    final AdPreloadManager manager;
    final UnionAdSlot slot;
    final long loadKey;
    final int maxRetry;

    RetryLoadTask(AdPreloadManager manager, UnionAdSlot slot, long loadKey, int maxRetry) {
        this.manager = manager;
        this.slot = slot;
        this.loadKey = loadKey;
        this.maxRetry = maxRetry;
    }

    @Override
    public final void run() {
        List<AdSetting.Data.As.Wf.So> waterfall = AdErrorReporter.getSlotAds(slot.getSlotId());
        // The waterfall counts only if it has entries and its first entry has a non-empty si;
        // otherwise the run does nothing.
        boolean valid = waterfall != null && waterfall.size() != 0 && !TextUtils.isEmpty(waterfall.get(0).getSi());
        if (!valid) return;
        // skip while a load is in flight
        if (AdPreloadManager.loadingFlags.containsKey(loadKey)
                && AdPreloadManager.loadingFlags.get(loadKey) != null
                && AdPreloadManager.loadingFlags.get(loadKey)) {
            return;
        }
        // skip once the retry limit is reached
        if (AdPreloadManager.retryCounts.containsKey(loadKey)
                && AdPreloadManager.retryCounts.get(loadKey) != null
                && AdPreloadManager.retryCounts.get(loadKey) >= maxRetry) {
            return;
        }
        // Set before the load so that an overlapping run returns at the flag check; each listener
        // callback sets it back to false.
        AdPreloadManager.loadingFlags.put(loadKey, true);
        // The count rises before the load starts, so failed loads use up retries too. With
        // maxRetry 3 the runs set 1, 2 and 3, and the fourth run stops at the check above. Because
        // a missing key skips that check, even a maxRetry of 0 allows one load.
        AdPreloadManager.retryCounts.put(loadKey,
                (!AdPreloadManager.retryCounts.containsKey(loadKey) ? 1 : AdPreloadManager.retryCounts.get(loadKey) + 1));
        // The slot carries the attempt number into the load.
        slot.setRty_cn(AdPreloadManager.retryCounts.get(loadKey));
        CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> sources = AdErrorReporter.filterSlotAds(slot.getSlotId(), waterfall);
        AdPreloadManager.loadRewardVideo(manager, sources, slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdPreloadManager.loadingFlags.put(loadKey, false);
                AdEventReporter.reportLoad(slot);
                manager.notifyRewardSort(slot.getSlotId(), "-1");
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                try {
                    AdPreloadManager.loadingFlags.put(loadKey, false);
                    AdEventReporter.reportLoad(slot);
                    ad.getCpm();
                    ad.getWfSort();
                    // A null ad info throws here, and the catch then skips caching and the notify,
                    // though the flag is already cleared.
                    String adName = ad.getAdInfo().name;
                    // A waterfall source's ad is in the slot's cache (putRewardVideo) before this
                    // is called; an adx or ctest ad comes straight here and is cached now.
                    List<UnionRewardVideoAd> cached = AdCacheStore.slotCache.get(slot.getSlotId());
                    if (cached == null || !cached.contains(ad)) {
                        AdPreloadManager.putRewardVideo(slot.getSlotId(), ad);
                    }
                    manager.notifyRewardSort(slot.getSlotId(), ad.getWfSort());
                } catch (Exception e) {
                }
            }
        }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdPreloadManager.loadingFlags.put(loadKey, false);
                AdEventReporter.reportLoad(slot);
                manager.notifyRewardSort(slot.getSlotId(), "-1");
            }

            @Override
            public void onLoad(UnionFullScreenVideoAd ad) {
                try {
                    AdPreloadManager.loadingFlags.put(loadKey, false);
                    AdEventReporter.reportLoad(slot);
                    ad.getCpm();
                    if (AdCacheStore.fullScreenCache.containsKey(slot.getSlotId())) {
                        AdCacheStore.fullScreenCache.get(slot.getSlotId()).add(ad);
                        // Keeps the slot's full-screen cache ordered by FullComparatorSort after
                        // each add.
                        Collections.sort(AdCacheStore.fullScreenCache.get(slot.getSlotId()), new FullComparatorSort());
                    } else {
                        // A slot's first full-screen ad starts a new one-item list, so no sort is
                        // needed.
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
