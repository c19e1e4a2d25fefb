/*
 * A content provider whose only real answer is a query: any URI yields a cursor with one row and
 * the columns code and msg, and every write call changes nothing.
 */
package examples;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/** The instant platform's side of a route call: answers its response as one row (code, msg). */
public class RouteResponseProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Returning true reports that the provider started.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"code", "msg"});
        cursor.addRow(new Object[] {1, "ok " + uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
