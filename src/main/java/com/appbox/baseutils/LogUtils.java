package com.appbox.baseutils;

import android.util.Log;

/**
 * The app's log: every message goes to logcat under its tag.
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null", so logging never gets a null
        // message.
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
