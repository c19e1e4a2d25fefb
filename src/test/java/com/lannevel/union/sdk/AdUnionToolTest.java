package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.lannevel.adx.sdk.tracker.ReportHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdUnionToolTest {

    static String shippedSettings() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("adx_settings.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private static List<String> startedPlatforms() {
        List<String> started = new ArrayList<>();
        for (ReportHandler.Event event : ReportHandler.events) {
            if ("sdk_init".equals(event.name) && "1".equals(event.params.get("code"))
                    && !started.contains(event.params.get("platform"))) {
                started.add(event.params.get("platform"));
            }
        }
        return started;
    }

    @Test
    public void startRunsEveryNetworksInitWithItsAppIdAndSkipsEmptyOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject settings = new JSONObject(shippedSettings());
        JSONObject appIds = settings.getJSONObject("data").getJSONObject("app_ids");
        appIds.put("noah", "").put("op", "");
        ReportHandler.events.clear();
        AdUnionTool tool = AdUnionTool.init(app, settings.toString());

        assertSame(tool, AdUnionTool.getAdTool());
        assertSame(app, tool.getContext());
        assertEquals("1100000001", tool.getAppId("gdt"));
        assertEquals(Arrays.asList("tt", "mea", "gdt", "txmea", "ks", "ssp", "smb"), startedPlatforms());

        ReportHandler.events.clear();
        AdUnionTool.init(app, shippedSettings());
        assertEquals(Arrays.asList("noah", "op"), startedPlatforms());
    }
}
