package com.zalneno.smw.dbadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zalneno.smw.db.dbtable.DBTableMessageThreads;
import com.zalneno.smw.db.dbtable.GlobalDatabaseURI;
import com.zalneno.smw.dbadapter.BaseDbAdapter.DataAdapter.DataType;
import com.zalneno.smw.model.MessageThreadModel;
import com.zalneno.smw.model.UserModel;

/**
 * The accounts (one of them active: the logged-in user) and the message threads.
 */
public class AccountsDbAdapter extends BaseDbAdapter {
    private static final String TAG = "AccountsDbAdapter";
    private static AccountsDbAdapter sInstance;

    private static final Uri URI_ACCOUNTS = Uri.withAppendedPath(GlobalDatabaseURI.AUTHORITY_URI, "accounts");

    public static synchronized AccountsDbAdapter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AccountsDbAdapter();
        }
        sInstance.mContext = context.getApplicationContext();
        sInstance.mResolver = sInstance.mContext.getContentResolver();
        return sInstance;
    }

    /** The logged-in user, or null when nobody is logged in. */
    public UserModel getActiveAccount() {
        UserModel user = null;
        Cursor cursor = defaultQuery(Uri.withAppendedPath(URI_ACCOUNTS, "active"));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                user = new UserModel();
                user.setmUserid((String) mDataAdapter.getValueFromCursor(cursor, "userid", DataType.DT_STRING));
                user.setmUsername((String) mDataAdapter.getValueFromCursor(cursor, "username", DataType.DT_STRING));
                user.setmNickname((String) mDataAdapter.getValueFromCursor(cursor, "nickname", DataType.DT_STRING));
                user.setmLevel((String) mDataAdapter.getValueFromCursor(cursor, "level", DataType.DT_STRING));
                user.setmPhone((String) mDataAdapter.getValueFromCursor(cursor, "phone", DataType.DT_STRING));
                user.setmRealname((String) mDataAdapter.getValueFromCursor(cursor, "realname", DataType.DT_STRING));
            }
            cursor.close();
        }
        return user;
    }

    /** Stores the user and makes it the only active account. */
    public void saveActiveAccount(UserModel user) {
        ContentValues inactive = new ContentValues();
        inactive.put("isactive", 0);
        mResolver.update(URI_ACCOUNTS, inactive, null, null);

        ContentValues values = new ContentValues();
        mDataAdapter.putStringToValues(values, "userid", user.getmUserid());
        mDataAdapter.putStringToValues(values, "username", user.getmUsername());
        mDataAdapter.putStringToValues(values, "nickname", user.getmNickname());
        mDataAdapter.putStringToValues(values, "level", user.getmLevel());
        mDataAdapter.putStringToValues(values, "phone", user.getmPhone());
        mDataAdapter.putStringToValues(values, "realname", user.getmRealname());
        values.put("isactive", 1);
        int count = mResolver.update(URI_ACCOUNTS, values, "userid=?", new String[]{user.getmUserid()});
        if (count == 0) {
            mResolver.insert(URI_ACCOUNTS, values);
        }
    }

    public void setUserActiveStatus(String userId, boolean active) {
        ContentValues values = new ContentValues();
        values.put("isactive", active ? 1 : 0);
        mResolver.update(URI_ACCOUNTS, values, "userid=?", new String[]{userId});
    }

    /** The number of unread messages over all threads. */
    public int getThreadUnreadCount() {
        int count = 0;
        Cursor cursor = mResolver.query(Uri.withAppendedPath(DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS,
                "all_thread_unread"), new String[]{"SUM(unread_count)"}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /** The thread of the peer, or null when it has none yet. */
    public MessageThreadModel getSingleMessageThread(String peer) {
        MessageThreadModel thread = null;
        Cursor cursor = defaultQuery(Uri.withAppendedPath(DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS,
                "singlethread/" + peer));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                thread = new MessageThreadModel();
                thread.setPeer((String) mDataAdapter.getValueFromCursor(cursor, "peer", DataType.DT_STRING));
                thread.setThreadName((String) mDataAdapter.getValueFromCursor(cursor, "thread_name", DataType.DT_STRING));
                thread.setUcount((Integer) mDataAdapter.getValueFromCursor(cursor, "unread_count", DataType.DT_INT));
            }
            cursor.close();
        }
        return thread;
    }
}
