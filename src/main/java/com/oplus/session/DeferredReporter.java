package com.oplus.session;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oplus.track.model.SessionInfo;

/**
 * Reports a session later, on the main thread (processes other than the main one).
 */
class DeferredReporter implements SessionListener {

    /**
     * Bound to the main looper when the reporter is built, whatever thread builds it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImmediateReporter reporter = new ImmediateReporter();

    @Override
    public void report(Context context, SessionInfo sessionInfo) {
        // Returns at once. The report runs later on the main thread, after work already queued
        // there, with the same context and info objects.
        handler.post(() -> reporter.report(context, sessionInfo));
    }
}
