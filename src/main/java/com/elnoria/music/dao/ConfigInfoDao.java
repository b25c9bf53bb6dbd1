/*
 * Stores key/value configuration rows in the cloud_system_config table through one shared
 * instance. Each data method opens its own connection with getConnection, runs one statement and
 * closes the connection in finally. The methods are synchronized, so calls on the shared instance
 * run one at a time. Failures are printed rather than thrown, and the method returns its default:
 * -1, false, or an empty or partial list.
 */
package com.elnoria.music.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoria.music.dto.ConfigInfoDTO;

import java.util.ArrayList;
import java.util.List;

public class ConfigInfoDao {
	private Context context;
	private static ConfigInfoDao dao = null;

	private ConfigInfoDao(Context context) {
		this.context = context;
	}

	/**
	 * The first caller's Context is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	public static ConfigInfoDao getInstance(Context context) {
		if (dao == null) {
			dao = new ConfigInfoDao(context);
		}
		return dao;
	}

	
	/**
	 * Builds a new helper on every call, and any exception while opening yields null. A following
	 * call on that null throws inside the caller's try, where it is caught.
	 */
	public SQLiteDatabase getConnection() {
		SQLiteDatabase sqliteDatabase = null;
		try {
			ConfigInfoHelper dh = new ConfigInfoHelper(context);
			sqliteDatabase = dh.getReadableDatabase();
		} catch (Exception e) {
		}
		return sqliteDatabase;
	}

	/**
	 * 获得信息的条数
	 * @return
	 */
	public synchronized int getInfoCount() {
		// Stays -1 when the query fails, so -1 marks an error and 0 marks an empty table.
		int count = -1;
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		try {
			String sql = "select count(*)  from cloud_system_config";
			cursor = database.rawQuery(sql, null);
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
		return count;
	}

	/**
	 * 指定key的配置条数为0时返回true
	 * 
	 * @return
	 */
	public synchronized boolean isHasInfors(String key) {
		// If the query fails, count stays -1, so the result is false, the same as when the key
		// exists.
		int count = -1;
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		try {
			String sql = "select count(*)  from cloud_system_config where key=?";
			cursor = database.rawQuery(sql, new String[] { key });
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
		return (count == 0) ? true : false;
	}

	public synchronized void saveConfigInfos(List<ConfigInfoDTO> infos) {
		SQLiteDatabase database = getConnection();
		try {
			// No transaction wraps the loop, so rows inserted before a failing one remain. A key
			// that is already present is inserted again as a new row.
			for (ConfigInfoDTO info : infos) {
				String sql = "insert into cloud_system_config(key,value) values (?,?)";
				Object[] bindArgs = new Object[] { info.getKey(),
						info.getValue() };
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
	 * 获得所有的配置信息
	 * @return
	 */
	public synchronized List<ConfigInfoDTO> getConfigInfos() {
		List<ConfigInfoDTO> infos = new ArrayList<ConfigInfoDTO>();
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		try {
			String sql = "select key,value from cloud_system_config";
			cursor = database.rawQuery(sql, new String[] {});
			while (cursor.moveToNext()) {
				ConfigInfoDTO info = new ConfigInfoDTO(cursor.getString(0),
						cursor.getString(1));
				infos.add(info);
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
		return infos;
	}

	public synchronized void updataInfos(String key ,String value) {
		SQLiteDatabase database = getConnection();
		try {
			// Changes every row with this key. If no row has it, nothing is inserted and the call
			// has no effect.
			String sql = "update cloud_system_config set value=? where key=?";
			Object[] bindArgs = new Object[] {value,key};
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
	 * 删除配置信息
	 */
	public synchronized void delete(String key) {
		SQLiteDatabase database = getConnection();
		try {
			// Removes every row with this key.
			database.delete("cloud_system_config", "key=?",new String[] { key });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}
}
