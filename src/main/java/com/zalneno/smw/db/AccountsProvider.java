/*
 * Serves a content provider over the accounts, citylist, messages and message_threads tables,
 * picking the table and any extra filter from the path of each content URI. A static UriMatcher
 * turns a URI into a match code. getTableName maps that code to a table, and query,
 * insertInTransaction, updateInTransaction and deleteInTransaction switch on the same code to add
 * path values to the selection, the ordering or the row limit. Inserting a message under a thread
 * key first makes sure a message_threads row exists for that peer. Successful writes pass the
 * changed URI to addNotifyChangeUri, and query cursors are tied to the request URI for change
 * notification.
 */
package com.zalneno.smw.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zalneno.smw.db.dbtable.DBTableMessageThreads;

public class AccountsProvider extends BaseContentProvider {
	private static final String TAG = "AccountsProvider";

	/**
	 * Match codes returned by ACCOUNTS_URIMATCHER. getTableName maps each code to a table, and
	 * each operation switches on the code to add its filters.
	 */
	private static final int PROFILE = 1000;
	private static final int PROFILE_LIST = 1002;
	private static final int PROFILE_ID = 1003;
	private static final int PROFILE_UID = 1004;
	private static final int PROFILE_ACTIVE = 1005;

	private static final int CODE_MESSAGES = 9000;
	private static final int CODE_MESSAGE_DISPLAY_LIST = 9001;
	private static final int CODE_MESSAGE_UNREAD_LIST = 9002;
	private static final int CODE_SET_THREAD_ISREAD = 9007;
	private static final int CODE_SET_THREAD_ISREPLY = 9010;

	private static final int CODE_THREAD_LIST = 8001;
	private static final int CODE_THREAD_UNREAD_COUNT = 8002;
	private static final int CODE_THREAD_SINGLETHREAD = 9008;
	private static final int CODE_DELETE_MESSAGE = 9009;
	

	private static final int CITYS = 1006;
	private static final int CITYS_QUERY_LIST = 1007;
	private static final int CITYS_SINGLE = 1008;
	private static final int CITYS_SINGLE_BY_CODE = 1009;

	/**
	 * Any URI not registered below matches NO_MATCH, for which getTableName returns null.
	 */
	private static final UriMatcher ACCOUNTS_URIMATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);

	// Initialize default uri map.
	static {

		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY, "accounts",
				PROFILE);
		
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY, "accounts/list",
				PROFILE_LIST);

		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY, "accounts/#",
				PROFILE_ID);
		
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY, "accounts/uid/*",
				PROFILE_UID);
		
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY, "accounts/active",
				PROFILE_ACTIVE);
		
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY, "citylist",
				CITYS);
		
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY, "citylist/list",
				CITYS_QUERY_LIST);
		
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY, "citylist/code/*",
				CITYS_SINGLE_BY_CODE);
		
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY, "citylist/*",
				CITYS_SINGLE);

		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY, "messages/thread_key/*",
				CODE_MESSAGES);

		// The two numeric segments, at path indexes 2 and 3, are a page index and a page size,
		// which createLimitByUri turns into a row limit.
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY, "message_threads/list/#/#",
				CODE_THREAD_LIST);

		// Path indexes 2, 3 and 4 hold the peer, the row offset and the row count.
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY, "messages/list/*/#/#",
				CODE_MESSAGE_DISPLAY_LIST);
		
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY, "messages/unreadlist/*",
				CODE_MESSAGE_UNREAD_LIST);
		
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY, "messages/thread_unread/*",
				CODE_SET_THREAD_ISREAD);		

		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY, "messages/thread_reply/*",
				CODE_SET_THREAD_ISREPLY);
		
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY, "message_threads/all_thread_unread",
				CODE_THREAD_UNREAD_COUNT);
		
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY, "message_threads/singlethread/*",
				CODE_THREAD_SINGLETHREAD);
		
		ACCOUNTS_URIMATCHER.addURI(DbBasicInfo.Accounts.AUTHORITY, "message_threads/jid/*",
				CODE_DELETE_MESSAGE);
		
	}

	@Override
	public boolean onCreate() {
		Log.d(TAG, "account provider -- onCreate()");
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Reports no MIME type for any URI.
		return null;
	}

	/**
	 * Returns null for a null URI or one that matches no registered pattern.
	 */
	private String getTableName(Uri uri) {
		String tableName = null;
		if (null == uri)
			return tableName;

		int match = ACCOUNTS_URIMATCHER.match(uri);
		switch (match) {
		case PROFILE:
		case PROFILE_ACTIVE:
		case PROFILE_ID:
		case PROFILE_UID:
		case PROFILE_LIST:
			tableName = "accounts";
			break;
		case CITYS:
		case CITYS_QUERY_LIST:
		case CITYS_SINGLE_BY_CODE:
		case CITYS_SINGLE:
			tableName = "citylist";
			break;
		case CODE_MESSAGES:
		case CODE_MESSAGE_DISPLAY_LIST:
		case CODE_MESSAGE_UNREAD_LIST:
		case CODE_SET_THREAD_ISREAD:
		case CODE_SET_THREAD_ISREPLY:
			tableName = "messages";
			break;
		case CODE_THREAD_LIST:
		case CODE_THREAD_UNREAD_COUNT:
		case CODE_DELETE_MESSAGE:
		case CODE_THREAD_SINGLETHREAD:
			tableName = "message_threads";
			break;
		}

		return tableName;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor retCursor = null;
		// Returns a null cursor when the base class reports that no database helper is available.
		if (!checkDBHelperAvailable())
			return retCursor;

		String orderby = sortOrder;
		String limis = null;
		String tableName = getTableName(uri);
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(tableName);

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		int match = ACCOUNTS_URIMATCHER.match(uri);
		switch (match) {
		case PROFILE_ACTIVE:
			queryBuilder.appendWhere("isactive=1");
			break;
		case CODE_MESSAGE_DISPLAY_LIST:
			String peer = uri.getPathSegments().get(2);
			orderby = "createTime DESC";
			selection = appendWhereClause(selection, "peer");
			selectionArgs = updateArgs(selectionArgs,
					new String[] { peer });
			// Unlike the thread list, the segments are used as given, so messages/list/p/10/20
			// becomes the limit "10,20": skip 10 rows, return 20.
			limis = uri.getPathSegments().get(3) + "," + uri.getPathSegments().get(4);
			break;
		case CODE_MESSAGE_UNREAD_LIST:
			String jid = uri.getPathSegments().get(2);
			orderby = "createTime DESC";
			// The jid is quoted with sqlEscapeString before it is written into the WHERE text.
			queryBuilder.appendWhere("peer = " + DatabaseUtils.sqlEscapeString(jid) + " AND is_read=0");
			break;
		case CODE_THREAD_LIST:
			orderby = "lm_create_time DESC";
			limis = createLimitByUri(uri, 2, 3);	
			break;
		case CITYS_SINGLE:
			String where_value = uri.getLastPathSegment();
			// LIKE matching, so any % or _ in the last segment acts as a wildcard.
			queryBuilder.appendWhere("city_name LIKE " + DatabaseUtils.sqlEscapeString(where_value));
			break;
		case CITYS_SINGLE_BY_CODE:
			String citycode = uri.getLastPathSegment();
			selection = appendWhereClause(selection, "city_code");
			selectionArgs = updateArgs(selectionArgs,
					new String[] { citycode });
			break;
		case CITYS_QUERY_LIST:
			orderby = "city_name_key COLLATE LOCALIZED";
			break;
		case CODE_THREAD_SINGLETHREAD:
			String entity = uri.getLastPathSegment();
			selection = appendWhereClause(selection, "peer");
			selectionArgs = updateArgs(selectionArgs,
					new String[] { entity });
			break;
		}

		retCursor = queryBuilder.query(db, projection, selection,
				selectionArgs, null, null, orderby, limis);

		if (null != retCursor) {
			// Ties the cursor to the request URI so that observers of this URI can refresh the
			// cursor when a change is notified.
			retCursor.setNotificationUri(getContext().getContentResolver(),
					uri);
		}
		return retCursor;
	}
	
	/**
	 * Reads the page index and page size from the given path indexes. The # patterns ensure these
	 * segments are digits.
	 */
	private String createLimitByUri(Uri uri, int currentIndex, int sizeIndex) {
		int currPageIndex = Integer.valueOf(uri
				.getPathSegments().get(currentIndex));
		int pageSize = Integer.valueOf(uri
				.getPathSegments().get(sizeIndex));
		return createLimitByPageInfo(currPageIndex, pageSize);
	}

	/**
	 * Turns a page into an "offset,count" limit, for example page 2 with size 20 gives "40,20". A
	 * page size of zero or less gives null, which means no limit.
	 */
	private String createLimitByPageInfo(int currentPageIndex, int pageSize) {
		String pageRang = null;
		if (pageSize > 0) {
			pageRang = currentPageIndex * pageSize + "," + pageSize;
		}
		return pageRang;
	}
	

	@Override
	protected int deleteInTransaction(Uri uri, String selection,
			String[] selectionArgs) {
		String tableName = getTableName(uri);
		int match = ACCOUNTS_URIMATCHER.match(uri);

		switch (match) {
		case CODE_DELETE_MESSAGE:
			String entity = uri.getLastPathSegment();
			selection = appendWhereClause(selection, "peer");
			selectionArgs = updateArgs(selectionArgs,
					new String[] { entity });
			break;
		}

		// Other match codes delete with only the caller's selection, on the table from
		// getTableName.
		int count = mDb.delete(tableName, selection, selectionArgs);
		// Change notification happens only when at least one row was removed.
		if (count > 0) {
			addNotifyChangeUri(uri);
		}
		return count;
	}

	@Override
	protected int updateInTransaction(Uri uri, ContentValues contentValues,
			String selection, String[] selectionArgs) {
		// A null value set is logged and treated as zero rows updated.
		if (null == contentValues) {
			Log.w(TAG, "Nothing to be updated.");
			return 0;
		}
		String tableName = getTableName(uri);
		int match = ACCOUNTS_URIMATCHER.match(uri);
		switch (match) {
		case PROFILE_ID:
			String where_value = uri.getLastPathSegment();
			// For accounts/#, the numeric segment is matched against userid, not against _id.
			selection = appendWhereClause(selection, "userid");
			selectionArgs = updateArgs(selectionArgs,
					new String[] { where_value });
			break;
		case CITYS_SINGLE:
			// On update the last citylist segment is taken as a city code, while query treats the
			// same pattern as a city name.
			String citycode = uri.getLastPathSegment();
			selection = appendWhereClause(selection, "city_code");
			selectionArgs = updateArgs(selectionArgs,
					new String[] { citycode });
			break;
		case CODE_SET_THREAD_ISREAD:
			selection = appendWhereClause(selection, "is_read");
			String peer = uri.getLastPathSegment();
			selection = appendWhereClause(selection, "peer");
			// The values follow the order in which the columns were appended: "0" for is_read,
			// then the peer. This limits the update to that peer's unread messages.
			selectionArgs = updateArgs(selectionArgs,
					new String[] { "0", peer });
			break;
		case CODE_SET_THREAD_ISREPLY:
			String thread_id = uri.getLastPathSegment();
			selection = appendWhereClause(selection, "_id");
			selectionArgs = updateArgs(selectionArgs,
					new String[] { thread_id });
			break;
		}

		int retCount = mDb.update(tableName, contentValues, selection,
				selectionArgs);
		if (retCount > 0) {
			addNotifyChangeUri(uri);
		}
		return retCount;
	}

	@Override
	protected Uri insertInTransaction(Uri uri, ContentValues contentValues) {
		if (null == contentValues) {
			Log.w(TAG, "Nothing to be inserted.");
			return null;
		}
		Uri retUri = null;
		String tableName = getTableName(uri);
		int match = ACCOUNTS_URIMATCHER.match(uri);
		switch (match) {
		case CODE_MESSAGES:
			// The thread_key segment is used as the peer of the message thread.
			String peer = uri.getLastPathSegment();
			boolean isOK = createNewMessageThread(peer, contentValues);
			if (!isOK) {
				Log.w(TAG,
						"Insert message failed, because message table can not be created.");
				// Clearing the table name skips the message insert, so the caller gets null back.
				tableName = null;
			}
			break;
		default:
			break;
		}

		if (!TextUtils.isEmpty(tableName)) {
			long rowId = mDb.insert(tableName, null, contentValues);
			// SQLiteDatabase.insert returns -1 on failure, so only a real row id builds a result
			// URI, for example the request URI with /57 appended.
			if (rowId > 0) {
				retUri = ContentUris.withAppendedId(uri, rowId);
				addNotifyChangeUri(retUri);
			}

		}
		return retUri;
	}

	/**
	 * Looks up a message_threads row for the peer and inserts one if none is found. Returns false
	 * for an empty peer or when the lookup or the insert throws. Being synchronized, the check and
	 * the insert run as one step for callers on this provider instance.
	 */
	private synchronized boolean createNewMessageThread(String peer,
			ContentValues contentValues) {
		if (TextUtils.isEmpty(peer)) {
			Log.w(TAG,
					"Can not create a new message thread for empty peer.");
			return false;
		}
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		String select = "(peer=?)";
		String[] selectArgs = new String[] { peer };

		queryBuilder.setTables("message_threads");
		Cursor cursor = null;
		try {
			cursor = queryBuilder.query(mDb, null, select, selectArgs, null, null,
					null, null);
		} catch (Exception e) {
			Log.w(TAG, "Check if thread exist failed. ");
			return false;
		}

		// A null cursor skips thread creation but still returns true.
		if (null != cursor) {
			boolean exist = false;
			if (cursor.moveToFirst()) {
				exist = true;
			}
			cursor.close();
			if (!exist) {
				ContentValues values = new ContentValues();
				values.put("peer", peer);
				values.put("unread_count", 0);
				// Peers with these two prefixes get a fixed thread name and an is_top value. Other
				// peers take the message's title as the thread name and leave is_top unset.
				if (peer.startsWith("88888888")) {
					values.put("thread_name", "市民网通知");
					values.put("is_top", 1);
				} else if (peer.startsWith("99999999")) {
					values.put("thread_name", "回复我的");
					values.put("is_top", 0);
				} else {
					values.put("thread_name",
							contentValues.getAsString("title"));
				}
				try {
					long rowId = mDb.insert(
							"message_threads", null, values);

					if (rowId > 0) {
						Uri retUri = ContentUris
								.withAppendedId(
										DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS,
										rowId);
						addNotifyChangeUri(retUri);
					}
				} catch (Exception e) {
					Log.w(TAG, "Insert new message thread failed. ");
					return false;
				}

			}
		}
		return true;
	}

	@Override
	protected SQLiteOpenHelper getHelper() {
		// Supplies the SQLiteOpenHelper for these tables through AccountsDBHelper.getInstance with
		// the provider's context.
		return AccountsDBHelper.getInstance(getContext());
	}
}
