/*
 * Persists per-thread download progress in download_info. Each public method opens its own
 * database through DownLoadInfoHelper, runs one query or update, and closes it. All public methods
 * are synchronized on the single instance. Rows are addressed by url plus thread_id. getInfos and
 * getAllInfos share query, which maps columns in COLUMNS order onto DownloadInfo.
 */
package com.elnoria.music.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoria.music.dto.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载记录:与ConfigInfoDao同样的懒加载单例,每次调用打开并关闭连接
 */
public class DownLoadInfoDao {

	/**
	 * The order must match the DownloadInfo constructor, since query reads columns by index 0 to
	 * 8.
	 */
	private static final String COLUMNS = "thread_id,start_pos,end_pos,compelete_size,url,music_name,singer_name,type,music_id";

	private Context context;

	/**
	 * Created by the first getInstance call, which keeps that call's context for all later calls.
	 */
	private static DownLoadInfoDao dao = null;

	private DownLoadInfoDao(Context context) {
		this.context = context;
	}

	public static DownLoadInfoDao getInstance(Context context) {
		if (dao == null) {
			dao = new DownLoadInfoDao(context);
		}
		return dao;
	}

	/**
	 * Returns null when opening fails. Callers then throw inside their try block and land in its
	 * catch.
	 */
	public SQLiteDatabase getConnection() {
		SQLiteDatabase sqliteDatabase = null;
		try {
			DownLoadInfoHelper dh = new DownLoadInfoHelper(context);
			sqliteDatabase = dh.getReadableDatabase();
		} catch (Exception e) {
		}
		return sqliteDatabase;
	}

	/**
	 * 指定url没有下载记录时返回true(第一次下载)
	 */
	public synchronized boolean isHasInfors(String url) {
		// Stays -1 if the query fails, so the method then returns false, as it also does when rows
		// exist. It returns true only for a count of exactly 0.
		int count = -1;
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		try {
			String sql = "select count(*) from download_info where url=?";
			cursor = database.rawQuery(sql, new String[] { url });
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
		return count == 0;
	}

	/**
	 * 保存下载记录
	 */
	public synchronized void saveInfos(List<DownloadInfo> infos) {
		SQLiteDatabase database = getConnection();
		try {
			// One insert runs per thread record with no transaction, so rows inserted before a
			// failure remain.
			for (DownloadInfo info : infos) {
				String sql = "insert into download_info(" + COLUMNS + ") values (?,?,?,?,?,?,?,?,?)";
				Object[] bindArgs = new Object[] { info.getThreadId(), info.getStartPos(),
						info.getEndPos(), info.getCompeleteSize(), info.getUrl(), info.getMusicName(),
						info.getSingerName(), info.getType(), info.getMusicId() };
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

	/**
	 * 获得指定url的下载记录
	 */
	public synchronized List<DownloadInfo> getInfos(String url) {
		return query("select " + COLUMNS + " from download_info where url=?", new String[] { url });
	}

	/**
	 * 获得所有的下载记录
	 */
	public synchronized List<DownloadInfo> getAllInfos() {
		return query("select " + COLUMNS + " from download_info", new String[] {});
	}

	private List<DownloadInfo> query(String sql, String[] args) {
		// The list is returned empty, never null, when nothing matches or the query fails.
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				DownloadInfo info = new DownloadInfo(cursor.getInt(0), cursor.getInt(1),
						cursor.getInt(2), cursor.getInt(3), cursor.getString(4), cursor.getString(5),
						cursor.getString(6), cursor.getString(7), cursor.getString(8));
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
	 * 更新下载进度
	 */
	public synchronized void updataInfos(int threadId, int compeleteSize, String url) {
		SQLiteDatabase database = getConnection();
		try {
			// Only compelete_size changes; the positions stay as first saved.
			String sql = "update download_info set compelete_size=? where thread_id=? and url=?";
			Object[] bindArgs = new Object[] { compeleteSize, threadId, url };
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
	 * 下载完成后删除记录
	 */
	public synchronized void delete(String url) {
		SQLiteDatabase database = getConnection();
		try {
			// Removes the rows of every thread for this url.
			database.delete("download_info", "url=?", new String[] { url });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}
}
