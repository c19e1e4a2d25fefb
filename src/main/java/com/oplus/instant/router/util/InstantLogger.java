package com.oplus.instant.router.util;

import android.util.Log;

/**
 * 统一的日志记录工具类，error总是打印；info和debug仅在开启调试开关后打印；
 */
public class InstantLogger {

    /**
     * Off by default, so info and debug output is dropped until enableDebug is called.
     */
    private static boolean debugEnabled = false;

    /**
     * log error
     * @param tag   subject
     * @param clause  content
     */
    public static void error(String tag, String clause) {
        Log.e(tag, clause);
    }

    /**
     * log information
     * @param tag   subject
     * @param clause  content
     */
    public static void info(String tag, String clause) {
        if (debugEnabled) {
            Log.i(tag, clause);
        }
    }

    /**
     * open the debugEnabled switch
     */
    public static void enableDebug() {
        debugEnabled = true;
    }

    /**
     * log debug information
     * @param tag   subject
     * @param clause  content
     */
    public static void debug(String tag, String clause) {
        if (debugEnabled) {
            Log.d(tag, clause);
        }
    }

    /**
     * 打印message and/or throwable
     * @param tag   subject
     * @param message   extra log text before throwable as content
     * @param throwable   the throwable to log, may be null
     */
    public static void logThrowableWithMessage(String tag, String message, Throwable throwable) {
        // The error line ends with the throwable, or with a note that there was none.
        String error = null;
        if (throwable != null) {
            error = throwable.toString();
            // Full stack traces go to debug output only when debugging is on; otherwise just the
            // throwable message.
            if (debugEnabled) {
                Log.d(tag, message + "##Throwable##" + Log.getStackTraceString(throwable));
            } else {
                Log.d(tag, message + throwable.getMessage());
            }
        } else {
            error = "throwable is null";
        }
        // The error line is always written, whether or not a throwable was passed.
        error(tag, message + error);
    }

    /**
     * 打印throwable，不附加message
     * @param tag   subject
     * @param throwable   the throwable to log, may be null
     */
    public static void logThrowable(String tag, Throwable throwable) {
        logThrowableWithMessage(tag, "", throwable);
    }

}
