// Stand-in for the Kuaishou (KS) ad SDK, an ad service that no registry serves: only what the project calls.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {

    static Context context;
    private static SdkConfig config;
    private static KsLoadManager loadManager;

    public static void init(Context context, SdkConfig config) {
        KsAdSDK.context = context.getApplicationContext();
        KsAdSDK.config = config;
    }

    /**
     * Starts the SDK that init configured: the load manager is there from now on.
     */
    public static void start() {
        if (config == null) {
            return;
        }
        if (config.appId == null || config.appId.isEmpty()) {
            if (config.startCallback != null) {
                config.startCallback.onFail(40001, "app id is empty");
            }
            return;
        }
        loadManager = new KsLoadManager();
        if (config.startCallback != null) {
            config.startCallback.onSuccess();
        }
    }

    /**
     * Null until the SDK has started.
     */
    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
