package com.gyf.immersionbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Bar controller of an activity, or of the activity that holds a fragment or dialog. Once the host
 * has initialised it, the status bar is transparent with the content laid out behind it, and bar
 * changes go to the listener the host set.
 */
public final class ImmersionBar {

    /**
     * What the host set
     */
    static final class BarParams {
        OnBarListener ఉ;
    }

    private final BarParams ᦽ = new BarParams();
    private Activity ឩ;
    private boolean Ꮬ;

    ImmersionBar(Activity activity) {
        ឩ = activity;
    }

    ImmersionBar(DialogFragment dialogFragment) {
        this(dialogFragment.getActivity());
    }

    ImmersionBar(Fragment fragment) {
        this(fragment.getActivity());
    }

    ImmersionBar(android.app.DialogFragment dialogFragment) {
        this(dialogFragment.getActivity());
    }

    ImmersionBar(android.app.Fragment fragment) {
        this(fragment.getActivity());
    }

    ImmersionBar(Activity activity, Dialog dialog) {
        this(activity);
    }

    public ImmersionBar setOnBarListener(OnBarListener listener) {
        ᦽ.ఉ = listener;
        return this;
    }

    public void init() {
        Ꮬ = true;
        ₵();
    }

    /**
     * initialized
     */
    boolean е() {
        return Ꮬ;
    }

    BarParams ழ() {
        return ᦽ;
    }

    Activity ᒬ() {
        return ឩ;
    }

    /**
     * on resume: the bars may have been changed while paused
     */
    void Ꮬ() {
        if (Ꮬ) {
            ₵();
        }
    }

    /**
     * on destroy
     */
    void ឩ() {
        Ꮬ = false;
        ᦽ.ఉ = null;
        ឩ = null;
    }

    /**
     * on configuration changed
     */
    void ᦽ(Configuration newConfig) {
        if (Ꮬ) {
            ₵();
        }
    }

    private void ₵() {
        Window window = ឩ.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
