/*
 * Runs three Robolectric tests that print what the routing, config and session helpers produce,
 * with no assertions. The routing test registers a content provider for one authority, hangs an
 * observer on a URI under it, fires a change and waits on a latch that the observer's callback
 * releases. The session test drives one activity through lifecycle steps and prints the session ID
 * after each step, so the three IDs can be compared.
 */
package examples;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;

import com.oplus.instant.router.observer.CallbackObserver;
import com.oplus.instant.router.util.CursorMapper;
import com.oplus.instant.router.util.RouteResolver;
import com.oplus.otrack.config.AppConfig;
import com.oplus.otrack.config.ConfigManager;
import com.oplus.session.ForegroundTracker;
import com.oplus.session.SessionManager;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 21-23: the OPPO instant router's response observer, the OTrack app config, session tracking. */
@RunWith(RobolectricTestRunner.class)
public class OplusExample {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void instantRouter() throws Exception {
        Robolectric.setupContentProvider(RouteResponseProvider.class, "instant.example");
        System.out.println("route url = " + RouteResolver.resolveForVersion(app, "instant.example", "callback/7"));
        Uri uri = Uri.parse("content://instant.example/callback/7");
        CountDownLatch done = new CountDownLatch(1);
        ContentResolver resolver = app.getContentResolver();
        // The observer gets the id=7 parameters and the URI. Its callback prints them with the
        // cursor turned into a map, then releases the latch.
        resolver.registerContentObserver(uri, false, new CallbackObserver(app, Collections.singletonMap("id", "7"),
                (params, cursor) -> {
                    System.out.println("response for " + params + " = " + CursorMapper.cursorToMap(cursor));
                    done.countDown();
                }, uri));
        resolver.notifyChange(uri, null);
        // Waits up to 5 s for the callback. The return value is not read, so a timeout ends the
        // test without failing it.
        done.await(5, TimeUnit.SECONDS);
    }

    @Test
    public void appConfig() {
        AppConfig config = ConfigManager.getOrCreate("example", app, null).getConfig();
        System.out.println("config: package=" + config.getPackageName() + " versionName=" + config.getVersionName()
                + " appName=" + config.getAppName());
    }

    @Test
    public void sessions() {
        ForegroundTracker.getInstance().register(app);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        System.out.println("started: session " + SessionManager.getInstance().getSessionId(app));
        // Pause and resume act on the same activity instance. The next two lines take it through
        // stop and restart instead.
        screen.pause().resume();
        System.out.println("paused and resumed: session " + SessionManager.getInstance().getSessionId(app));
        screen.pause().stop();
        screen.restart().resume();
        System.out.println("stopped and back at once: session " + SessionManager.getInstance().getSessionId(app));
    }
}
