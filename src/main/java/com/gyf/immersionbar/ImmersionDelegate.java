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

    private ImmersionBar ᦽ;
    private BarProperties ឩ;
    private int ₵;
    private OnBarListener Ꮬ;

    /**
     * A target of any other type leaves ᦽ null, which turns every later callback into a no-op.
     */
    ImmersionDelegate(Object target) {
        if (target instanceof Activity) {
            if (ᦽ == null) {
                ᦽ = new ImmersionBar((Activity) target);
            }
        }else if(target instanceof Fragment) {
            if (ᦽ == null) {
                // DialogFragment is tested first because it is a Fragment subclass and would
                // otherwise take the plain-fragment constructor.
                if (target instanceof DialogFragment) {
                    ᦽ = new ImmersionBar((DialogFragment) target);
                } else {
                    ᦽ = new ImmersionBar((Fragment) target);
                }
            }
        }else if(target instanceof android.app.Fragment) {
            if (ᦽ == null) {
                if (target instanceof android.app.DialogFragment) {
                    ᦽ = new ImmersionBar((android.app.DialogFragment) target);
                } else {
                    ᦽ = new ImmersionBar((android.app.Fragment) target);
                }
            }
        }
    }

    ImmersionDelegate(Activity activity, Dialog dialog) {
        if(ᦽ == null) {
            ᦽ = new ImmersionBar(activity, dialog);
        }
    }

    /**
     * get delegate
     */
    public ImmersionBar ᦽ() {
        return ᦽ;
    }

    /**
     * on activity created
     */
    void ᦽ(Configuration newConfig) {
        Ꮬ(newConfig);
    }

    /**
     * on resume
     */
    void ឩ() {
        if (ᦽ != null) {
            ᦽ.Ꮬ();
        }
    }

    /**
     * on destroy
     */
    void Ꮬ() {
        // Dropping ឩ makes the next Ꮬ(Configuration) start from a new BarProperties.
        ឩ = null;
        if (ᦽ != null) {
            ᦽ.ឩ();
            ᦽ = null;
        }
    }

    /**
     * on configuration changed
     */
    void ឩ(Configuration newConfig) {
        if (ᦽ != null) {
            ᦽ.ᦽ(newConfig);
            Ꮬ(newConfig);
        }
    }

    // Records orientation and rotation, then posts itself to read the bar sizes
    private void Ꮬ(Configuration newConfig) {
        // Does nothing below KitKat, when ᦽ.е() is false, or after destroy.
        if (ᦽ == null || !ᦽ.е() || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Ꮬ = ᦽ.ழ().ఉ;
        if(Ꮬ == null) {
            return;
        }
        Activity activity = ᦽ.ᒬ();
        if(ឩ == null) {
            ឩ = new BarProperties();
        }
        ឩ.ᦽ(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        // 90 sets only the left flag and 270 only the right; 0 and 180 clear both.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_90) {
            ឩ.ឩ(true);
            ឩ.Ꮬ(false);
        } else if (rotation == Surface.ROTATION_270) {
            ឩ.ឩ(false);
            ឩ.Ꮬ(true);
        } else {
            ឩ.ឩ(false);
            ឩ.Ꮬ(false);
        }
        Window window = activity.getWindow();
        // Deferred to the UI queue, so sizes are read after this configuration callback returns.
        window.getDecorView().post(this);
    }

    @Override
    public void run() {
        // A destroy can happen between posting and running; ᦽ is null afterwards.
        if(ᦽ == null || ᦽ.ᒬ() == null) {
            return;
        }
        Activity activity = ᦽ.ᒬ();
        BarConfig screenBarInfo = new BarConfig(activity);
        ឩ.ᦽ(screenBarInfo.ឩ());
        ឩ.ழ(screenBarInfo.₵());
        ឩ.ឩ(screenBarInfo.ழ());
        ឩ.Ꮬ(screenBarInfo.ъ());
        ឩ.ழ(screenBarInfo.Ꮬ());
        boolean notchScreen = NotchUtils.ᦽ(activity);
        ឩ.₵(notchScreen);
        // The notch height is fetched only while ₵ is still 0, so the first nonzero value
        // is kept for later runs.
        if (notchScreen && ₵ == 0) {
            ₵ = NotchUtils.ឩ(activity);
            ឩ.₵(₵);
        }
        Ꮬ.ᦽ(ឩ);
    }

}
