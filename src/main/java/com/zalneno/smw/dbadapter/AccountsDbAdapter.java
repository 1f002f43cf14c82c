/*
 * Reads and writes accounts and messages through the content resolver, using one process-wide
 * instance. It addresses the rows with paths under the authority URI (accounts/active,
 * messages/thread_key/<peer>, messages/list/...) and moves column values through the inherited
 * DataAdapter. saveActiveAccount leaves the given user as the only active account: it activates
 * that user before clearing the rest. Unread counts are not computed here; they are read from
 * message_threads, which the database triggers keep in step with inserts, reads and deletes of
 * messages.
 */
package com.zalneno.smw.dbadapter;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zalneno.smw.db.dbtable.DBTableMessageThreads;
import com.zalneno.smw.db.dbtable.GlobalDatabaseURI;
import com.zalneno.smw.dbadapter.BaseDbAdapter.DataAdapter.DataType;
import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.model.MessageThreadModel;
import com.zalneno.smw.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts (one of them active: the logged-in user) and the message threads.
 */
public class AccountsDbAdapter extends BaseDbAdapter {
    private static final String TAG = "AccountsDbAdapter";
    private static AccountsDbAdapter sInstance;

    /**
     * These are the path roots under the shared authority. The segments appended below (active,
     * thread_key, list, thread_unread) tell the provider which rows are meant.
     */
    private static final Uri URI_ACCOUNTS = Uri.withAppendedPath(GlobalDatabaseURI.AUTHORITY_URI, "accounts");
    private static final Uri URI_MESSAGES = Uri.withAppendedPath(GlobalDatabaseURI.AUTHORITY_URI, "messages");

    /**
     * The one instance is reused, but its context and resolver are reset from each caller's
     * application context.
     */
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
        // Reads only the first row the accounts/active path gives; a column missing from the
        // cursor leaves that field null.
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
        ContentValues values = new ContentValues();
        mDataAdapter.putStringToValues(values, "userid", user.getmUserid());
        mDataAdapter.putStringToValues(values, "username", user.getmUsername());
        mDataAdapter.putStringToValues(values, "nickname", user.getmNickname());
        mDataAdapter.putStringToValues(values, "level", user.getmLevel());
        mDataAdapter.putStringToValues(values, "phone", user.getmPhone());
        mDataAdapter.putStringToValues(values, "realname", user.getmRealname());
        values.put("isactive", 1);
        // Updates by userid first and inserts only when no row matched, so a returning user keeps
        // its row; userid is unique in the table.
        int count = mResolver.update(URI_ACCOUNTS, values, "userid=?", new String[]{user.getmUserid()});
        if (count == 0) {
            mResolver.insert(URI_ACCOUNTS, values);
        }

        // The others are deactivated afterwards, so a reader never finds nobody logged in meanwhile.
        ContentValues inactive = new ContentValues();
        inactive.put("isactive", 0);
        mResolver.update(URI_ACCOUNTS, inactive, "userid!=?", new String[]{user.getmUserid()});
    }

    /**
     * Touches only the given user's row. Deactivating it can leave no active account, and
     * getActiveAccount then returns null.
     */
    public void setUserActiveStatus(String userId, boolean active) {
        ContentValues values = new ContentValues();
        values.put("isactive", active ? 1 : 0);
        mResolver.update(URI_ACCOUNTS, values, "userid=?", new String[]{userId});
    }

    /**
     * The number of unread messages in the threads the active user can open: the user's notices and
     * replies (those stored while nobody was logged in belong to nobody) and the services' threads.
     */
    public int getThreadUnreadCount() {
        int count = 0;
        UserModel user = getActiveAccount();
        // With no one logged in, the id is empty, so the two IN arguments are the bare prefixes.
        String userId = user == null ? "" : user.getmUserid();
        // Sums unread_count over the user's own notice and reply threads plus every thread whose
        // peer carries neither prefix, so other users' threads drop out. Example: userId "42"
        // matches the peers "8888888842" and "9999999942".
        Cursor cursor = mResolver.query(Uri.withAppendedPath(DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS,
                "all_thread_unread"), new String[]{"SUM(unread_count)"},
                "peer IN (?, ?) OR (peer NOT LIKE '88888888%' AND peer NOT LIKE '99999999%')",
                new String[]{"88888888" + userId, "99999999" + userId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The single row holds the sum; without a row the count stays 0.
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /** The thread of the peer, or null when it has none yet. */
    public MessageThreadModel getSingleMessageThread(String peer) {
        MessageThreadModel thread = null;
        // The peer is appended as a path segment after singlethread; only unread_count is copied
        // into the model.
        Cursor cursor = defaultQuery(Uri.withAppendedPath(DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS,
                "singlethread/" + peer));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                thread = new MessageThreadModel();
                thread.setUcount((Integer) mDataAdapter.getValueFromCursor(cursor, "unread_count", DataType.DT_INT));
            }
            cursor.close();
        }
        return thread;
    }

    /** Stores the message, unread, in its peer's thread (the provider creates the thread); its row id. */
    public long saveMessage(MessageModel msg, String type) {
        ContentValues values = new ContentValues();
        mDataAdapter.putStringToValues(values, "peer", msg.getPeer());
        mDataAdapter.putStringToValues(values, "title", msg.getTitle());
        mDataAdapter.putStringToValues(values, "content", msg.getContent());
        mDataAdapter.putStringToValues(values, "url", msg.getUrl());
        mDataAdapter.putStringToValues(values, "obligate", msg.getObligate());
        mDataAdapter.putStringToValues(values, "type", type);
        values.put("createTime", msg.getCreateTime());
        // The insert goes to messages/thread_key/<peer>. is_read is not set here, so it defaults
        // to 0, and the insert trigger adds one to that thread's unread_count.
        Uri uri = mResolver.insert(URI_MESSAGES.buildUpon().appendPath("thread_key").appendPath(msg.getPeer())
                .build(), values);
        // The id is the last segment of the returned URI, or -1 when the insert gave no URI.
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    /** A page of the peer's thread: count messages from offset on, newest first. */
    public List<MessageModel> getMessages(String peer, int offset, int count) {
        List<MessageModel> list = new ArrayList<MessageModel>();
        // offset and count travel as path segments: offset 20 and count 10 give
        // .../list/<peer>/20/10, the third page of ten.
        Cursor cursor = defaultQuery(URI_MESSAGES.buildUpon().appendPath("list").appendPath(peer)
                .appendPath(Integer.toString(offset)).appendPath(Integer.toString(count)).build());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MessageModel msg = new MessageModel();
                msg.setId((Long) mDataAdapter.getValueFromCursor(cursor, "_id", DataType.DT_LONG));
                msg.setPeer((String) mDataAdapter.getValueFromCursor(cursor, "peer", DataType.DT_STRING));
                msg.setTitle((String) mDataAdapter.getValueFromCursor(cursor, "title", DataType.DT_STRING));
                msg.setContent((String) mDataAdapter.getValueFromCursor(cursor, "content", DataType.DT_STRING));
                msg.setUrl((String) mDataAdapter.getValueFromCursor(cursor, "url", DataType.DT_STRING));
                msg.setObligate((String) mDataAdapter.getValueFromCursor(cursor, "obligate", DataType.DT_STRING));
                msg.setCreateTime((Long) mDataAdapter.getValueFromCursor(cursor, "createTime", DataType.DT_LONG));
                // is_read is stored as an integer, and any non-zero value reads as true.
                msg.setRead((Integer) mDataAdapter.getValueFromCursor(cursor, "is_read", DataType.DT_INT) != 0);
                list.add(msg);
            }
            cursor.close();
        }
        return list;
    }

    /** Marks every message of the peer's thread read. */
    public void setThreadRead(String peer) {
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        // Passes no selection, because the thread_unread path names the peer. Each message turned
        // from unread to read makes the read trigger subtract one from the thread's unread_count.
        mResolver.update(URI_MESSAGES.buildUpon().appendPath("thread_unread").appendPath(peer).build(), values,
                null, null);
    }
}
