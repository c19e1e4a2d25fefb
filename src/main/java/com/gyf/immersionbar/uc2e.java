package com.gyf.immersionbar;

/**
 * Listener for bar changes
 */
public interface uc2e {

    void ᦽ(u13dc_2 barProperties);
}
