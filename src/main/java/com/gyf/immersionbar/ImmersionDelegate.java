package com.gyf.immersionbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Surface;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Creates the ImmersionBar for an activity, fragment or dialog
 * and reports bar changes to its listener
 */
class ImmersionDelegate implements Runnable {

    /**
     * Null after onDestroy or for a target of another type; every callback checks it.
     */
    private ImmersionBar mImmersionBar;
    private BarProperties mBarProperties;
    /**
     * Kept across runs so the notch is measured once per delegate.
     */
    private int mNotchHeight;
    private OnBarListener mOnBarListener;

    /**
     * A target of any other type leaves mImmersionBar null, which turns every later callback into a
     * no-op.
     */
    ImmersionDelegate(Object target) {
        if (target instanceof Activity) {
            if (mImmersionBar == null) {
                mImmersionBar = new ImmersionBar((Activity) target);
            }
        }else if(target instanceof Fragment) {
            if (mImmersionBar == null) {
                // DialogFragment is tested first because it is a Fragment subclass and would
                // otherwise take the plain-fragment constructor.
                if (target instanceof DialogFragment) {
                    mImmersionBar = new ImmersionBar((DialogFragment) target);
                } else {
                    mImmersionBar = new ImmersionBar((Fragment) target);
                }
            }
        }else if(target instanceof android.app.Fragment) {
            if (mImmersionBar == null) {
                if (target instanceof android.app.DialogFragment) {
                    mImmersionBar = new ImmersionBar((android.app.DialogFragment) target);
                } else {
                    mImmersionBar = new ImmersionBar((android.app.Fragment) target);
                }
            }
        }
    }

    /**
     * The activity's window carries the bars, not the dialog's.
     */
    ImmersionDelegate(Activity activity, Dialog dialog) {
        if(mImmersionBar == null) {
            mImmersionBar = new ImmersionBar(activity, dialog);
        }
    }

    /**
     * get delegate
     */
    public ImmersionBar get() {
        return mImmersionBar;
    }

    /**
     * on activity created
     */
    void onActivityCreated(Configuration newConfig) {
        // Reports the first sizes; nothing happens until init has run and a listener is set.
        barChanged(newConfig);
    }

    /**
     * on resume
     */
    void onResume() {
        if (mImmersionBar != null) {
            mImmersionBar.onResume();
        }
    }

    /**
     * on destroy
     */
    void onDestroy() {
        // Dropping mBarProperties makes the next barChanged start from a new BarProperties.
        mBarProperties = null;
        if (mImmersionBar != null) {
            mImmersionBar.onDestroy();
            mImmersionBar = null;
        }
    }

    /**
     * on configuration changed
     */
    void onConfigurationChanged(Configuration newConfig) {
        if (mImmersionBar != null) {
            mImmersionBar.onConfigurationChanged(newConfig);
            // The bars are applied again before the new sizes are measured and reported.
            barChanged(newConfig);
        }
    }

    // Records orientation and rotation, then posts itself to read the bar sizes
    private void barChanged(Configuration newConfig) {
        // Does nothing below KitKat, when mImmersionBar.initialized() is false, or after destroy.
        if (mImmersionBar == null || !mImmersionBar.initialized() || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // The listener is read again on every change, so one set after init is picked up by the
        // next change.
        mOnBarListener = mImmersionBar.getBarParams().onBarListener;
        if(mOnBarListener == null) {
            return;
        }
        Activity activity = mImmersionBar.getActivity();
        // One BarProperties is reused across changes, so a listener that keeps it sees later
        // values.
        if(mBarProperties == null) {
            mBarProperties = new BarProperties();
        }
        mBarProperties.setPortrait(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        // 90 sets only the left flag and 270 only the right; 0 and 180 clear both.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_90) {
            mBarProperties.setLandscapeLeft(true);
            mBarProperties.setLandscapeRight(false);
        } else if (rotation == Surface.ROTATION_270) {
            mBarProperties.setLandscapeLeft(false);
            mBarProperties.setLandscapeRight(true);
        } else {
            mBarProperties.setLandscapeLeft(false);
            mBarProperties.setLandscapeRight(false);
        }
        Window window = activity.getWindow();
        // Deferred to the UI queue, so sizes are read after this configuration callback returns.
        window.getDecorView().post(this);
    }

    @Override
    public void run() {
        // A destroy can happen between posting and running; mImmersionBar is null afterwards.
        if(mImmersionBar == null || mImmersionBar.getActivity() == null) {
            return;
        }
        Activity activity = mImmersionBar.getActivity();
        BarConfig barConfig = new BarConfig(activity);
        // mBarProperties is not null here: barChanged creates it before posting, and a destroy in
        // between is caught above.
        mBarProperties.setStatusBarHeight(barConfig.getStatusBarHeight());
        mBarProperties.setNavigationBar(barConfig.hasNavigationBar());
        mBarProperties.setNavigationBarHeight(barConfig.getNavigationBarHeight());
        mBarProperties.setNavigationBarWidth(barConfig.getNavigationBarWidth());
        mBarProperties.setActionBarHeight(barConfig.getActionBarHeight());
        boolean notchScreen = NotchUtils.hasNotchScreen(activity);
        mBarProperties.setNotchScreen(notchScreen);
        // The notch height is fetched only while mNotchHeight is still 0, so the first nonzero
        // value is kept for later runs.
        if (notchScreen && mNotchHeight == 0) {
            mNotchHeight = NotchUtils.getNotchHeight(activity);
            mBarProperties.setNotchHeight(mNotchHeight);
        }
        // Runs on the UI thread through the decor view's post, with the listener read in
        // barChanged.
        mOnBarListener.onBarChange(mBarProperties);
    }

}
