package examples;

import android.content.Context;

import com.baidu.cuid.fetch.CuidManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 20: the Baidu CUID manager creates, stores and reuses a device id. */
@RunWith(RobolectricTestRunner.class)
public class CuidExample {

    @Test
    public void cuid() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        System.out.println("getCuid = " + CuidManager.getCuid(context));
        // A second call must return the same id.
        System.out.println("getCuid again = " + CuidManager.getCuid(context));
        Field cached = CuidManager.class.getDeclaredField("cachedInfo");
        cached.setAccessible(true);
        // Clearing the private static cachedInfo forces the next call to load the id from storage.
        cached.set(null, null);
        // The reload waits on the repository's lock until the first save has run.
        System.out.println("getCuid after the manager's cached state is gone = " + CuidManager.getCuid(context));
        // The id is stored as UTF-8 text in files/libcuid.so.
        System.out.println("stored in files/libcuid.so: " + new String(Files.readAllBytes(
                new File(context.getFilesDir(), "libcuid.so").toPath()), StandardCharsets.UTF_8));
    }
}
