// Stand-in for the Noah ad SDK, an ad service that no registry serves: only what the project calls.
package com.noah.api;

import android.app.Application;

public class NoahSdk {

    public static NoahSdkConfig config;

    public static void init(Application application, NoahSdkConfig config, GlobalConfig globalConfig) {
        NoahSdk.config = config;
    }
}
