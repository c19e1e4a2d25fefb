package com.danikula.videocache.file;

/**
 * Decides how much cache the disk keeps.
 */
public interface DiskUsage {
}
