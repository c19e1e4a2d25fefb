/*
 * Checks several instant-router helpers under Robolectric. CallbackObserver must deliver a
 * content-provider response once. RouteResolver must pick its URL form by the installed platform's
 * version code. CursorMapper, UriResponseBuilder, Base64Decoder and MainThreadChecker are checked
 * on edge cases. The observer test registers against RouteResponseProvider and reaches the
 * observer's private handler by reflection so it can drain that looper. The version test installs
 * a fake platform package in steps, so each assertion depends on the install before it.
 */
package com.oplus.instant.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.oplus.instant.router.callback.Callback;
import com.oplus.instant.router.observer.CallbackObserver;
import com.oplus.instant.router.util.AppVersionUtil;
import com.oplus.instant.router.util.Base64Decoder;
import com.oplus.instant.router.util.CursorMapper;
import com.oplus.instant.router.util.MainThreadChecker;
import com.oplus.instant.router.util.RouteResolver;
import com.oplus.instant.router.util.UriResponseBuilder;

import examples.RouteResponseProvider;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstantRouterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void observerDeliversTheResponseOnceThenUnregisters() throws Exception {
        // Registers the example provider under the authority "instant.test", which the observed
        // uri points at.
        Robolectric.setupContentProvider(RouteResponseProvider.class, "instant.test");
        Uri uri = Uri.parse("content://instant.test/callback/42");
        List<Map<String, Object>> responses = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch delivered = new CountDownLatch(1);
        Map<String, Object> params = Collections.singletonMap("id", (Object) "42");
        // The callback first asserts that the params given to the observer come back unchanged.
        Callback callback = (p, cursor) -> {
            assertEquals(params, p);
            responses.add(CursorMapper.cursorToMap(cursor));
            delivered.countDown();
        };
        ContentResolver resolver = context.getContentResolver();
        CallbackObserver observer = new CallbackObserver(context, params, callback, uri);
        // notifyForDescendants is true, so changes on child uris also reach this observer.
        resolver.registerContentObserver(uri, true, observer);

        // A child uri is notified before the exact one. Both reach the observer, yet the final
        // count of one shows only a single response is delivered.
        resolver.notifyChange(Uri.parse("content://instant.test/callback/42/other"), null);
        resolver.notifyChange(uri, null);
        // The latch wait allows up to 5 seconds because the callback may run off the test thread.
        assertTrue(delivered.await(5, TimeUnit.SECONDS));
        // Drains the observer's own looper so pending work there has run before checking that no
        // observer is left on uri.
        shadowOf(observerLooper()).idle();
        assertTrue(shadowOf(resolver).getContentObservers(uri).isEmpty());
        // A further change after unregistration must not add a second response.
        resolver.notifyChange(uri, null);
        shadowOf(observerLooper()).idle();
        assertEquals(1, responses.size());
        // code is a Long because CursorMapper turns integer columns into long values, as the 2L in
        // utilitiesHandleEdgeCases also shows.
        assertEquals(1L, responses.get(0).get("code"));
        assertEquals("ok 42", responses.get(0).get("msg"));
    }

    private static Looper observerLooper() throws Exception {
        // getCallbackHandler is private and static (it is invoked on null), so reflection is the
        // only way to reach the observer's looper.
        Method handler = CallbackObserver.class.getDeclaredMethod("getCallbackHandler");
        handler.setAccessible(true);
        return ((Handler) handler.invoke(null)).getLooper();
    }

    @Test
    public void routeUrlFollowsThePlatformVersion() {
        assertEquals("content://instant.provider/app/page", RouteResolver.resolveForVersion(context, "instant.provider", "app/page"));
        PackageInfo platform = new PackageInfo();
        platform.packageName = AppVersionUtil.PLATFORM_PACKAGE;
        platform.versionCode = 40000;
        shadowOf(context.getPackageManager()).installPackage(platform);
        // Version 40000 still gives the plain form. At 40100 the form changes to router?url= with
        // the path URL-encoded, so the switch lies above 40000 and at or below 40100.
        assertEquals("content://instant.provider/app/page", RouteResolver.resolveForVersion(context, "instant.provider", "app/page"));
        platform.versionCode = 40100;
        shadowOf(context.getPackageManager()).installPackage(platform);
        assertEquals("content://instant.provider/router?url=app%2Fpage", RouteResolver.resolveForVersion(context, "instant.provider", "app/page"));
    }

    @Test
    public void utilitiesHandleEdgeCases() throws Exception {
        MatrixCursor rows = new MatrixCursor(new String[] {"a", "b", "c"});
        rows.addRow(new Object[] {1, "x", null});
        rows.addRow(new Object[] {2, null, 0.5});
        // The two rows merge into one map. Later values overwrite earlier ones (a becomes 2L), but
        // a null does not erase an earlier value (b stays "x"), and c takes 0.5 from the second
        // row.
        Map<String, Object> merged = CursorMapper.cursorToMap(rows);
        assertEquals(2L, merged.get("a"));
        assertEquals("x", merged.get("b"));
        assertEquals(0.5, merged.get("c"));
        // cursorToMap closes the cursor it reads, so a second call on it returns null, as a null
        // cursor does. A cursor with no rows gives an empty map.
        assertTrue(rows.isClosed());
        assertNull(CursorMapper.cursorToMap(rows));
        assertNull(CursorMapper.cursorToMap(null));
        assertTrue(CursorMapper.cursorToMap(new MatrixCursor(new String[] {"a"})).isEmpty());

        // A uri whose authority has no provider builds no response and gives null.
        assertNull(UriResponseBuilder.build(context, Uri.parse("content://nobody/x")));
        // A trailing newline in the Base64 input is tolerated.
        assertEquals("hello", Base64Decoder.decodeBase64("aGVsbG8=\n"));
        assertTrue(MainThreadChecker.isMainThread());
        // A one-element array lets the lambda hand back its result. join() makes that write
        // visible before asserting it is false off the main thread.
        boolean[] onOther = {true};
        Thread other = new Thread(() -> onOther[0] = MainThreadChecker.isMainThread());
        other.start();
        other.join();
        assertTrue(!onOther[0]);
    }
}
