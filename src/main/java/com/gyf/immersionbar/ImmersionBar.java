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
        OnBarListener onBarListener;
    }

    private final BarParams mBarParams = new BarParams();
    private Activity mActivity;
    private boolean mInitialized;

    ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    ImmersionBar(DialogFragment dialogFragment) {
        // The fragment must be attached; a detached one gives a null activity, and setBar needs
        // it.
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

    /**
     * The dialog is not kept; the bars are set on the activity's window.
     */
    ImmersionBar(Activity activity, Dialog dialog) {
        this(activity);
    }

    public ImmersionBar setOnBarListener(OnBarListener listener) {
        mBarParams.onBarListener = listener;
        return this;
    }

    /**
     * Marked initialised before the bar is applied, so later resume and configuration callbacks
     * apply it again.
     */
    public void init() {
        mInitialized = true;
        setBar();
    }

    /**
     * initialized
     */
    boolean initialized() {
        return mInitialized;
    }

    BarParams getBarParams() {
        return mBarParams;
    }

    Activity getActivity() {
        return mActivity;
    }

    /**
     * on resume: the bars may have been changed while paused
     */
    void onResume() {
        if (mInitialized) {
            setBar();
        }
    }

    /**
     * on destroy
     */
    void onDestroy() {
        // Drops the listener and activity so the host is not held after destroy; mInitialized
        // false makes later callbacks skip setBar.
        mInitialized = false;
        mBarParams.onBarListener = null;
        mActivity = null;
    }

    /**
     * on configuration changed
     */
    void onConfigurationChanged(Configuration newConfig) {
        if (mInitialized) {
            setBar();
        }
    }

    private void setBar() {
        Window window = mActivity.getWindow();
        // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the window does not use the status bar colour
        // set next.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lays content out behind the status bar; LAYOUT_STABLE keeps insets
        // steady as bars hide and show. Any other visibility flags on the decor view are replaced.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
