/*
 * Readable, seekable data source with a length; each operation can throw ProxyCacheException.
 */
package com.danikula.videocache;

public interface Source {

    void seek(long offset) throws ProxyCacheException;

    int read(byte[] buffer) throws ProxyCacheException;

    long length() throws ProxyCacheException;

    void close() throws ProxyCacheException;
}
