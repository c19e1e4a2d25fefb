/*
 * Tests the fragment tagged "bar" held by an example host activity. It must report bar properties
 * on create and again on rotation, and reapply the bar settings on resume. On destroy it must
 * leave its ImmersionBar uninitialized and without an activity.
 */
package com.gyf.immersionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.WindowManager;

import examples.ImmersionBarVideoCacheExample;
import examples.ImmersionBarVideoCacheExample.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RequestBarManagerFragmentTest {

    @Test
    public void reportsBarsOnCreateAndRotationAndForwardsResumeAndDestroy() {
        List<BarProperties> seen = new ArrayList<>();
        // The listener receives each BarProperties report, and one is expected as soon as the host
        // has started.
        ActivityController<Host> host = ImmersionBarVideoCacheExample.startHost(seen::add);

        assertEquals(1, seen.size());
        BarProperties bars = seen.get(0);
        assertTrue(bars.isPortrait());
        assertFalse(bars.isLandscapeLeft());
        assertTrue(bars.getStatusBarHeight() > 0);
        assertTrue(bars.getActionBarHeight() > 0);
        assertFalse(bars.isNotchScreen());

        ImmersionBarVideoCacheExample.rotate(host);
        assertEquals(2, seen.size());
        // seen.get(0) now reads as landscape, so the reported object is updated in place while a
        // second report is also made.
        assertFalse(bars.isPortrait());
        assertTrue(bars.isLandscapeLeft());
        assertFalse(bars.isLandscapeRight());

        // Black is set first so that a transparent color after resume shows that resume reapplied
        // the bar settings.
        host.get().getWindow().setStatusBarColor(Color.BLACK);
        host.pause().resume();
        assertEquals(Color.TRANSPARENT, host.get().getWindow().getStatusBarColor());
        assertTrue((host.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);

        ImmersionBar controller = ((RequestBarManagerFragment) host.get().getFragmentManager().findFragmentByTag("bar")).get(host.get());
        host.pause().stop().destroy();
        assertFalse(controller.initialized());
        assertNull(controller.getActivity());
    }
}
