/*
 * Counts an application's activities that are started but not yet stopped, and tells
 * SessionManager when the count rises from zero to one (foreground) and falls back to zero
 * (background). Callbacks only arrive after register has been called with the Application; later
 * calls to register do nothing. One shared instance is created by the holder class the first time
 * getInstance is called.
 */
package com.oplus.session;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities between onStart and onStop; for example, A started, then B started over
     * it, then A stopped leaves 1, so the app is still in the foreground.
     */
    private int startedCount = 0;
    private boolean registered;

    private ForegroundTracker() {

    }

    private boolean isAllStopped() {
        return startedCount == 0;
    }

    private boolean isFirstStart() {
        return startedCount == 1;
    }

    public static ForegroundTracker getInstance() {
        return TrackerHolder.instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        /* don't process */
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++startedCount;
        // Only the start of the first activity signals foreground; a resume after a pause without
        // a stop (a dialog over the app) does not.
        if (isFirstStart()) {
            SessionManager.getInstance().onForeground(activity.getApplicationContext());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        /* don't process */
    }

    @Override
    public void onActivityPaused(Activity activity) {
        /* don't process */
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The decrement happens before the check, so only the stop that takes the count from 1 to
        // 0 reports background.
        --startedCount;
        if (isAllStopped()) {
            SessionManager.getInstance().onBackground(activity.getApplicationContext());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        /* don't process */
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        /* don't process */
    }

    /**
     * The flag is checked and set under the lock, so this object is added as a callback at most
     * once; a second registration would count each start and stop twice.
     */
    public synchronized void register(Application application) {
        if (registered) return;
        application.registerActivityLifecycleCallbacks(this);
        registered = true;
    }

    /**
     * The JVM initializes this class, and so the instance, lazily and thread-safely on first
     * access.
     */
    private static class TrackerHolder {
        private static final ForegroundTracker instance = new ForegroundTracker();

        private TrackerHolder() {

        }
    }
}
