// Replacement of Baidu's CUID core (com.baidu.cesium), which no registry serves: a small working version.
package com.baidu.cesium;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app-private key-value store the CUID records are kept in.
 */
public class Store {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.baidu.cesium", Context.MODE_PRIVATE);
    }

    String get(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }
}
