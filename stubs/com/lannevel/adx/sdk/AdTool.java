// Replacement of the maker's ADX SDK, which no registry serves: a small working version of what the project calls.
package com.lannevel.adx.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.AdSetting;

import org.json.JSONException;

/**
 * The ADX SDK's entry: the host starts it with the app context and the settings the ADX server
 * sent.
 */
public class AdTool {

    private static final AdTool adTool = new AdTool();
    private Context context;
    private LiquidAdManager adxManager;

    public static AdTool getAdTool() {
        return adTool;
    }

    public void init(Context context, String settingsJson) throws JSONException {
        this.context = context.getApplicationContext();
        adxManager = new LiquidAdManager(this.context, AdSetting.parse(settingsJson));
    }

    public Context getContext() {
        return context;
    }

    public String getDeviceId() {
        return GlobalConfig.getDeviceId(context);
    }

    public LiquidAdManager getAdxManager() {
        return adxManager;
    }
}
