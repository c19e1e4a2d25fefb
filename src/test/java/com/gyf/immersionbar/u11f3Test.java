package com.gyf.immersionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.Surface;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class u11f3Test {

    /** A host that handles rotation itself, as an app with ImmersionBar declares it. */
    public static class Host extends Activity {
    }

    @Test
    public void reportsBarsOnCreateAndRotationAndForwardsResumeAndDestroy() {
        ActivityInfo info = new ActivityInfo();
        info.name = Host.class.getName();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        info.configChanges = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).create();
        List<u13dc_2> seen = new ArrayList<>();
        u11f3 fragment = new u11f3();
        fragment.ᦽ(host.get()).setOnBarListener(seen::add).init();
        host.get().getFragmentManager().beginTransaction().add(fragment, "bar").commitNow();
        host.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, seen.size());
        u13dc_2 bars = seen.get(0);
        assertTrue(bars.isPortrait());
        assertFalse(bars.isLandscapeLeft());
        assertTrue(bars.getStatusBarHeight() > 0);
        assertTrue(bars.getActionBarHeight() > 0);
        assertFalse(bars.isNotchScreen());

        shadowOf(host.get().getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        RuntimeEnvironment.setQualifiers("+land");
        host.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, seen.size());
        assertFalse(bars.isPortrait());
        assertTrue(bars.isLandscapeLeft());
        assertFalse(bars.isLandscapeRight());

        host.get().getWindow().setStatusBarColor(Color.BLACK);
        host.pause().resume();
        assertEquals(Color.TRANSPARENT, host.get().getWindow().getStatusBarColor());
        assertTrue((host.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);

        u6ce controller = fragment.ᦽ(host.get());
        host.pause().stop().destroy();
        assertFalse(controller.е());
        assertNull(controller.ᒬ());
    }
}
