/*
 * Holds a snapshot of orientation, notch state and bar sizes for OnBarListener. Its setters are
 * package-private, so only this package fills it, while listeners read the public getters.
 * ImmersionDelegate sets the orientation flags in barChanged, fills the sizes in run after posting
 * to the decor view, then passes the object to onBarChange. One instance is reused across changes
 * until the delegate's onDestroy drops it, so a listener holding it sees later updates.
 */
package com.gyf.immersionbar;

/**
 * Bar state passed to the OnBarListener
 */
public class BarProperties {

    private boolean portrait;
    /**
     * At most one landscape side is true: barChanged sets landscapeLeft for Surface.ROTATION_90,
     * landscapeRight for ROTATION_270, and clears both for any other rotation.
     */
    private boolean landscapeLeft;
    private boolean landscapeRight;
    private boolean notchScreen;
    private boolean hasNavigationBar;
    private int statusBarHeight;
    private int actionBarHeight;
    private int navigationBarHeight;
    private int navigationBarWidth;
    /**
     * Stays 0 unless a notch is found; once a nonzero height is set, later runs of
     * ImmersionDelegate leave it unchanged.
     */
    private int notchHeight;

    void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    void setLandscapeLeft(boolean landscapeLeft) {
        this.landscapeLeft = landscapeLeft;
    }

    void setLandscapeRight(boolean landscapeRight) {
        this.landscapeRight = landscapeRight;
    }

    void setNotchScreen(boolean notchScreen) {
        this.notchScreen = notchScreen;
    }

    void setNavigationBar(boolean hasNavigationBar) {
        this.hasNavigationBar = hasNavigationBar;
    }

    void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    void setNavigationBarHeight(int navigationBarHeight) {
        this.navigationBarHeight = navigationBarHeight;
    }

    void setNavigationBarWidth(int navigationBarWidth) {
        this.navigationBarWidth = navigationBarWidth;
    }

    void setNotchHeight(int notchHeight) {
        this.notchHeight = notchHeight;
    }

    void setActionBarHeight(int actionBarHeight) {
        this.actionBarHeight = actionBarHeight;
    }

    public boolean isPortrait() {
        return portrait;
    }

    public boolean isLandscapeLeft() {
        return landscapeLeft;
    }

    public boolean isLandscapeRight() {
        return landscapeRight;
    }

    public boolean isNotchScreen() {
        return notchScreen;
    }

    public boolean hasNavigationBar() {
        return hasNavigationBar;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public int getActionBarHeight() {
        return actionBarHeight;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    public int getNavigationBarWidth() {
        return navigationBarWidth;
    }

    public int getNotchHeight() {
        return notchHeight;
    }
}
