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

    private final int ᦽ;
    private final int ឩ;
    private final boolean Ꮬ;
    private final int ₵;
    private final int ழ;

    BarConfig(Activity activity) {
        Resources res = activity.getResources();
        boolean portrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        ᦽ = ᦽ(res, "status_bar_height");
        TypedValue typedValue = new TypedValue();
        ឩ = activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)
                ? TypedValue.complexToDimensionPixelSize(typedValue.data, res.getDisplayMetrics()) : 0;
        // A navigation bar shows when the app's part of the display is smaller than the whole.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics app = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(app);
        Ꮬ = real.widthPixels > app.widthPixels || real.heightPixels > app.heightPixels;
        ₵ = Ꮬ ? ᦽ(res, portrait ? "navigation_bar_height" : "navigation_bar_height_landscape") : 0;
        ழ = Ꮬ ? ᦽ(res, "navigation_bar_width") : 0;
    }

    private static int ᦽ(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * status bar height
     */
    int ឩ() {
        return ᦽ;
    }

    /**
     * action bar height
     */
    int Ꮬ() {
        return ឩ;
    }

    /**
     * has navigation bar
     */
    boolean ₵() {
        return Ꮬ;
    }

    /**
     * navigation bar height
     */
    int ழ() {
        return ₵;
    }

    /**
     * navigation bar width
     */
    int ъ() {
        return ழ;
    }
}
