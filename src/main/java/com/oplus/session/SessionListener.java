/*
 * Receives a session's info together with a context to report it.
 */
package com.oplus.session;

import android.content.Context;

import com.oplus.track.model.SessionInfo;

public interface SessionListener {
    void report(Context context, SessionInfo sessionInfo);
}
