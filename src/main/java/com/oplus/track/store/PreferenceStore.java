/*
 * Every accessor opens the same private preferences file, "oplus_track", on each call, so a value
 * written by one method is read back by the others under the same key.
 */
package com.oplus.track.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The tracker's values, kept in the app's private preferences.
 */
public class PreferenceStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("oplus_track", Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        // apply() writes to disk in the background, but a read made right after it already sees
        // the new value in memory.
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
