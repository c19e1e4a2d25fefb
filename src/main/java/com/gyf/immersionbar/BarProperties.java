package com.gyf.immersionbar;

/**
 * Bar state passed to the OnBarListener
 */
public class BarProperties {

    private boolean ᦽ;
    private boolean ឩ;
    private boolean Ꮬ;
    private boolean ₵;
    private boolean ழ;
    private int ъ;
    private int ᒬ;
    private int ێ;
    private int ᝉ;
    private int ᒒ;

    /**
     * Each setter name is overloaded for boolean and int, so the argument type alone picks the
     * field: ᦽ(true) sets portrait, ᦽ(24) the status bar height.
     */
    void ᦽ(boolean portrait) {
        this.ᦽ = portrait;
    }

    void ឩ(boolean landscapeLeft) {
        this.ឩ = landscapeLeft;
    }

    void Ꮬ(boolean landscapeRight) {
        this.Ꮬ = landscapeRight;
    }

    void ₵(boolean notchScreen) {
        this.₵ = notchScreen;
    }

    void ழ(boolean hasNavigationBar) {
        this.ழ = hasNavigationBar;
    }

    void ᦽ(int statusBarHeight) {
        this.ъ = statusBarHeight;
    }

    void ឩ(int navigationBarHeight) {
        this.ێ = navigationBarHeight;
    }

    void Ꮬ(int navigationBarWidth) {
        this.ᝉ = navigationBarWidth;
    }

    void ₵(int notchHeight) {
        this.ᒒ = notchHeight;
    }

    void ழ(int actionBarHeight) {
        this.ᒬ = actionBarHeight;
    }

    public boolean isPortrait() {
        return ᦽ;
    }

    public boolean isLandscapeLeft() {
        return ឩ;
    }

    public boolean isLandscapeRight() {
        return Ꮬ;
    }

    public boolean isNotchScreen() {
        return ₵;
    }

    public boolean hasNavigationBar() {
        return ழ;
    }

    public int getStatusBarHeight() {
        return ъ;
    }

    public int getActionBarHeight() {
        return ᒬ;
    }

    public int getNavigationBarHeight() {
        return ێ;
    }

    public int getNavigationBarWidth() {
        return ᝉ;
    }

    public int getNotchHeight() {
        return ᒒ;
    }
}
