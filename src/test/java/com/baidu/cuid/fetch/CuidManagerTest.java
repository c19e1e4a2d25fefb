/*
 * Tests that getCuid makes an id once and keeps it across a dropped cache and a new manager. It
 * must also be restored from the preferences or from the record file in the files directory. Each
 * test starts and ends with the manager forgotten and ANDROID_ID set to a fixed value.
 */
package com.baidu.cuid.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CuidManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Waits for the pending save, then drops the manager's cached info (as a new process would start). */
    private void forget(boolean manager) throws Exception {
        // Taking and giving back the repository's hold blocks until a pending save lets go of it,
        // so storage is complete before the cache is dropped.
        CuidManager.getInstance(context).repository.acquire();
        CuidManager.getInstance(context).repository.release();
        Field cached = CuidManager.class.getDeclaredField("cachedInfo");
        cached.setAccessible(true);
        // Both fields are static, hence the null target; with cachedInfo cleared, the next getCuid
        // must read from storage again.
        cached.set(null, null);
        if (manager) {
            Field instance = CuidManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // Clearing the singleton as well makes getInstance build a fresh manager, as after a
            // process restart.
            instance.set(null, null);
        }
    }

    @Before
    public void fresh() throws Exception {
        forget(true);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void settle() throws Exception {
        forget(true);
    }

    @Test
    public void createsAnIdAndReturnsItAgain() {
        String cuid = CuidManager.getCuid(context);
        assertTrue(cuid, cuid.matches("[0-9A-F]{32}"));
        assertEquals(cuid, CuidManager.getCuid(context));
    }

    @Test
    public void reloadsTheStoredIdInsteadOfMakingANewOne() throws Exception {
        String cuid = CuidManager.getCuid(context);
        // forget(false) keeps the manager but drops its cache, while forget(true) drops both; the
        // id must survive each case.
        forget(false);
        assertEquals(cuid, CuidManager.getCuid(context));
        forget(true);
        assertEquals(cuid, CuidManager.getCuid(context));

        forget(true);
        // With no ANDROID_ID, cleared preferences and a deleted record file, nothing is left from
        // which the old id could be rebuilt.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        context.getSharedPreferences("com.baidu.cesium", Context.MODE_PRIVATE).edit().clear().commit();
        new File(context.getFilesDir(), "libcuid.so").delete();
        String other = CuidManager.getCuid(context);
        assertNotEquals(cuid, other);
        forget(true);
        assertEquals("a record without a device key is kept as it is", other, CuidManager.getCuid(context));
    }

    @Test
    public void readsTheRecordFileWhenTheRepositoryHasNothing() throws Exception {
        String cuid = CuidManager.getCuid(context);
        forget(true);
        File file = new File(context.getFilesDir(), "libcuid.so");
        assertTrue(file.exists());
        // Only the record file is left at this point, so getting the same id back shows that the
        // file was read.
        context.getSharedPreferences("com.baidu.cesium", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals(cuid, CuidManager.getCuid(context));

        forget(true);
        file.delete();
        context.getSharedPreferences("com.baidu.cesium", Context.MODE_PRIVATE).edit().clear().commit();
        // With both the file and the preferences gone, the old id does not come back, even though
        // ANDROID_ID is unchanged.
        assertNotEquals(cuid, CuidManager.getCuid(context));
    }
}
