/*
 * Holds the content provider authority shared by the table interfaces, its base content URI and
 * the raw_query URI built under it.
 */
package com.zalneno.smw.db.dbtable;

import android.net.Uri;

/**
 * 包含所有表的通用信息如：AUTHORITY,RAW_QUERY_URI等。
 * 
 */
public interface GlobalDatabaseURI {
	public static final String AUTHORITY = "com.zalneno.maanshan.database.accounts";
	public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
	public static final String IDENTFIER_RAW_QURY = "raw_query";
	public static final Uri RAW_QUERY_URI = Uri.withAppendedPath(AUTHORITY_URI, IDENTFIER_RAW_QURY);
}
