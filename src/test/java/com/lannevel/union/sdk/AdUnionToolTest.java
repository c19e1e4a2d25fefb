/*
 * Tests AdUnionTool.init with the shipped settings by collecting, per platform, the sdk_init
 * events whose code is "1". It checks which networks started on a first init with two app ids
 * blanked, and on a second init with full settings.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.lannevel.adx.sdk.tracker.ReportHandler;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdUnionToolTest {

    // Baidu's init reports from its own thread, so the order does not count
    private static Set<String> startedPlatforms() throws InterruptedException {
        // Joining the init thread first ensures its event is in events before they are read.
        Recorder.awaitBaiduInit();
        Set<String> started = new HashSet<>();
        for (ReportHandler.Event event : ReportHandler.events) {
            if ("sdk_init".equals(event.name) && "1".equals(event.params.get("code"))) {
                started.add(event.params.get("platform"));
            }
        }
        return started;
    }

    @Test
    public void startRunsEveryNetworksInitWithItsAppIdAndSkipsEmptyOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject settings = new JSONObject(Recorder.settings());
        JSONObject appIds = settings.getJSONObject("data").getJSONObject("app_ids");
        // Blanking these two app ids must keep both networks out of the first start.
        appIds.put("noah", "").put("op", "");
        // Events left from earlier tests are cleared, so only this init's reports are counted.
        ReportHandler.events.clear();
        AdUnionTool tool = AdUnionTool.init(app, settings.toString());

        assertSame(tool, AdUnionTool.getAdTool());
        assertSame(app, tool.getContext());
        assertEquals("1100000001", tool.getAppId("gdt"));
        assertEquals(new HashSet<>(Arrays.asList("tt", "mea", "gdt", "txmea", "ks", "ssp", "smb")), startedPlatforms());

        ReportHandler.events.clear();
        // Only the two networks skipped before report now, because the others had already started
        // in this process.
        AdUnionTool.init(app, Recorder.settings());
        assertEquals(new HashSet<>(Arrays.asList("noah", "op")), startedPlatforms());
    }
}
