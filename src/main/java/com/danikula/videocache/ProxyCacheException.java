package com.danikula.videocache;

/**
 * A failure of a cache source or of the cache itself.
 */
public class ProxyCacheException extends Exception {
}
