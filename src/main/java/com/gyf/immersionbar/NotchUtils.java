/*
 * Reads the display cutout from the decor view's root window insets and answers whether there is
 * one and its top safe inset in pixels. Before API 28, or while the view is not attached and has
 * no insets, there is no cutout, so the answer is false and the height is 0.
 */
package com.gyf.immersionbar;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Notch (display cutout) of an activity's screen
 */
final class NotchUtils {

    private static DisplayCutout getDisplayCutout(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    /**
     * has notch screen
     */
    static boolean hasNotchScreen(Activity activity) {
        return getDisplayCutout(activity) != null;
    }

    /**
     * notch height
     */
    static int getNotchHeight(Activity activity) {
        DisplayCutout cutout = getDisplayCutout(activity);
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
