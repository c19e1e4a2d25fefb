/*
 * Prints the bar metrics ImmersionBar reports to an OnBarListener across a rotation. It also
 * prints how two package-private video-cache classes name cache files and pick proxies. startHost
 * registers a Host activity that handles orientation and screen-size changes, attaches
 * RequestBarManagerFragment, and runs the activity to visible. rotate then changes the display
 * rotation and qualifiers and delivers a configuration change to the same activity. The
 * video-cache test reaches CacheFiles and HostProxySelector only through reflection.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.Surface;

import com.danikula.videocache.file.FileNameGenerator;
import com.gyf.immersionbar.RequestBarManagerFragment;
import com.gyf.immersionbar.OnBarListener;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.ProxySelector;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 18 and 19: the ImmersionBar bar-change notice, and the video-cache pieces. */
@RunWith(RobolectricTestRunner.class)
public class ImmersionBarVideoCacheExample {

    /** A host activity that handles rotation itself. */
    public static class Host extends Activity {
    }

    /**
     * Starts a host with ImmersionBar's fragment attached, the listener set and the bar initialised,
     * as an app does in onCreate; rotate() turns it to landscape.
     */
    public static ActivityController<Host> startHost(OnBarListener listener) {
        ActivityInfo info = new ActivityInfo();
        info.name = Host.class.getName();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Declaring orientation and screen-size changes means configurationChange below is
        // delivered to the live activity instead of recreating it, so the listener set here stays
        // attached.
        info.configChanges = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        // The activity is only created at this point, so the fragment and listener are in place
        // before start and resume.
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).create();
        RequestBarManagerFragment fragment = new RequestBarManagerFragment();
        // get(activity) returns the object on which the listener is set and init() is called.
        // commitNow then attaches the fragment at once rather than on a later looper pass.
        fragment.get(host.get()).setOnBarListener(listener).init();
        host.get().getFragmentManager().beginTransaction().add(fragment, "bar").commitNow();
        host.start().resume().visible();
        // Idles the main looper so work posted while becoming visible has run before the rotation.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    public static void rotate(ActivityController<Host> host) {
        // The display rotation and the "land" qualifier both change, so the activity sees a
        // consistent landscape configuration. The leading '+' adds to the current qualifiers
        // rather than replacing them.
        shadowOf(host.get().getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        RuntimeEnvironment.setQualifiers("+land");
        host.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void immersionBar() {
        ActivityController<Host> host = startHost(bars -> System.out.println("bar change: portrait=" + bars.isPortrait()
                + " landscapeLeft=" + bars.isLandscapeLeft() + " landscapeRight=" + bars.isLandscapeRight()
                + " statusBar=" + bars.getStatusBarHeight() + " actionBar=" + bars.getActionBarHeight()
                + " navigationBar=" + bars.hasNavigationBar() + " " + bars.getNavigationBarHeight() + "x" + bars.getNavigationBarWidth()
                + " notch=" + bars.isNotchScreen() + " " + bars.getNotchHeight()));
        System.out.println("rotating to landscape (90°)");
        rotate(host);
        host.pause().stop().destroy();
    }

    @Test
    public void videoCache() throws Exception {
        Class<?> cacheFiles = Class.forName("com.danikula.videocache.CacheFiles");
        // Takes the first declared constructor, assuming it accepts the five arguments passed
        // below.
        Constructor<?> create = cacheFiles.getDeclaredConstructors()[0];
        create.setAccessible(true);
        // Names each file after the URL's last path segment plus ".cache", so a URL ending in
        // /a.mp4 gives a.mp4.cache.
        FileNameGenerator names = url -> url.substring(url.lastIndexOf('/') + 1) + ".cache";
        // The cache root is /data/cache/video, and the remaining three constructor arguments are
        // null.
        Object files = create.newInstance(new File("/data/cache/video"), names, null, null, null);
        Method fileFor = cacheFiles.getDeclaredMethod("fileFor", String.class);
        fileFor.setAccessible(true);
        System.out.println("fileFor(http://cdn.example/movies/a.mp4) = " + fileFor.invoke(files, "http://cdn.example/movies/a.mp4"));

        // installAsDefault is static (it is invoked on null), and ProxySelector.getDefault() is
        // read back right after it.
        Method install = Class.forName("com.danikula.videocache.HostProxySelector").getDeclaredMethod("installAsDefault", String.class, int.class);
        install.setAccessible(true);
        install.invoke(null, "127.0.0.1", 8642);
        ProxySelector selector = ProxySelector.getDefault();
        // One URI uses the proxy's own host and port and one goes elsewhere, to print how the
        // selector treats each.
        System.out.println("select(http://127.0.0.1:8642/a.mp4) = " + selector.select(URI.create("http://127.0.0.1:8642/a.mp4")));
        System.out.println("select(http://cdn.example/a.mp4) = " + selector.select(URI.create("http://cdn.example/a.mp4")));
    }
}
