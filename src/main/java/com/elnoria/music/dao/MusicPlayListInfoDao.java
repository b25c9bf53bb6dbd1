/*
 * Stores and reads playlist entries in the playlist_info SQLite table, matched by song name, type
 * or song URL. A single lazily created instance keeps the Context from its first getInstance call,
 * and every public operation is synchronized on that instance, so calls run one at a time. Each
 * operation opens its own database through getConnection, runs one statement or query, and closes
 * the database in finally, so no connection is shared between calls. Failures are printed and
 * swallowed: queries then return an empty list or false, and writes simply stop.
 */
package com.elnoria.music.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoria.music.dto.SongInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 播放列表数据库操作，save数据，query获取数据，clear清除全部数据
 */
public class MusicPlayListInfoDao {

	/**
	 * Shared instance, created on the first getInstance call and reused after that.
	 */
	private static MusicPlayListInfoDao dao = null;
	/**
	 * Context from the first getInstance call; later calls that pass another Context still reuse
	 * this one.
	 */
	private Context context;

	private MusicPlayListInfoDao(Context context) {
		this.context = context;
	}

	/**
	 * 得到一个数据库操作对象
	 * 
	 * @param context
	 * @return
	 */
	public static MusicPlayListInfoDao getInstance(Context context) {
		if (dao == null) {
			dao = new MusicPlayListInfoDao(context);
		}
		return dao;
	}

	/**
	 * 完成对sqllite数据库的连接
	 * 
	 * @return
	 */
	public SQLiteDatabase getConnection() {
		SQLiteDatabase sqliteDatabase = null;
		try {
			// A new helper is built on each call; if opening fails the error is dropped and null
			// is returned, which the callers' try blocks turn into a caught NullPointerException.
			sqliteDatabase = new MusicPlayListHelper(context).getReadableDatabase();

		} catch (Exception e) {
		}
		return sqliteDatabase;
	}

	/**
	 * Returns true only when at least one row has exactly this song name. Example: a count of 2
	 * gives out = 2, so true; a count of 0 gives 0, and a failed query leaves out at -1, both
	 * giving false.
	 */
	public synchronized boolean isHasInfors(String songname) {
		boolean flag = true;
		int out = -1;
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		try {
			String sql = "select count(*)  from playlist_info where songname=?";
			cursor = database.rawQuery(sql, new String[] { songname });
			if (cursor.moveToFirst()) {
				out = cursor.getInt(0);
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
		if (out <= 0) {
			flag = false;
		}
		return flag;
	}

	public synchronized void saveInfos(List<SongInfo> list) {
		SQLiteDatabase database = getConnection();
		try {
			// Rows are inserted one statement at a time without a transaction, so if one insert
			// throws, rows already inserted stay and the rest of the list is skipped.
			for (SongInfo song : list) {
				String sql = "insert into playlist_info(songname,singername, songurl,type,musicId) values (?,?,?,?,?)";
				// Bind order must match the column list: name, singer, URL, type, musicId.
				Object[] bindArgs = new Object[] { song.getSongName(),
						song.getSingerName(), song.getSongUrl(), song.getType(), song.getMusicId() };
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

	public synchronized List<SongInfo> getSongInfosByType(String type) {
		List<SongInfo> songList = new ArrayList<SongInfo>();
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;

		try {

			String sql = "select id, songname, singername, songurl ,type ,musicId  from playlist_info where type=?";
			cursor = database.rawQuery(sql, new String[] { type });
			// Column 0 (id) is read as an int and columns 1 to 5 as strings, passed to SongInfo in
			// the same order as the select list.
			while (cursor.moveToNext()) {
				SongInfo song = new SongInfo(cursor.getInt(0),
						cursor.getString(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4),cursor.getString(5));
				songList.add(song);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null)
				cursor.close();
		}
		return songList;
	}

	public synchronized List<SongInfo> getSongInfos() {
		List<SongInfo> songList = new ArrayList<SongInfo>();
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;

		try {

			String sql = "select id, songname, singername, songurl ,type ,musicId from playlist_info";
			cursor = database.rawQuery(sql, new String[] { });
			while (cursor.moveToNext()) {
				SongInfo song = new SongInfo(cursor.getInt(0),
						cursor.getString(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4),cursor.getString(5));
				songList.add(song);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null)
				cursor.close();
		}
		return songList;
	}

	/**
	 * Rewrites URL and type on every row whose URL equals oldurl; if no row matches, nothing
	 * changes.
	 */
	public synchronized void updataSongInfos(String newurl, String oldurl,
			String type) {
		SQLiteDatabase database = getConnection();
		try {

			String sql = "update playlist_info set songurl=? ,type=?  where songurl=?";
			Object[] bindArgs = new Object[] { newurl, type, oldurl };
			database.execSQL(sql, bindArgs);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
		}
	}

	public synchronized List<SongInfo> getSongInfosByUrl(String songurl) {
		List<SongInfo> songList = new ArrayList<SongInfo>();
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;

		try {

			String sql = "select id, songname, singername, songurl ,type,musicId from playlist_info where songurl=? ";
			cursor = database.rawQuery(sql, new String[] { songurl });
			while (cursor.moveToNext()) {
				SongInfo song = new SongInfo(cursor.getInt(0),
						cursor.getString(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4),cursor.getString(5));
				songList.add(song);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null)
				cursor.close();
		}
		return songList;
	}

	/**
	 * Removes only rows of the given type; rows of other types stay.
	 */
	public synchronized void clear(String type) {
		SQLiteDatabase database = getConnection();
		try {
			String sql = "DELETE FROM  playlist_info where type =?";
			database.execSQL(sql, new Object[] { type });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
		}
	}
	
	public synchronized void clear() {
		SQLiteDatabase database = getConnection();
		try {
			String sql = "DELETE FROM  playlist_info";
			database.execSQL(sql);
			//reset seq
			revertSeq();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
		}
	}
	
	/**
	 * sqlite_sequence holds the last id SQLite handed out for AUTOINCREMENT tables; setting it to
	 * 0 makes new playlist_info ids start from 1 again. It opens a second connection while clear's
	 * is still open, and it is only reached from the synchronized clear().
	 */
	private void revertSeq() {
		SQLiteDatabase database = getConnection();
		try {
			String sql = "update sqlite_sequence set seq=0 where name='playlist_info' ";
			database.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
		}
	}

	/**
	 * Deletes every row whose URL equals songurl, with the URL bound as a where argument.
	 */
	public synchronized void delete(String songurl) {
		SQLiteDatabase database = getConnection();
		try {
		     database.delete("playlist_info", "songurl=?",new String[]{songurl});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
		}
		
	}

}
