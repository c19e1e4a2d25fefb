/*
 * Registers one instance for the application's activity callbacks and records the last resumed
 * activity, and separately the last resumed activity whose class is outside the ad packages.
 * Creation counts as a resume, and destruction clears a reference only when it still points at the
 * destroyed activity. Both are read through the getters.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Tracks the activity on screen, and the last one that is not an ad network's own, for the SDKs
 * that need an activity to load or show.
 */
public final class UnionActivityUtils implements Application.ActivityLifecycleCallbacks {
    private static final UnionActivityUtils instance = new UnionActivityUtils();
    /** The packages of the ad networks' own activities. */
    private static final String[] AD_PACKAGES = {"com.bytedance.", "com.qq.e.", "com.kwad.", "com.baidu.mobads.",
            "com.sigmob.", "com.noah.", "com.heytap.msp.", "com.lannevel."};
    /**
     * Weak references keep this tracking from holding a finished activity in memory; a getter may
     * return null once the activity is collected.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);
    private WeakReference<Activity> currentNotAd = new WeakReference<>(null);

    private UnionActivityUtils() {
    }

    public static UnionActivityUtils getInstance() {
        return instance;
    }

    /**
     * Starts tracking the application's activities.
     */
    public void register(Application application) {
        // Removing first means calling register twice does not add the callbacks twice.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    public Activity getCurrentNotAdActivity() {
        return currentNotAd.get();
    }

    /**
     * Matching is by class-name prefix, so the SDK's own com.lannevel. activities count as ad
     * activities too.
     */
    private static boolean isAdActivity(Activity activity) {
        String name = activity.getClass().getName();
        for (String adPackage : AD_PACKAGES) {
            if (name.startsWith(adPackage)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // An activity counts as current from creation, before its first resume.
        onActivityResumed(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Every resumed activity becomes current, but only non-ad ones replace currentNotAd, so it
        // keeps the host's screen while an ad activity covers it.
        current = new WeakReference<>(activity);
        if (!isAdActivity(activity)) {
            currentNotAd = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A reference is cleared only if it still points at the destroyed activity; it is not
        // rolled back to an earlier one, so the getter returns null until another activity
        // resumes.
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
        if (currentNotAd.get() == activity) {
            currentNotAd = new WeakReference<>(null);
        }
    }
}
