/*
 * Cache storage that is appended to, read at given offsets and marked complete; all methods but
 * isCompleted may throw ProxyCacheException.
 */
package com.danikula.videocache;

public interface SourceCache {

    long length() throws ProxyCacheException;

    void append(byte[] data, int length) throws ProxyCacheException;

    void complete() throws ProxyCacheException;

    void close() throws ProxyCacheException;

    boolean isCompleted();

    int read(byte[] buffer, long offset, int length) throws ProxyCacheException;
}
