package com.oplus.otrack.util;

import android.util.Log;

public class Logger {

    /**
     * Builds a log message only when it is written.
     */
    public interface MessageSupplier {
        String get();
    }

    public static void error(String tag, MessageSupplier message) {
        // Errors are always written, so here the supplier runs on every call.
        Log.e(tag, message.get());
    }
}
