/*
 * Starts the ByteDance conversion SDK, supplying the OAID from GlobalConfig, and reports the
 * result. An empty appId or an earlier success makes the call a no-op. The appId is only reported
 * and is not passed to the SDK. An exception reports a failed init with its message and leaves the
 * flag false, so a later call retries.
 */
package com.lannevel.union.sdk.baidu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ads.convert.ConvertConfig;
import com.bytedance.ads.convert.ConvertSdk;
import com.bytedance.ads.convert.OaidProvider;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.HashMap;

public final class ToutiaoSdkInit
{
    private static boolean initialized = false;

    public static void 初始化(Context context, String appId, boolean isDebug)
    {
        try
        {
            if (TextUtils.isEmpty(appId) || initialized)
            {
                return;
            }
            ConvertConfig initConfig = new ConvertConfig();
            initConfig.setDebug(isDebug);
            initConfig.setSwitchOne(true);
            initConfig.setSwitchTwo(false);
            initConfig.setOaidProvider(new OaidProvider()
            {
                @Override
                public final String getOaid()
                {
                    return GlobalConfig.getOAID();
                }
            });
            // With no current activity the context is cast to Application, so an activity or other
            // non-application context then fails the cast and is reported as a failed init.
            Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
            if (activity != null)
            {
                ConvertSdk.INSTANCE.init(context, initConfig, activity);
            } else
            {
                ConvertSdk.INSTANCE.init((Application) context, initConfig);
            }

            initialized = true;
            AdEventReporter.reportInit("mea", 1, appId);
            HashMap<String, String> map = new HashMap<>();
            map.put("source", "mea");
            ReportHandler.onCoreEvent("tt_sdk_init", map);
        } catch (Exception ex)
        {
            AdEventReporter.reportInit("mea", 0, ex.getMessage() == null ? "" : ex.getMessage());
            ex.printStackTrace();
        }
    }
}
