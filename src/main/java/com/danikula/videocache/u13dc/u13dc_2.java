package com.danikula.videocache.u13dc;

/**
 * Keeps what is known of each source (length, mime type).
 */
public interface u13dc_2 {
}
