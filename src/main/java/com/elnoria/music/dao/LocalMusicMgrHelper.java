/*
 * Opens localMusic.db at version 1 and creates the local_music table with an auto-increment _id
 * and text columns for song name, singer name, URL, type and music id.
 */
package com.elnoria.music.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocalMusicMgrHelper extends SQLiteOpenHelper {

	public LocalMusicMgrHelper(Context context) {
		super(context, "localMusic.db", null, 1);
	}
	
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table local_music(_id integer PRIMARY KEY AUTOINCREMENT, songname char, singername char,songurl char,type char,musicId char)");
	}
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
