package com.danikula.videocache.u17a9;

/**
 * Adds headers to the requests for a url.
 */
public interface u17a9_2 {
}
