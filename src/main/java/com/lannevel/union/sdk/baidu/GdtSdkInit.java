/*
 * Starts the Tencent GDT action-tracking SDK from one combined key string and reports the outcome.
 * The key is split on '&' into an action-set id and a secret key. Missing or empty parts end the
 * call silently, with nothing reported. On success the public static flag blocks later calls, and
 * a start-app action plus an init event carrying the Android id are sent. An exception reports a
 * failed init with its message instead.
 */
package com.lannevel.union.sdk.baidu;

import android.content.Context;
import android.text.TextUtils;

import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.qq.gdt.action.GDTAction;

import java.util.HashMap;

public final class GdtSdkInit
{
    public static boolean initialized = false;

    public static void 初始化(Context context, String appKey)
    {
        try
        {
            if (TextUtils.isEmpty(appKey) || initialized)
            {
                return;
            }

            // expected format: "<userActionSetId>&<appSecretKey>"
            String[] keys = appKey.split("&");
            if (keys == null || keys.length < 2)
            {
                return;
            }
            String userActionSetId = keys[0];
            String appSecretKey = keys[1];
            if (TextUtils.isEmpty(userActionSetId) || TextUtils.isEmpty(appSecretKey))
            {
                return;
            }
            GDTAction.setAnidEnable(false);
            GDTAction.init(context, userActionSetId, appSecretKey);
            GDTAction.start();
            GDTAction.logAction("START_APP");
            // The flag is set only after init and start return, so an exception in either leaves
            // it false and a later call tries again.
            initialized = true;
            AdEventReporter.reportInit("txmea", 1, appKey);
            HashMap<String, String> map = new HashMap<>();
            map.put("source", "txmea");
            map.put("android_id", GlobalConfig.getAndroidId());
            ReportHandler.onCoreEvent("tx_sdk_init", map);
        } catch (Exception ex)
        {
            AdEventReporter.reportInit("txmea", 0, ex.getMessage() == null ? "" : ex.getMessage());
            ex.printStackTrace();
        }
    }
}
