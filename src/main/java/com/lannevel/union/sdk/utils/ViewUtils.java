/*
 * Removes the tip views laid over a full-screen ad from the current activity's window by looking
 * them up by tag. Both public methods share one lookup that does nothing when no activity is
 * tracked or the tag is not found.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Removes the tip views laid over a full-screen ad (click tips, countdown) from the screen.
 */
public final class ViewUtils {
    private static final String CLICK_VIEW_TIPS = "union_click_view_tips";
    private static final String FULL_COUNTDOWN_VIEW_TIPS = "union_full_countdown_view_tips";

    private ViewUtils() {
    }

    private static void removeByTag(String tag) {
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        // Searching from the decor view covers every view in the window, including views added
        // over the content.
        View tips = activity.getWindow().getDecorView().findViewWithTag(tag);
        if (tips != null && tips.getParent() instanceof ViewGroup) {
            ((ViewGroup) tips.getParent()).removeView(tips);
        }
    }

    public static void removeClickViewTips() {
        removeByTag(CLICK_VIEW_TIPS);
    }

    public static void removeFullCountdownViewTips() {
        removeByTag(FULL_COUNTDOWN_VIEW_TIPS);
    }
}
