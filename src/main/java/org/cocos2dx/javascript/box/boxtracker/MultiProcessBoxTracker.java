package org.cocos2dx.javascript.box.boxtracker;

import com.appbox.baseutils.LogUtils;

import java.util.Map;

/**
 * Records the app's tracking events, each with its params, through the app's log.
 */
public class MultiProcessBoxTracker {

    public static final String TAG = "BoxTracker";

    public static void onEvent(String event, Map<String, ?> params) {
        // Null params are logged as "{}". Example: event "login" with {a=1} logs "login {a=1}".
        LogUtils.log(TAG, event + " " + (params == null ? "{}" : params.toString()));
    }
}
