// Stand-in for com.js.databaseoperate.DatabaseHelper (a library served by no registry): the app's
// local SQLite database "smartcontrol.db"; tabIsExist tells whether a table is in it.
package com.js.databaseoperate;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseHelper {
	static final String DATABASE_NAME = "smartcontrol.db";

	public DatabaseHelper() {
	}

	static SQLiteDatabase open(Context context) {
		return context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
	}

	public boolean tabIsExist(Context context, String tableName) {
		SQLiteDatabase db = open(context);
		try {
			Cursor cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
					new String[] { tableName });
			try {
				return cursor.moveToFirst() && cursor.getInt(0) > 0;
			} finally {
				cursor.close();
			}
		} finally {
			db.close();
		}
	}
}
