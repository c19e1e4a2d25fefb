/*
 * Collects loaded splash ads into splashCache under the slot's id and keeps each slot's list
 * sorted with ComparatorSort after every load; the error, timeout and zoom-out callbacks do
 * nothing.
 */
package com.lannevel.union.sdk.adcache;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class SplashAdListener implements UnionSplashAd.UnionSplashAdListener {

    final AdPreloadManager manager;
    final UnionAdSlot slot;

    SplashAdListener(AdPreloadManager manager, UnionAdSlot slot) {
        this.manager = manager;
        this.slot = slot;
    }

    @Override
    public void onError(int code, String message) {

    }

    @Override
    public void onLoad(UnionSplashAd splashAd) {
        // A slot's first ad starts a new list, and later ads are appended to it.
        if (!AdCacheStore.splashCache.containsKey(slot.getSlotId())) {
            List<UnionSplashAd> list = new ArrayList<>();
            list.add(splashAd);
            AdCacheStore.splashCache.put(slot.getSlotId(), list);
        } else {
            AdCacheStore.splashCache.get(slot.getSlotId()).add(splashAd);
        }
        // The sort runs after both branches, so a new one-ad list goes through it too.
        Collections.sort(AdCacheStore.splashCache.get(slot.getSlotId()), new ComparatorSort());
    }

    @Override
    public boolean isSupportZoomOut() {
        return false;
    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void onZoomOut() {

    }
}
