/*
 * Keeps the current session id and the time the app last went to the background, and stores both
 * in PreferenceStore so they outlive the process. onForeground keeps the stored id when the app
 * returns within 30 seconds of the last exit, and otherwise starts a session with a new random
 * UUID. onBackground records the exit time. getSessionId calls onForeground first when no id is
 * held in memory.
 */
package com.oplus.session;

import android.content.Context;

import com.oplus.track.store.PreferenceStore;

import java.util.UUID;

/**
 * session管理类
 */
public class SessionManager {
    private String sessionId = null;
    /**
     * 0 means not yet known in memory; the first window check then loads the stored value.
     */
    private long exitTime = 0L;

    private SessionManager() {

    }

    private long readExitTime(Context context) {
        return PreferenceStore.getLong(context, "AppExitTime", 0L);
    }

    private String readSessionId(Context context) {
        return PreferenceStore.getString(context, "AppSessionId", "");
    }

    // A session continues if the app returns within 30 seconds of leaving
    private boolean isWithinSessionWindow(Context context) {
        // Storage is read only while the field is 0; after that, onBackground keeps the field
        // current.
        if (0L == exitTime) {
            exitTime = readExitTime(context);
        }
        long delta = System.currentTimeMillis() - exitTime;
        // For example, exit at 1000 ms and now 21000 ms gives a delta of 20000, so the session
        // continues. A delta of 0, a negative delta from a clock set back, or one of 30000 or more
        // starts a new session.
        return delta > 0 && delta < 30000L;
    }

    private String newSessionId() {
        return UUID.randomUUID().toString();
    }

    public static SessionManager getInstance() {
        return ManagerHolder.instance;
    }

    private void saveExitTime(Context context, long time) {
        PreferenceStore.putLong(context, "AppExitTime", time);
    }

    private void saveSessionId(Context context, String sId) {
        PreferenceStore.putString(context, "AppSessionId", sId);
    }

    public void onForeground(Context context) {
        if (!isWithinSessionWindow(context)) {
            startSession(context);
        } else {
            sessionId = readSessionId(context);
        }
    }

    public void onBackground(Context context) {
        exitTime = System.currentTimeMillis();
        saveExitTime(context, exitTime);
    }

    public String getSessionId(Context context) {
        if (null == sessionId) {
            // Handles callers that ask for the id before any activity has started; onForeground
            // sets sessionId.
            onForeground(context);
        }
        return sessionId;
    }

    public void startSession(Context context) {
        sessionId = newSessionId();
        saveSessionId(context, sessionId);
    }

    /**
     * inner class
     */
    private static class ManagerHolder {
        private static final SessionManager instance = new SessionManager();

        private ManagerHolder() {

        }
    }
}
