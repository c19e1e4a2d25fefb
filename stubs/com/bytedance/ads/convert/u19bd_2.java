// Stand-in for the ByteDance conversion SDK (obfuscated names kept), which no registry serves: only what the project calls.
package com.bytedance.ads.convert;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * The SDK's entry, ᦽ; init keeps the config it was started with.
 */
public final class u19bd_2 {

    public static final u19bd_2 ᦽ = new u19bd_2();

    public com.bytedance.ads.convert.u19bd.u19bd_2 config;

    public void ᦽ(Context context, com.bytedance.ads.convert.u19bd.u19bd_2 config, Activity activity) {
        this.config = config;
    }

    public void ᦽ(Application application, com.bytedance.ads.convert.u19bd.u19bd_2 config) {
        this.config = config;
    }
}
