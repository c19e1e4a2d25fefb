/*
 * Receives interaction ads from an extra load and merges them into interactionBiddingCache under
 * the slot's id, re-sorting that slot's list with ComparatorSort after each load; load errors are
 * ignored.
 */
package com.lannevel.union.sdk.adcache;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

final class ExtraInteractionListener implements UnionInteractionAd.UnionInteractionAdListener {

    final ExtraInteractionTask task;
    final UnionAdSlot slot;

    ExtraInteractionListener(ExtraInteractionTask task, UnionAdSlot slot) {
        this.task = task;
        this.slot = slot;
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onLoad(List<UnionInteractionAd> ads) {
        // Appends to the slot's existing list, or maps the slot id to the received list when none
        // is stored yet.
        if (AdCacheStore.interactionBiddingCache.get(slot.getSlotId()) != null) {
            AdCacheStore.interactionBiddingCache.get(slot.getSlotId()).addAll(ads);
        } else {
            AdCacheStore.interactionBiddingCache.put(slot.getSlotId(), ads);
        }
        // The sort runs after both branches, so the list is ordered even after the first load.
        Collections.sort(AdCacheStore.interactionBiddingCache.get(slot.getSlotId()), new ComparatorSort());
    }
}
