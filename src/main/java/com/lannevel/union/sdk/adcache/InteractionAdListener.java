/*
 * Handles the result of an interaction ad load for one slot. Each callback clears the loading flag
 * under loadKey and reports the load. A success then adds the ads to interactionCache and tells
 * the manager the sort value, while an error tells it "-1".
 */
package com.lannevel.union.sdk.adcache;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

final class InteractionAdListener implements UnionInteractionAd.UnionInteractionAdListener {

    final AdPreloadManager manager;
    final UnionAdSlot slot;
    final long loadKey;

    InteractionAdListener(AdPreloadManager manager, UnionAdSlot slot, long loadKey) {
        this.manager = manager;
        this.slot = slot;
        this.loadKey = loadKey;
    }

    @Override
    public void onError(int code, String message) {
        // A true flag under this key makes RetryLoadTask skip its run, so it is reset on every
        // outcome.
        AdPreloadManager.loadingFlags.put(loadKey, false);
        AdEventReporter.reportLoad(slot);
        manager.notifyInteractionResult(slot.getSlotId(), "-1");
    }

    @Override
    public void onLoad(List<UnionInteractionAd> ads) {
        AdPreloadManager.loadingFlags.put(loadKey, false);
        AdEventReporter.reportLoad(slot);
        // A null or empty list stops here after the flag is cleared and the load is reported.
        if (ads == null || ads.isEmpty()) return;
        // An existing list gets each ad appended and is re-sorted, while a slot seen for the first
        // time stores the received list unsorted.
        if (AdCacheStore.interactionCache.get(slot.getSlotId()) != null) {
            for (int i = 0; i < ads.size(); i++) {
                AdCacheStore.interactionCache.get(slot.getSlotId()).add(ads.get(i));
            }
            Collections.sort(AdCacheStore.interactionCache.get(slot.getSlotId()), new ComparatorSort());
        } else {
            AdCacheStore.interactionCache.put(slot.getSlotId(), ads);
        }
        // The sort value comes from the first received ad, not from the head of the sorted cache.
        manager.notifyInteractionResult(slot.getSlotId(), ads.get(0).getWfSort());
    }
}
