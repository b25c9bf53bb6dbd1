/*
 * Opens playlist.db at version 1 and creates playlist_info with the same song columns as
 * local_music, but with its auto-increment key named id rather than _id.
 */
package com.elnoria.music.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MusicPlayListHelper extends SQLiteOpenHelper {

	public MusicPlayListHelper(Context context) {
		super(context, "playlist.db", null, 1);
	}
	
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table playlist_info(id integer PRIMARY KEY AUTOINCREMENT, songname char, singername char,songurl char,type char,musicId char)");
	}
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
