/*
 * Creates download.db with the download_info table on first open; _id is not among the columns
 * DownLoadInfoDao reads. At version 1 onUpgrade does nothing, so raising the version keeps the old
 * table unchanged.
 */
package com.elnoria.music.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载记录表download_info;版本1,无升级步骤
 */
public class DownLoadInfoHelper extends SQLiteOpenHelper {

	public DownLoadInfoHelper(Context context) {
		super(context, "download.db", null, 1);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table download_info(_id integer PRIMARY KEY AUTOINCREMENT, thread_id integer, start_pos integer, end_pos integer, compelete_size integer, url char, music_name char, singer_name char, type char, music_id char)");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
