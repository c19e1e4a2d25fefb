// Stand-in for the GDT (Tencent) ad SDK, an ad service that no registry serves: only what the project calls.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {

    /**
     * The app context from init; ads whose activity is missing build their views with it.
     */
    public static Context context;
    private static String appId;

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception exception);
    }

    public static void initWithoutStart(Context context, String appId) {
        GDTAdSdk.context = context.getApplicationContext();
        GDTAdSdk.appId = appId;
    }

    public static void start(OnStartListener listener) {
        if (appId == null || appId.isEmpty()) {
            listener.onStartFailed(new IllegalStateException("initWithoutStart with an app id first"));
        } else {
            listener.onStartSuccess();
        }
    }

    public static Context contextOr(Context preferred) {
        return preferred != null ? preferred : context;
    }
}
