// Replacement of Baidu's CUID core (com.baidu.cesium), which no registry serves: a small working version.
package com.baidu.cesium.config;

import android.content.Context;

/**
 * The app the CUID is kept for: its key is the package name.
 */
public class AppConfig {

    public final String appKey;

    public AppConfig(Context context) {
        appKey = context.getPackageName();
    }
}
