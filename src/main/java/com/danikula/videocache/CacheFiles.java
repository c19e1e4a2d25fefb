package com.danikula.videocache;

import java.io.File;

/**
 * Holds the shared settings for cache files; all fields are fixed at construction.
 */
class CacheFiles {

    public final File directory;
    public final com.danikula.videocache.u19bd.u13dc_2 fileNameGenerator;
    public final com.danikula.videocache.u19bd.u19bd_2 sourceInfoStorage;
    public final com.danikula.videocache.u13dc.u13dc_2 diskUsageStrategy;
    public final com.danikula.videocache.u17a9.u17a9_2 listener;

    CacheFiles(File directory, com.danikula.videocache.u19bd.u13dc_2 fileNameGenerator,
               com.danikula.videocache.u19bd.u19bd_2 sourceInfoStorage,
               com.danikula.videocache.u13dc.u13dc_2 diskUsageStrategy,
               com.danikula.videocache.u17a9.u17a9_2 listener) {
        this.directory = directory;
        this.fileNameGenerator = fileNameGenerator;
        this.sourceInfoStorage = sourceInfoStorage;
        this.diskUsageStrategy = diskUsageStrategy;
        this.listener = listener;
    }

    /**
     * Only builds the path inside directory from the generator's result for url. No file is
     * created or checked here.
     */
    File fileFor(String url) {
        String fileName = fileNameGenerator.ᦽ(url);
        return new File(directory, fileName);
    }
}
