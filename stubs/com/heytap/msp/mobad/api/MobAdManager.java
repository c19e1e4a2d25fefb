// Stand-in for the OPPO HeyTap mobad SDK, an ad service that no registry serves: only what the project calls.
package com.heytap.msp.mobad.api;

import android.app.Activity;
import android.content.Context;

import com.heytap.msp.mobad.api.listener.IInitListener;

public class MobAdManager {

    private static final MobAdManager instance = new MobAdManager();
    public String appKey;
    public boolean exited;

    public static MobAdManager getInstance() {
        return instance;
    }

    public void init(Context context, String appKey, InitParams params, IInitListener listener) {
        if (appKey == null || appKey.isEmpty()) {
            listener.onFailed("app key is empty");
            return;
        }
        this.appKey = appKey;
        exited = false;
        listener.onSuccess();
    }

    public void exit(Activity activity) {
        exited = true;
    }
}
