/*
 * Measures an activity's system bars once, in the constructor, and keeps the sizes as final pixel
 * values that the getters only return. Status and navigation bar sizes come from the platform's
 * own dimen resources, looked up by name. The action bar height comes from the theme's
 * actionBarSize attribute. Whether a navigation bar exists comes from comparing the real display
 * size with the app's display size. A size that cannot be found is 0, and a later rotation is only
 * reflected by a new instance.
 */
package com.gyf.immersionbar;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

/**
 * Bar sizes of an activity's screen
 */
class BarConfig {

    private final int mStatusBarHeight;
    private final int mActionBarHeight;
    private final boolean mHasNavigationBar;
    private final int mNavigationBarHeight;
    private final int mNavigationBarWidth;

    BarConfig(Activity activity) {
        Resources res = activity.getResources();
        // Orientation is read once here and only picks which navigation bar height resource is
        // used below.
        boolean portrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        mStatusBarHeight = getInternalDimensionSize(res, "status_bar_height");
        TypedValue typedValue = new TypedValue();
        // resolveAttribute returns false when the theme has no actionBarSize, which leaves 0;
        // otherwise the packed dimension is turned into pixels with the display metrics.
        mActionBarHeight = activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)
                ? TypedValue.complexToDimensionPixelSize(typedValue.data, res.getDisplayMetrics()) : 0;
        // A navigation bar shows when the app's part of the display is smaller than the whole.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics app = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(app);
        // A real height of 2400 against an app height of 2274 gives true; equal sizes give false,
        // so both navigation sizes below stay 0.
        mHasNavigationBar = real.widthPixels > app.widthPixels || real.heightPixels > app.heightPixels;
        mNavigationBarHeight = mHasNavigationBar ? getInternalDimensionSize(res, portrait ? "navigation_bar_height" : "navigation_bar_height_landscape") : 0;
        // The width resource is read whenever a bar exists, whatever the orientation.
        mNavigationBarWidth = mHasNavigationBar ? getInternalDimensionSize(res, "navigation_bar_width") : 0;
    }

    private static int getInternalDimensionSize(Resources res, String name) {
        // getIdentifier returns 0 for a name the device does not define, so a missing resource
        // gives a size of 0 rather than an exception.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * status bar height
     */
    int getStatusBarHeight() {
        return mStatusBarHeight;
    }

    /**
     * action bar height
     */
    int getActionBarHeight() {
        return mActionBarHeight;
    }

    /**
     * has navigation bar
     */
    boolean hasNavigationBar() {
        return mHasNavigationBar;
    }

    /**
     * navigation bar height
     */
    int getNavigationBarHeight() {
        return mNavigationBarHeight;
    }

    /**
     * navigation bar width
     */
    int getNavigationBarWidth() {
        return mNavigationBarWidth;
    }
}
