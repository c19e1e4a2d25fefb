/*
 * Counts how many times it has been run; run only increments runCount and reads none of the other
 * fields.
 */
package com.lannevel.union.sdk.adcache;

import com.lannevel.union.sdk.UnionAdSlot;

final class CounterTask implements Runnable {

    final AdPreloadManager manager;
    final UnionAdSlot slot;
    final int limit;
    int runCount;

    CounterTask(AdPreloadManager manager, UnionAdSlot slot, int limit) {
        this.manager = manager;
        this.slot = slot;
        this.limit = limit;
    }

    @Override
    public void run() {
        runCount++;
    }
}
