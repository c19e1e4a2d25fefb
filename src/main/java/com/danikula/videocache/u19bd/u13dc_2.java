package com.danikula.videocache.u19bd;

/**
 * Generates the cache file name for a url.
 */
public interface u13dc_2 {

    String ᦽ(String url);
}
