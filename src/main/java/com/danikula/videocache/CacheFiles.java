/*
 * Bundles the cache directory with a file-name generator, disk-usage policy, source-info storage
 * and header injector as one set of final fields, and maps a URL to its cache file.
 */
package com.danikula.videocache;

import java.io.File;

class CacheFiles {

    public final File directory;
    public final com.danikula.videocache.file.FileNameGenerator fileNameGenerator;
    public final com.danikula.videocache.file.DiskUsage diskUsage;
    public final com.danikula.videocache.sourcestorage.SourceInfoStorage sourceInfoStorage;
    public final com.danikula.videocache.headers.HeaderInjector headerInjector;

    CacheFiles(File directory, com.danikula.videocache.file.FileNameGenerator fileNameGenerator,
               com.danikula.videocache.file.DiskUsage diskUsage,
               com.danikula.videocache.sourcestorage.SourceInfoStorage sourceInfoStorage,
               com.danikula.videocache.headers.HeaderInjector headerInjector) {
        this.directory = directory;
        this.fileNameGenerator = fileNameGenerator;
        this.diskUsage = diskUsage;
        this.sourceInfoStorage = sourceInfoStorage;
        this.headerInjector = headerInjector;
    }

    /**
     * The cache file is the generated name placed directly inside directory, so equal names from
     * the generator share one file.
     */
    File fileFor(String url) {
        String fileName = fileNameGenerator.generate(url);
        return new File(directory, fileName);
    }
}
