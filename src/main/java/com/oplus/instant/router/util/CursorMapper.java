package com.oplus.instant.router.util;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class CursorMapper {
    /**
     * read current row data to Map<String, Object> form
     * @param cursor
     * @return a Map data which contain current cursor KV pairs
     */
    private static Map<String, Object> readRow(Cursor cursor){
        Map<String, Object> rowData = new HashMap<>();
        for (String key : cursor.getColumnNames()) {
            int index = cursor.getColumnIndex(key);
            // Integers are stored as Long and floats as Double whatever their declared width.
            switch (cursor.getType(index)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    rowData.put(key, cursor.getLong(index));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    rowData.put(key, cursor.getDouble(index));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    rowData.put(key, cursor.getString(index));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    rowData.put(key, cursor.getBlob(index));
                    break;
                // Null columns get no key at all, so a missing key and a null value look the same.
                default:
                    // Just ignore the column value when it is of the null type
                    break;
            }
        }
        return rowData;
    }

    /**
     * read data from cursor to Map<String, Object> form
     * @param cursor
     * @return a Map merged from all rows; later rows overwrite equal keys
     */
    private static Map<String, Object> readRows(Cursor cursor) throws Throwable {
        Map<String, Object> result = new HashMap<>();
        // Empty or null cursors give an empty map, not null.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                // Rows are merged into one map: with rows {a=1} and {a=2,b=3} the result is
                // {a=2,b=3}.
                result.putAll(readRow(cursor));
            } while (cursor.moveToNext());
        }
        return result;
    }

    /**
     * translate cursor data to Map<String, Object> form
     * @param cursor
     * @return a Map<String, Object> data which contain all KV pairs in cursor
     */
    public static Map<String, Object> cursorToMap(Cursor cursor) {
        // Null or closed cursors return null, unlike an empty open cursor.
        if (cursor == null || cursor.isClosed()) {
            return null;
        }

        Map<String, Object> result = null;
        // A failed read returns null and is only logged.
        try {
            result = readRows(cursor);
        } catch (Throwable t) {
            InstantLogger.logThrowable("ResponseUtil", t);
        } finally {
            // The cursor is always closed here, so callers must not reuse it; a failing close is
            // logged and swallowed.
            try {
                cursor.close();
            } catch (Throwable t) {
                InstantLogger.logThrowable("ResponseUtil", t);
            }
        }
        return result;
    }
}
