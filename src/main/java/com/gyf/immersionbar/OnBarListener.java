package com.gyf.immersionbar;

/**
 * Listener for bar changes
 */
public interface OnBarListener {

    /**
     * Called on the UI thread after each bar change, with the same BarProperties object each time.
     */
    void onBarChange(BarProperties barProperties);
}
