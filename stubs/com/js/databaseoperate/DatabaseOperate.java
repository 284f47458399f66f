// Stand-in for com.js.databaseoperate.DatabaseOperate (a library served by no registry): the
// USER_INFO table of saved logins in DatabaseHelper's SQLite database, one row per user name;
// pw holds the remembered password ("" when it is not remembered).
package com.js.databaseoperate;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class DatabaseOperate {
	private static final String TABLE = "USER_INFO";

	public static void CreateUserInfo(Context context) {
		SQLiteDatabase db = DatabaseHelper.open(context);
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " aliasName TEXT, userName TEXT, pw TEXT, isRemember TEXT, isLook INTEGER,"
					+ " isZidong TEXT, skinVersion TEXT, skinType INTEGER)");
		} finally {
			db.close();
		}
	}

	/** user name -> saved password, for every saved user */
	public static HashMap<String, String> getUserMapItems(Context context) {
		HashMap<String, String> map = new HashMap<String, String>();
		SQLiteDatabase db = DatabaseHelper.open(context);
		try {
			Cursor cursor = db.query(TABLE, new String[] { "userName", "pw" }, null, null, null, null, null);
			try {
				while (cursor.moveToNext()) {
					map.put(cursor.getString(0), cursor.getString(1));
				}
			} finally {
				cursor.close();
			}
		} finally {
			db.close();
		}
		return map;
	}

	public static boolean hasUser(Context context, String userName) {
		SQLiteDatabase db = DatabaseHelper.open(context);
		try {
			Cursor cursor = db.query(TABLE, new String[] { "_id" }, "userName = ?", new String[] { userName }, null,
					null, null);
			try {
				return cursor.moveToFirst();
			} finally {
				cursor.close();
			}
		} finally {
			db.close();
		}
	}

	public static void insertUserInfo(Context context, String aliasName, String userName, String pw,
			String isRemember, int isLook, String isZidong, String skinVersion, int skinType) {
		ContentValues values = new ContentValues();
		values.put("aliasName", aliasName);
		values.put("userName", userName);
		values.put("pw", pw);
		values.put("isRemember", isRemember);
		values.put("isLook", isLook);
		values.put("isZidong", isZidong);
		values.put("skinVersion", skinVersion);
		values.put("skinType", skinType);
		SQLiteDatabase db = DatabaseHelper.open(context);
		try {
			db.insert(TABLE, null, values);
		} finally {
			db.close();
		}
	}

	public static void updateUserInfo(Context context, String userName, String pw, int isLook) {
		ContentValues values = new ContentValues();
		values.put("pw", pw);
		values.put("isLook", isLook);
		SQLiteDatabase db = DatabaseHelper.open(context);
		try {
			db.update(TABLE, values, "userName = ?", new String[] { userName });
		} finally {
			db.close();
		}
	}
}
