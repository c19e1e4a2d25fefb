package com.oplus.instant.router.callback;

import android.database.Cursor;

import java.util.Map;

/**
 * Receives the response to a route call: the call's params and the response cursor (null when the
 * response could not be read).
 */
public interface Callback {
    /**
     * Check response for null before reading it. A failed read arrives as null, not as an
     * exception.
     */
    void onResponse(Map<String, Object> params, Cursor response);
}
