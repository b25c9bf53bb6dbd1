/*
 * Opens cloud_system_config.db at version 1; on first creation it makes the table with an
 * auto-increment _id and text key and value columns.
 */
package com.elnoria.music.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ConfigInfoHelper extends SQLiteOpenHelper {

	public ConfigInfoHelper(Context context) {
		super(context, "cloud_system_config.db", null, 1);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table cloud_system_config(_id integer PRIMARY KEY AUTOINCREMENT, key char, value char)");
	}
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
