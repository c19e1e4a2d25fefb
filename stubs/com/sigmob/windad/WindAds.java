// Stand-in for the Sigmob ad SDK, an ad service that no registry serves: only what the project calls.
package com.sigmob.windad;

import android.content.Context;

public class WindAds {

    private static final WindAds shared = new WindAds();
    public boolean sensorStatus = true;
    private WindAdOptions options;

    public static WindAds sharedAds() {
        return shared;
    }

    public void setSensorStatus(boolean enable) {
        sensorStatus = enable;
    }

    /**
     * Unlike the Sigmob SDK, this stub sets up nothing: it only checks the app id and stores the
     * options.
     */
    public void init(Context context, WindAdOptions options, OnInitializationListener listener) {
        if (options.appId == null || options.appId.isEmpty()) {
            listener.onInitializationFail("app id is empty");
        } else {
            this.options = options;
            listener.onInitializationSuccess();
        }
    }

    public void start(OnStartListener listener) {
        if (options == null) {
            listener.onStartFail("init first");
        } else {
            listener.onStartSuccess();
        }
    }
}
