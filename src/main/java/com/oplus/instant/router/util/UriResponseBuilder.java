package com.oplus.instant.router.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class UriResponseBuilder {

    /**
     * The response the provider holds at uri, or null when it can't be queried.
     */
    public static Cursor build(Context context, Uri uri) {
        try {
            // A resolver that finds no provider returns null without throwing. So null can come
            // with or without a log line.
            return context.getContentResolver().query(uri, null, null, null, null);
        } catch (Throwable t) {
            InstantLogger.logThrowableWithMessage("UriResponseBuilder", "query " + uri + " failed: ", t);
            return null;
        }
    }
}
