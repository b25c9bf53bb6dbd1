/*
 * Keeps a table of songs in local_music, each with a name, singer, URL, type and id, through one
 * shared instance. Every data method opens a fresh connection, does its work and closes it in
 * finally. The methods are synchronized so calls run one at a time, and errors are printed while
 * the method falls back to a default. saveMusic checks for an existing row with the same URL and
 * type before inserting, while saveMusics inserts without checking. clear empties the table and
 * resets its auto-increment counter.
 */
package com.elnoria.music.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoria.music.dto.LocalMusic;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicMgrDao {
	private Context context;
	private static LocalMusicMgrDao dao = null;
	private LocalMusicMgrDao(Context context) {
		this.context = context;
	}
	/**
	 * The first Context passed in is kept for all later calls.
	 */
	public static LocalMusicMgrDao getInstance(Context context) {
		if (dao == null) {
			dao = new LocalMusicMgrDao(context);
		}
		return dao;
	}
	/**
	 * Returns null when opening fails. Callers then throw on that null inside their own try and
	 * fall back to their default.
	 */
	public SQLiteDatabase getConnection() {
		SQLiteDatabase sqliteDatabase = null;
		try {
			LocalMusicMgrHelper dh = new LocalMusicMgrHelper(context);
			sqliteDatabase = dh.getReadableDatabase();
		} catch (Exception e) {
		}
		return sqliteDatabase;
	}

	public synchronized boolean isHasInfors(String url,String type) {
		int count = -1;
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		try {
			String sql = "select count(*)  from local_music where songurl=? and type=?";
			cursor = database.rawQuery(sql, new String[] { url,type });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		// True when at least one row has this URL and type. A failed query leaves count at -1,
		// which also gives true.
		return (count != 0) ? true : false;
	}
	
	public synchronized void saveMusic(LocalMusic music) {
		SQLiteDatabase database = getConnection();
		try {
			// The check opens and closes its own connection. A true result, including one from a
			// failed query, skips the insert.
			if (isHasInfors(music.getSongUrl(),music.getType())) {
				return;
			}
			String sql = "insert into local_music(songname,singername, songurl,type,musicId) values (?,?,?,?,?)";
			Object[] bindArgs = new Object[] { music.getSongName(),
					music.getSingerName(), music.getSongUrl(),music.getType(),music.getMusicId() };
			database.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}
	
	/**
	 * Inserts every entry, even ones whose URL and type already exist. Rows written before a
	 * failing one stay in the table.
	 */
	public synchronized void saveMusics(List<LocalMusic> musics) {
		SQLiteDatabase database = getConnection();
		try {
			for(LocalMusic info:musics){
				String sql = "insert into local_music(songname,singername, songurl,type,musicId) values (?,?,?,?,?)";
				Object[] bindArgs = new Object[] { info.getSongName(), info.getSingerName(), info.getSongUrl(),info.getType(),info.getMusicId() };
				database.execSQL(sql, bindArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	public synchronized List<LocalMusic> getMusicsByType(String type) {
		List<LocalMusic> list = new ArrayList<LocalMusic>();
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		try {
			String sql = "select songname, singername, songurl ,type ,musicId  from local_music where type=?";
			cursor = database.rawQuery(sql, new String[] {type });
			while (cursor.moveToNext()) {
				// The column order in the select matches the LocalMusic constructor arguments:
				// song name, singer name, URL, type, id.
				LocalMusic info = new LocalMusic(cursor.getString(0),
						cursor.getString(1), cursor.getString(2),cursor.getString(3),cursor.getString(4));
				list.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	public synchronized List<LocalMusic> getLocalMusics() {
		List<LocalMusic> list = new ArrayList<LocalMusic>();
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		try {
			String sql = "select songname, singername, songurl ,type ,musicId  from local_music";
			cursor = database.rawQuery(sql, new String[]{});
			while (cursor.moveToNext()) {
				LocalMusic info = new LocalMusic(cursor.getString(0),
						cursor.getString(1), cursor.getString(2),cursor.getString(3),cursor.getString(4));
				list.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * 清空表
	 */
	public synchronized void clear(){
		SQLiteDatabase database = getConnection();
		try{
			String sql = "DELETE FROM  local_music";
			database.execSQL(sql);
			// Runs after the delete so that, with the table empty, the next AUTOINCREMENT _id
			// starts again at 1.
			revertSeq();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(database!=null){
				database.close();
			}
		}
	}
	
	/**
	 * Has no lock of its own; within this class it is called only from clear, which already holds
	 * the instance lock.
	 */
	private void revertSeq() {
		SQLiteDatabase database = getConnection();
		try{
			String sql = "update sqlite_sequence set seq=0 where name='local_music' ";
			database.execSQL(sql);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(database!=null){
				database.close();
			}
		}
	}
	
	public synchronized void delete(String url) {
		SQLiteDatabase database = getConnection();
		try {
			// Matches on URL alone, so rows of every type with this URL are removed.
			database.delete("local_music", "songurl=?",new String[] { url });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}
}
