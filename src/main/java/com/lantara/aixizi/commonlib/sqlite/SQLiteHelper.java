/*
 * Keeps a single SQLiteOpenHelper instance for aixizi.db and reference-counts access to one
 * writable connection. openDatabase opens the connection on the first outstanding call, and
 * closeDatabase closes it when the count returns to zero, so callers must pair the two. onCreate
 * builds both tables, and onUpgrade replaces them.
 */
package com.lantara.aixizi.commonlib.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

class SQLiteHelper extends SQLiteOpenHelper {
	/**
	 * Created lazily by getSqliteHelper, which is synchronized so that two concurrent first calls
	 * still build only one instance.
	 */
	private static SQLiteHelper SQLiteHelper;
	private AtomicInteger mOpenCounter = new AtomicInteger(0);// 当前打开数据库的引用计数
	private SQLiteDatabase mDatabase;

	private SQLiteHelper(Context context) {
		super(context, SQLiteConstant.DB_NAME, null, SQLiteConstant.DB_VERSION);
	}


	public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}


	static synchronized SQLiteHelper getSqliteHelper(Context context) {
		if (SQLiteHelper == null) {
			SQLiteHelper = new SQLiteHelper(context);
		}
		return SQLiteHelper;
	}

	synchronized SQLiteDatabase openDatabase() {
		// Example: caller A opens (count 0 to 1) and the connection is created; caller B opens
		// (count 1 to 2) and receives the same mDatabase.
		if (mOpenCounter.incrementAndGet() == 1) {
			mDatabase = SQLiteHelper.getWritableDatabase(); // 获得一个可写可读的SQLiteDatabase对象
		}
		return mDatabase;
	}

	synchronized void closeDatabase() {
		// Continuing the example: A closes (2 to 1) and the connection stays open for B; B closes
		// (1 to 0) and the connection is closed.
		if (mOpenCounter.decrementAndGet() == 0) {
			mDatabase.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQLiteConstant.SQL_CREATE_TABLE_USER);
		db.execSQL(SQLiteConstant.SQL_CREATE_TABLE_MAKEPROBLEM);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops and recreates both tables in one transaction, so stored user and question rows are
		// discarded. If any statement throws, endTransaction rolls back the whole change.
		if (oldVersion < newVersion) {
			db.beginTransaction();
			try {
				db.execSQL(SQLiteConstant.SQL_DROP_TABLE_USER);
				db.execSQL(SQLiteConstant.SQL_CREATE_TABLE_USER);

				db.execSQL(SQLiteConstant.SQL_DROP_TABLE_MAKEPROBLEM);
				db.execSQL(SQLiteConstant.SQL_CREATE_TABLE_MAKEPROBLEM);

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}
}
