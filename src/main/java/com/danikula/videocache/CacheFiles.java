package com.danikula.videocache;

import java.io.File;

/**
 * Holds the shared settings for cache files; all fields are fixed at construction.
 */
class CacheFiles {

    public final File directory;
    public final com.danikula.videocache.file.FileNameGenerator fileNameGenerator;
    public final com.danikula.videocache.file.DiskUsage sourceInfoStorage;
    public final com.danikula.videocache.sourcestorage.SourceInfoStorage diskUsageStrategy;
    public final com.danikula.videocache.headers.HeaderInjector listener;

    CacheFiles(File directory, com.danikula.videocache.file.FileNameGenerator fileNameGenerator,
               com.danikula.videocache.file.DiskUsage sourceInfoStorage,
               com.danikula.videocache.sourcestorage.SourceInfoStorage diskUsageStrategy,
               com.danikula.videocache.headers.HeaderInjector listener) {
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
        String fileName = fileNameGenerator.generate(url);
        return new File(directory, fileName);
    }
}
