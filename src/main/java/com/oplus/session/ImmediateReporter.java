package com.oplus.session;

import android.content.Context;
import android.util.Log;

import com.oplus.track.model.SessionInfo;

/**
 * Reports a session at once (the main process).
 */
class ImmediateReporter implements SessionListener {

    @Override
    public void report(Context context, SessionInfo sessionInfo) {
        // Runs on the caller's thread. The info reaches the log through its toString.
        Log.i("SessionReporter", "report " + sessionInfo);
    }
}
