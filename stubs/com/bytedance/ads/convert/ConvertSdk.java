// Stand-in for the ByteDance conversion SDK, which no registry serves: only what the project calls.
package com.bytedance.ads.convert;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * The SDK's entry, INSTANCE; init keeps the config it was started with.
 */
public final class ConvertSdk {

    public static final ConvertSdk INSTANCE = new ConvertSdk();

    public ConvertConfig config;

    public void init(Context context, ConvertConfig config, Activity activity) {
        this.config = config;
    }

    public void init(Application application, ConvertConfig config) {
        this.config = config;
    }
}
