/*
 * Converts between pixels and dp with the display density of the context's resources.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp/px conversion.
 */
public final class UIUtils {

    private UIUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidthInPx(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeightInPx(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        return px2dip(context, getScreenWidthInPx(context));
    }

    /**
     * The screen height in dp.
     */
    public static float getHeight(Context context) {
        return px2dip(context, getScreenHeightInPx(context));
    }

    public static float px2dip(Context context, int px) {
        // Example: 1080 px at density 3.0 gives 360 dp.
        return px / metrics(context).density;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10.5 dp at density 1.5 gives
        // 15.75, then 16.25, then 16.
        return (int) (dp * metrics(context).density + 0.5f);
    }
}
