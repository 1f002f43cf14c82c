/*
 * Holds the accounts content authority and the base content URI built from it.
 */
package com.zalneno.smw.db;

import android.net.Uri;

/**
 * 记录数据库信息
 * 
 */
interface DbBasicInfo {
	interface Accounts {
		String AUTHORITY = "com.zalneno.maanshan.database.accounts";
		Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
	}
}
