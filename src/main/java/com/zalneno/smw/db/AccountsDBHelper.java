/*
 * Builds the accounts database on first open: the accounts and citylist tables, plus messages
 * grouped by peer, with one message_threads row per peer. Three triggers keep each thread's
 * unread_count and lm_create_time in step with its messages, so readers query the thread row
 * instead of counting messages. One helper instance serves the whole process.
 */
package com.zalneno.smw.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The accounts database: accounts, the city list, and pushed messages grouped in threads. A
 * thread's unread_count and lm_create_time follow its messages through triggers.
 */
public class AccountsDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "accounts.db";
	private static final int DB_VERSION = 1;

	private static AccountsDBHelper sInstance;

	private AccountsDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Synchronized so two first callers can't build two helpers; the singleton holds the
	 * application context rather than the caller's.
	 */
	public static synchronized AccountsDBHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AccountsDBHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE accounts (_id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT UNIQUE,"
				+ " username TEXT, nickname TEXT, level TEXT, phone TEXT, realname TEXT,"
				+ " isactive INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE citylist (_id INTEGER PRIMARY KEY AUTOINCREMENT, city_code TEXT,"
				+ " city_name TEXT, city_name_key TEXT, level INTEGER, app_id TEXT, app_key TEXT,"
				+ " service_tel TEXT)");
		db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, peer TEXT, title TEXT,"
				+ " content TEXT, url TEXT, obligate TEXT, type TEXT, createTime INTEGER,"
				+ " is_read INTEGER DEFAULT 0, is_reply INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE message_threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, peer TEXT UNIQUE,"
				+ " unread_count INTEGER DEFAULT 0, thread_name TEXT, is_top INTEGER DEFAULT 0,"
				+ " lm_create_time INTEGER)");
		// Adds (new.is_read = 0), which is 1 for an unread message and 0 otherwise. If the peer
		// has no thread row, nothing changes. Example: unread_count 2 plus one unread insert gives
		// 3.
		db.execSQL("CREATE TRIGGER message_inserted AFTER INSERT ON messages BEGIN"
				+ " UPDATE message_threads SET lm_create_time = new.createTime,"
				+ " unread_count = unread_count + (new.is_read = 0) WHERE peer = new.peer; END");
		// Only a change from unread to read subtracts one, so setting is_read to 1 twice counts
		// once.
		db.execSQL("CREATE TRIGGER message_read AFTER UPDATE OF is_read ON messages"
				+ " WHEN old.is_read = 0 AND new.is_read != 0 BEGIN"
				+ " UPDATE message_threads SET unread_count = unread_count - 1 WHERE peer = new.peer; END");
		db.execSQL("CREATE TRIGGER message_deleted AFTER DELETE ON messages WHEN old.is_read = 0 BEGIN"
				+ " UPDATE message_threads SET unread_count = unread_count - 1 WHERE peer = old.peer; END");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
