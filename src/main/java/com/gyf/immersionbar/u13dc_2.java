package com.gyf.immersionbar;

/**
 * Bar state passed to the uc2e listener
 */
public class u13dc_2 {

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

    void ₵(boolean hasNavigationBar) {
        this.₵ = hasNavigationBar;
    }

    void ழ(boolean hasNotch) {
        this.ழ = hasNotch;
    }

    void ᦽ(int statusBarHeight) {
        this.ъ = statusBarHeight;
    }

    void ឩ(int navigationBarWidth) {
        this.ێ = navigationBarWidth;
    }

    void Ꮬ(int actionBarHeight) {
        this.ᝉ = actionBarHeight;
    }

    /**
     * The cached height goes to ᒒ, the live one from ழ(int) to ᒬ.
     */
    void ₵(int navigationBarHeightCached) {
        this.ᒒ = navigationBarHeightCached;
    }

    void ழ(int navigationBarHeight) {
        this.ᒬ = navigationBarHeight;
    }
}
