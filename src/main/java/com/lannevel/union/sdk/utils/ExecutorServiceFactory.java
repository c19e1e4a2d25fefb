package com.lannevel.union.sdk.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared thread pools: one per slot id, or one per size, made on first use.
 */
public final class ExecutorServiceFactory {
    private static final Map<Long, ExecutorService> slotPools = new ConcurrentHashMap<>();
    private static final Map<Integer, ExecutorService> sizedPools = new ConcurrentHashMap<>();

    private ExecutorServiceFactory() {
    }

    /**
     * The slot's pool, of the given number of threads when first made.
     */
    public static synchronized ExecutorService getThreadPool(long slotId, int threads) {
        ExecutorService pool = slotPools.get(slotId);
        if (pool == null) {
            // Threads are named like union_slot_42-1.
            pool = Executors.newFixedThreadPool(threads, new NamedThreadFactory("union_slot_" + slotId));
            slotPools.put(slotId, pool);
        }
        return pool;
    }

    public static synchronized ExecutorService getThreadPool(int threads) {
        ExecutorService pool = sizedPools.get(threads);
        if (pool == null) {
            pool = Executors.newFixedThreadPool(threads, new NamedThreadFactory("union_pool_" + threads));
            sizedPools.put(threads, pool);
        }
        return pool;
    }
}
