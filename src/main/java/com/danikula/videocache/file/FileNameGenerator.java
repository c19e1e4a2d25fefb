package com.danikula.videocache.file;

/**
 * Generates the cache file name for a url.
 */
public interface FileNameGenerator {

    String generate(String url);
}
