/*
 * Starts the union SDK once with the settings that the Recorder supplies, then prints every report
 * event raised during that start, by name and parameters.
 */
package examples;

import android.app.Application;

import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the host starts the union SDK with the ADX settings it ships; every network starts. */
@RunWith(RobolectricTestRunner.class)
public class UnionSdkExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared first so that only events from this init are printed.
        ReportHandler.events.clear();
        AdUnionTool.init(app, Recorder.settings());
        // The events are read only after this call returns.
        Recorder.awaitBaiduInit();
        System.out.println("AdUnionTool.init with assets/adx_settings.json; the inits as reported:");
        for (ReportHandler.Event event : ReportHandler.events) {
            System.out.println("  " + event.name + " " + event.params);
        }
    }
}
