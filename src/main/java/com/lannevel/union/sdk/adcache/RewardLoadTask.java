/*
 * Preloads reward and full-screen ads from the start of a slot's waterfall. It takes the entries
 * up to the position AdCacheManager.findInsertPosition gives for slotId and passes that prefix to
 * AdPreloadManager.loadRewardVideo. Reward ads go to highestSlotCache sorted by ComparatorSort,
 * and full-screen ads go to highestSlotExtraCache sorted by FullComparatorSort. Only when
 * notifyResult is false is the manager told of the reward outcome.
 */
package com.lannevel.union.sdk.adcache;

import android.text.TextUtils;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class RewardLoadTask implements Runnable {

    final AdPreloadManager manager;
    final UnionAdSlot slot;
    /**
     * Used only for the insert-position lookup; cache keys come from slot.getSlotId().
     */
    final long slotId;
    final boolean notifyResult;

    RewardLoadTask(AdPreloadManager manager, UnionAdSlot slot, long slotId, boolean notifyResult) {
        this.manager = manager;
        this.slot = slot;
        this.slotId = slotId;
        this.notifyResult = notifyResult;
    }

    @Override
    public final void run() {
        List<AdSetting.Data.As.Wf.So> waterfall = AdErrorReporter.getSlotAds(slot.getSlotId());
        boolean valid = waterfall != null && waterfall.size() != 0 && !TextUtils.isEmpty(waterfall.get(0).getSi());
        if (valid) {
            int insertIndex = AdCacheManager.findInsertPosition(slotId, waterfall);
            // A negative position means nothing is loaded.
            if (insertIndex < 0) return;
            // Clamps to the last entry: with 4 entries and position 6 the index becomes 3 and all
            // 4 entries load, while position 1 loads the first 2.
            if (insertIndex + 1 > waterfall.size()) insertIndex = waterfall.size() - 1;
            // A new list holding the prefix, so the loader never gets the list returned by
            // getSlotAds.
            final CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> sources = new CopyOnWriteArrayList<>();
            for (int i = 0; i < insertIndex + 1; i++) {
                sources.add(waterfall.get(i));
            }

            AdPreloadManager.loadRewardVideo(manager, sources, slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // With notifyResult false, the manager hears of a failure as true with "0";
                    // with it true, nothing is sent.
                    if (!notifyResult) {
                        manager.notifyRewardResult(slot.getSlotId(), true, "0");
                    }
                }

                @Override
                public void onLoad(UnionRewardVideoAd ad) {
                    try {
                        ad.getCpm();
                        ad.getWfSort();
                        // an ad without info is not cached
                        String adName = ad.getAdInfo().name;
                        if (AdCacheStore.highestSlotCache.containsKey(slot.getSlotId())) {
                            AdCacheStore.highestSlotCache.get(slot.getSlotId()).add(ad);
                            Collections.sort(AdCacheStore.highestSlotCache.get(slot.getSlotId()), new ComparatorSort());
                        } else {
                            List<UnionRewardVideoAd> listRewards = new ArrayList<>();
                            listRewards.add(ad);
                            AdCacheStore.highestSlotCache.put(slot.getSlotId(), listRewards);
                        }
                        if (!notifyResult) {
                            // The ad's cpm is reported as the result.
                            manager.notifyRewardResult(slot.getSlotId(), true, ad.getCpm());
                        }
                    } catch (Exception e) {
                    }
                }
            }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {

                // Full-screen failures send nothing and leave the caches as they are.
                @Override
                public void onError(int code, String message) {

                }

                @Override
                public void onLoad(UnionFullScreenVideoAd ad) {
                    try {
                        ad.getCpm();
                        // The ad is cached only when getCpm does not throw; any exception drops it
                        // with no notice.
                        if (AdCacheStore.highestSlotExtraCache.containsKey(slot.getSlotId())) {
                            AdCacheStore.highestSlotExtraCache.get(slot.getSlotId()).add(ad);
                            Collections.sort(AdCacheStore.highestSlotExtraCache.get(slot.getSlotId()), new FullComparatorSort());
                        } else {
                            List<UnionFullScreenVideoAd> fullScreenAds = new ArrayList<>();
                            fullScreenAds.add(ad);
                            AdCacheStore.highestSlotExtraCache.put(slot.getSlotId(), fullScreenAds);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }
}
