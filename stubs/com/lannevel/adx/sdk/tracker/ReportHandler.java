// Replacement of the maker's ADX SDK, which no registry serves: a small working version of what the project calls.
package com.lannevel.adx.sdk.tracker;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The event report: each event is logged and kept in memory, oldest first; nothing is uploaded.
 */
public class ReportHandler {

    public static final String TAG = "ReportHandler";

    public static final class Event {
        public final String name;
        public final Map<String, String> params;
        public final boolean core;

        Event(String name, Map<String, String> params, boolean core) {
            this.name = name;
            this.params = params == null ? new HashMap<>() : new HashMap<>(params);
            this.core = core;
        }
    }

    public static final List<Event> events = new ArrayList<>();

    public static synchronized void onEvent(String name, Map<String, String> params) {
        record(new Event(name, params, false));
    }

    public static synchronized void onCoreEvent(String name, Map<String, String> params) {
        record(new Event(name, params, true));
    }

    private static void record(Event event) {
        events.add(event);
        Log.i(TAG, event.name + " " + event.params);
    }
}
