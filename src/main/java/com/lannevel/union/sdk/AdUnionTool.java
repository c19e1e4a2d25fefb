package com.lannevel.union.sdk;

import android.app.Application;
import android.content.Context;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.InstallCallbackListener;
import com.lannevel.union.sdk.baidu.BaiduAdHelper;
import com.lannevel.union.sdk.baidu.GdtAdLoader;
import com.lannevel.union.sdk.baidu.GdtSdkInit;
import com.lannevel.union.sdk.baidu.KsAdLoader;
import com.lannevel.union.sdk.baidu.NoahAdBridge;
import com.lannevel.union.sdk.baidu.RewardVideoBridge;
import com.lannevel.union.sdk.baidu.SigmobAdUtils;
import com.lannevel.union.sdk.baidu.TTAdLoader;
import com.lannevel.union.sdk.baidu.ToutiaoSdkInit;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import org.json.JSONException;

/**
 * The SDK's start: the host hands it the app context and the ADX settings; it starts every ad
 * network's SDK with the network's app id from the settings.
 */
public class AdUnionTool {
    /**
     * Each init replaces it; it keeps the application context only, not an activity.
     */
    private static AdUnionTool adTool;
    private final Context context;
    private InstallCallbackListener installListener;

    private AdUnionTool(Context context) {
        this.context = context;
    }

    /**
     * The started SDK; null before init.
     */
    public static AdUnionTool getAdTool() {
        return adTool;
    }

    /**
     * Starts the SDK with the settings the ADX server sent (JSON); a network whose app id is empty
     * is not started.
     */
    public static AdUnionTool init(Context context, String settingsJson) throws JSONException {
        // The cast requires the application context to be an Application; that, not the given
        // context, is kept.
        Application application = (Application) context.getApplicationContext();
        // The ADX settings are loaded first: every getAppId below reads from them.
        AdTool.getAdTool().init(application, settingsJson);
        // Assigned before the networks start, because each start below reads its app id through
        // adTool.
        adTool = new AdUnionTool(application);
        UnionActivityUtils.getInstance().register(application);
        TTAdLoader.initSdk(application, adTool.getAppId("tt"), false, null);
        ToutiaoSdkInit.初始化(application, adTool.getAppId("mea"), false);
        GdtAdLoader.initSdk(application, adTool.getAppId("gdt"));
        GdtSdkInit.初始化(application, adTool.getAppId("txmea"));
        KsAdLoader.initSdk(application, adTool.getAppId("ks"), false);
        BaiduAdHelper.initBaiduSdk(application, adTool.getAppId("ssp"), false);
        SigmobAdUtils.initSigmob(application, adTool.getAppId("smb"));
        NoahAdBridge.initNoahSdk(application, adTool.getAppId("noah"));
        RewardVideoBridge.初始化OppoSdk(application, adTool.getAppId("op"), false);
        return adTool;
    }

    /**
     * The platform's app id from the settings: tt, mea, gdt, txmea, ks, ssp, smb ("appId&appKey"),
     * noah, op, adx.
     */
    public String getAppId(String platform) {
        // Reads AdTool's shared instance, so it returns ids only after init has loaded the
        // settings.
        return AdTool.getAdTool().getAdxManager().getAppId(platform);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Told when an ad's app was downloaded and is not installed yet.
     */
    public InstallCallbackListener getInstallListener() {
        // Null until the host sets one.
        return installListener;
    }

    public void setInstallListener(InstallCallbackListener installListener) {
        this.installListener = installListener;
    }
}
