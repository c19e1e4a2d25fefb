package com.lannevel.union.sdk.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names its threads after a prefix and a count, e.g. union_ad-1.
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String prefix;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // The count starts at 0 and increments first, so numbering starts at 1 and never repeats
        // within one factory.
        return new Thread(runnable, prefix + "-" + count.incrementAndGet());
    }
}
