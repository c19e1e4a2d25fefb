package com.danikula.videocache.headers;

/**
 * Adds headers to the requests for a url.
 */
public interface HeaderInjector {
}
