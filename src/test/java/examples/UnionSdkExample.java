package examples;

import android.app.Application;

import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.AdUnionTool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the host starts the union SDK with the ADX settings it ships; every network starts. */
@RunWith(RobolectricTestRunner.class)
public class UnionSdkExample {

    /** The settings as an app reads them from its assets. */
    static String settings(Application app) throws Exception {
        try (InputStream in = app.getAssets().open("adx_settings.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReportHandler.events.clear();
        AdUnionTool.init(app, settings(app));
        System.out.println("AdUnionTool.init with assets/adx_settings.json; the inits as reported:");
        for (ReportHandler.Event event : ReportHandler.events) {
            System.out.println("  " + event.name + " " + event.params);
        }
    }
}
