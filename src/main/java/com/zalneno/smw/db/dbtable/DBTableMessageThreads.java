/*
 * Names the message_threads table and its content URI, which is the authority URI with the table
 * name appended.
 */
package com.zalneno.smw.db.dbtable;

import android.net.Uri;
import android.provider.BaseColumns;

public interface DBTableMessageThreads extends BaseColumns, GlobalDatabaseURI {
	/**
	 * 消息会话表
	 */
	String TABLE_NAME = "message_threads";
	Uri URI_TABLE_MESSAGE_THREADS = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);
}
