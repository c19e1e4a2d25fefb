/*
 * Exercises the session lifecycle as activities pause, stop and resume. SessionManager keeps one
 * session id across a short absence and issues a new one after a longer one. The id is stored
 * under AppSessionId and the exit time under AppExitTime in PreferenceStore. The 30-second rule is
 * tested by rewinding the private exitTime field by reflection instead of waiting.
 */
package com.oplus.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.oplus.track.model.SessionInfo;
import com.oplus.track.store.PreferenceStore;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private String sessionId() {
        return SessionManager.getInstance().getSessionId(app);
    }

    @Test
    public void sessionIsKeptWithin30SecondsAndRenewedAfter() throws Exception {
        // Registration comes before building the activity so the tracker sees its whole lifecycle.
        ForegroundTracker.getInstance().register(app);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        String first = sessionId();
        assertEquals(first, PreferenceStore.getString(app, "AppSessionId", ""));

        screen.pause().resume();
        assertEquals("a resume without a stop keeps the session", first, sessionId());

        screen.pause().stop();
        // Stopping the activity records a positive AppExitTime.
        assertTrue(PreferenceStore.getLong(app, "AppExitTime", 0) > 0);
        screen.restart().resume();
        assertEquals("back within 30 s", first, sessionId());

        screen.pause().stop();
        Field exitTime = SessionManager.class.getDeclaredField("exitTime");
        exitTime.setAccessible(true);
        // Sets exitTime to 31000 ms before now, one second past the 30 s window, so the next
        // resume starts a new session.
        exitTime.set(SessionManager.getInstance(), System.currentTimeMillis() - 31000);
        screen.restart().resume();
        String second = sessionId();
        assertNotEquals("back after 30 s", first, second);
        // The new id replaces the stored one.
        assertEquals(second, PreferenceStore.getString(app, "AppSessionId", ""));
        screen.pause().stop().destroy();
    }

    @Test
    public void reportGoesOutInTheMainProcess() {
        SessionInfo info = new SessionInfo();
        SessionReporter.getInstance().report(app, info);
        // The main looper is idled before the log is read, so queued main-thread work has run by
        // the time the SessionReporter log is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("report " + info, ShadowLog.getLogsForTag("SessionReporter").get(0).msg);
    }
}
