/*
 * Wraps each insert, update and delete in a transaction on the helper's writable database, then
 * notifies the URIs the subclass queued with addNotifyChangeUri. The methods are synchronized, so
 * one provider instance runs one write at a time. applyBatch opens a single transaction and sets
 * mInBatch, so the writes that super.applyBatch makes go straight to the hooks inside it.
 */
package com.zalneno.smw.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Runs every insert, update and delete in a database transaction around the subclass's
 * *InTransaction hook; a batch runs in one transaction. The URIs the hooks report are notified
 * once the transaction has been committed.
 */
public abstract class BaseContentProvider extends ContentProvider {

	protected SQLiteOpenHelper mOpenHelper;
	/** The writable database, valid inside the *InTransaction hooks. */
	protected SQLiteDatabase mDb;

	/**
	 * A LinkedHashSet, so a URI queued several times in one transaction is notified once, in the
	 * order it was first queued.
	 */
	private final Set<Uri> mNotifyUris = new LinkedHashSet<Uri>();
	private boolean mInBatch;

	protected abstract SQLiteOpenHelper getHelper();

	protected abstract Uri insertInTransaction(Uri uri, ContentValues values);

	protected abstract int updateInTransaction(Uri uri, ContentValues values, String selection,
			String[] selectionArgs);

	protected abstract int deleteInTransaction(Uri uri, String selection, String[] selectionArgs);

	/**
	 * Fetches the helper lazily, and asks again on each call while getHelper gives null.
	 */
	protected boolean checkDBHelperAvailable() {
		if (mOpenHelper == null) {
			mOpenHelper = getHelper();
		}
		return mOpenHelper != null;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		// Inside applyBatch the outer transaction is already open; opening another here would nest
		// it and notify before the batch ends.
		if (mInBatch) {
			return insertInTransaction(uri, values);
		}
		if (!beginTransaction()) {
			return null;
		}
		try {
			Uri result = insertInTransaction(uri, values);
			// If the hook throws, this line is skipped and endTransaction rolls the write back.
			mDb.setTransactionSuccessful();
			return result;
		} finally {
			endTransaction();
		}
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if (mInBatch) {
			return updateInTransaction(uri, values, selection, selectionArgs);
		}
		if (!beginTransaction()) {
			return 0;
		}
		try {
			int count = updateInTransaction(uri, values, selection, selectionArgs);
			mDb.setTransactionSuccessful();
			return count;
		} finally {
			endTransaction();
		}
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		if (mInBatch) {
			return deleteInTransaction(uri, selection, selectionArgs);
		}
		if (!beginTransaction()) {
			return 0;
		}
		try {
			int count = deleteInTransaction(uri, selection, selectionArgs);
			mDb.setTransactionSuccessful();
			return count;
		} finally {
			endTransaction();
		}
	}

	@Override
	public synchronized ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		if (!beginTransaction()) {
			return new ContentProviderResult[0];
		}
		mInBatch = true;
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			mDb.setTransactionSuccessful();
			return results;
		} finally {
			// Cleared before endTransaction, so a later single write opens its own transaction
			// again, even after the batch threw.
			mInBatch = false;
			endTransaction();
		}
	}

	/** ANDs "column=?" to the selection. */
	protected String appendWhereClause(String selection, String column) {
		// Parenthesizes the old selection so an OR in it can't bind to the new term: "a=1 OR b=2"
		// with "peer" becomes "(a=1 OR b=2) AND peer=?".
		if (TextUtils.isEmpty(selection)) {
			return column + "=?";
		}
		return "(" + selection + ") AND " + column + "=?";
	}

	/** The selection arguments with newArgs appended. */
	protected String[] updateArgs(String[] selectionArgs, String[] newArgs) {
		// The new arguments go last, matching the placeholder that appendWhereClause adds last;
		// {"x"} with {"y"} gives {"x","y"}.
		if (selectionArgs == null || selectionArgs.length == 0) {
			return newArgs;
		}
		String[] args = new String[selectionArgs.length + newArgs.length];
		System.arraycopy(selectionArgs, 0, args, 0, selectionArgs.length);
		System.arraycopy(newArgs, 0, args, selectionArgs.length, newArgs.length);
		return args;
	}

	protected void addNotifyChangeUri(Uri uri) {
		mNotifyUris.add(uri);
	}

	private boolean beginTransaction() {
		if (!checkDBHelperAvailable()) {
			return false;
		}
		mDb = mOpenHelper.getWritableDatabase();
		mDb.beginTransaction();
		return true;
	}

	private void endTransaction() {
		mDb.endTransaction();
		// Runs after every endTransaction, then clears the set so the next write starts with no
		// queued URIs.
		for (Uri uri : mNotifyUris) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		mNotifyUris.clear();
	}
}
