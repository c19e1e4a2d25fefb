package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches, while an ad shows, whether the soft keyboard covers the current activity: it does
 * when the visible part of the window is short of the screen by over a quarter.
 */
public final class SoftKeyboardUtil implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final SoftKeyboardUtil instance = new SoftKeyboardUtil();
    private View watched;
    private volatile boolean keyboardShowing;

    private SoftKeyboardUtil() {
    }

    public static SoftKeyboardUtil getInstance() {
        return instance;
    }

    public synchronized void startCheckKeyboardStatus() {
        // Stop first, so the listener is never on two decor views at once. This also clears the
        // reading left from the last one.
        stopCheckKeyboardStatus();
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        // With no current activity, nothing is watched and keyboardShowing stays false.
        if (activity != null) {
            watched = activity.getWindow().getDecorView();
            watched.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public synchronized void stopCheckKeyboardStatus() {
        if (watched != null) {
            watched.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            watched = null;
        }
        keyboardShowing = false;
    }

    @Override
    public void onGlobalLayout() {
        // Read the field once, so a stop running on another thread can't null it between the check
        // and its use.
        View view = watched;
        if (view != null) {
            Rect visible = new Rect();
            view.getWindowVisibleDisplayFrame(visible);
            int height = view.getRootView().getHeight();
            // Example: a root view 2400 px tall with 1500 px visible gives 900 > 600, so the
            // keyboard counts as showing. With 2200 px visible, 200 is not over 600.
            keyboardShowing = height - visible.height() > height / 4;
        }
    }
}
