package com.zalneno.smw.dbadapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Base of the adapters that read and write the app's tables through its content provider.
 */
public class BaseDbAdapter {

    protected Context mContext;
    protected ContentResolver mResolver;
    protected DataAdapter mDataAdapter = new DataAdapter();

    protected Cursor defaultQuery(Uri uri) {
        return mResolver.query(uri, null, null, null, null);
    }

    /**
     * Moves values between ContentValues/Cursor columns and model fields.
     */
    public static class DataAdapter {

        public enum DataType {
            DT_STRING, DT_INT, DT_LONG
        }

        public void putStringToValues(ContentValues values, String column, String value) {
            values.put(column, value);
        }

        /** The column's value as a String, Integer (0 when null) or Long; null for a missing column. */
        public Object getValueFromCursor(Cursor cursor, String column, DataType type) {
            int index = cursor.getColumnIndex(column);
            if (index < 0) {
                return null;
            }
            switch (type) {
            case DT_INT:
                return cursor.getInt(index);
            case DT_LONG:
                return cursor.getLong(index);
            default:
                return cursor.getString(index);
            }
        }
    }
}
