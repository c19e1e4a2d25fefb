package com.danikula.videocache.u19bd;

/**
 * Decides how much cache the disk keeps.
 */
public interface u19bd_2 {
}
