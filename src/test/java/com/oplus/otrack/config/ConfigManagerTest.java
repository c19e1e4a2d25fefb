/*
 * Checks that ConfigManager keeps one instance per key and completes its AppConfig from the app's
 * package info. The first test sets the installed versionName before any lookup. The second
 * removes the package to force a lookup failure, then reinstalls it to show that getConfig tries
 * again.
 */
package com.oplus.otrack.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void configIsFilledFromThePackageOncePerKey() throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        info.versionName = "2.4.1";
        // Reinstalling the package info with versionName "2.4.1" makes the new configs pick that
        // name up.
        shadowOf(context.getPackageManager()).installPackage(info);

        AppConfig built = ConfigManager.getOrCreate("built", context, null).getConfig();
        assertEquals("com.sdfj.bsetp", built.getPackageName());
        assertEquals("2.4.1", built.getVersionName());
        // The expected app name is the last segment of the package name.
        assertEquals("bsetp", built.getAppName());

        AppConfig given = new AppConfig.Builder().withAppName("Mine").build();
        // A supplied config is kept as the same object and filled in place. Its own app name
        // stays, while the package and version names come from the package.
        ConfigManager manager = ConfigManager.getOrCreate("given", context, given);
        assertSame(given, manager.getConfig());
        assertEquals("Mine", given.getAppName());
        assertEquals("com.sdfj.bsetp", given.getPackageName());
        assertEquals("2.4.1", given.getVersionName());
        // A second getOrCreate on the same key returns the cached manager and ignores its null
        // config. getInstance finds the same entry.
        assertSame(manager, ConfigManager.getOrCreate("given", context, null));
        assertSame(manager, ConfigManager.getInstance("given"));
    }

    @Test
    public void aFailedPackageLookupIsLoggedAndRetried() throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        // With the package gone, the lookup fails with NameNotFoundException. This is logged under
        // tag OTrackContext and leaves AppConfig.EMPTY in place.
        shadowOf(context.getPackageManager()).removePackage(context.getPackageName());
        ConfigManager manager = ConfigManager.getOrCreate("retried", context, null);
        assertEquals("createDefaultConfig PackageManager.NameNotFoundException.",
                ShadowLog.getLogsForTag("OTrackContext").get(0).msg);
        assertSame(AppConfig.EMPTY, manager.getConfig());
        shadowOf(context.getPackageManager()).installPackage(info);
        // After reinstalling, the same manager reports the package name, so getConfig does not
        // keep EMPTY once the lookup can succeed.
        assertEquals("com.sdfj.bsetp", manager.getConfig().getPackageName());
    }
}
