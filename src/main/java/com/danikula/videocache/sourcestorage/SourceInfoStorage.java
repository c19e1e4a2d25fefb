package com.danikula.videocache.sourcestorage;

/**
 * Keeps what is known of each source (length, mime type).
 */
public interface SourceInfoStorage {
}
