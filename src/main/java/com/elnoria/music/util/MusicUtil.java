/*
 * Static helpers with no shared state: network checks through ConnectivityManager, image download
 * by URL, the download folder layout, string checks, ringtone registration through the media
 * store, and date reformatting. Each helper reads what it needs from its arguments or the
 * platform. The private constructor keeps the class from being instantiated.
 */
package com.elnoria.music.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.elnoria.music.dto.enums.MusicDownLoadType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MusicUtil {
	private static final String TAG = "MusicUtil";
	public static boolean isTest(){
		return false;
	}
	/**
	 * 私有化
	 */
	private MusicUtil() {

	}

	/**
	 * 删除文件
	 * 
	 * @param path
	 *            文件路径
	 */
	public static void deleteFile(String path) {
		// Null and empty paths are ignored, and the result of delete is not checked, so a failed
		// delete is silent.
		if (null != path && !path.equals("")) {
			File f = new File(path);
			if (f.exists()) {
				f.delete();
			}
		}
	}

	/**
	 * 去掉号码中的"-"
	 */
	public static String replacePhoneNumber(String number) {
		// Null or empty input is returned as is; otherwise every hyphen is removed, so 12-34-56
		// becomes 123456.
		if (number == null || number.equals("")) {
			return number;
		}
		return number.replaceAll("-", "");
	}

	/**
	 * 判断网络
	 * 
	 * @param cxt
	 *            Activity
	 * @param type
	 *            0 gprs 网络 1 wifi网络
	 * @return true 可以连接，False 不可以连接
	 */
	public static boolean checkNetworkInfo(Context cxt, int type) {
		ConnectivityManager conMan3 = (ConnectivityManager) cxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Type 0 checks the mobile network and type 1 checks wifi. Any other type returns false,
		// and a network that is still connecting counts as connected.
		if (type == 0) {
			// getNetworkInfo returns null on devices without this network type, which counts as
			// not connected.
			NetworkInfo mobileInfo = conMan3.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			State mobile = mobileInfo == null ? State.UNKNOWN : mobileInfo.getState();
			if (mobile == State.CONNECTED || mobile == State.CONNECTING) {
				return true;
			}
		} else if (1 == type) {
			State wifi = conMan3.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.getState();
			if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断手机是否正在联网
	 * 
	 * @param cxt
	 *            上下文
	 * @return true 可以联网 false 网络不正常
	 */
	public static boolean isNetworkConnection(Context cxt) {
		ConnectivityManager connectivityManager = (ConnectivityManager) cxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connectivityState = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		State mobile = connectivityState == null ? State.UNKNOWN : connectivityState.getState();
		// Mobile is checked first, and wifi only when mobile is neither connected nor connecting;
		// a missing network type reads as UNKNOWN and so as not connected.
		if (mobile == State.CONNECTED || mobile == State.CONNECTING) {
			return true;
		} else {
			NetworkInfo wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			State wifi = wifiState == null ? State.UNKNOWN : wifiState.getState();
			if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否使用wlan联网的
	 * 
	 * @param cxt
	 *            上下文
	 * @return true 使用wlan联网的
	 */
	public static boolean isWlanConnection(Context cxt) {
		// 1为WLAN网络连接
		ConnectivityManager connectivityManager = (ConnectivityManager) cxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		State wifi = connectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();
		if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
			return true;
		}
		return false;
	}

	/**
	 * 从网络上得到Bitmap
	 * 
	 * @param url
	 *            图片的URL
	 * @return 相应的Bitmap
	 */
	public static Bitmap getBitMap(String url) {
		URL myFileUrl;

		Bitmap bitmap = null;
		try {
			// A malformed URL returns null at once. A later I/O failure is swallowed and also
			// yields null, as does a stream that BitmapFactory cannot decode.
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			return bitmap;
		}

		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			// This is blocking network I/O on the caller's thread, which Android does not allow on
			// the main thread.
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
		}
		return bitmap;
	}
	
	public static Drawable getDrawable(String strUrl)
	  {
	        URL url=null;
	        InputStream in=null;
	        // Open failures are printed and not rethrown; the stream is closed after decoding
	        // whenever it was opened.
	        try {
	            url=new URL( strUrl );
	            URLConnection conn = url.openConnection();  
	            in=conn.getInputStream();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        Drawable drawable = Drawable.createFromStream(in, "src");
	        if (in != null) {
	            try {
	                in.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	        return drawable;
	  }

	/**
	 * 获取下载文件存放目录
	 * 
	 * @return
	 */
	public static String getDownLoadDir() {
		String currentPath;
		// External storage is used when it is mounted, otherwise the data directory. Either way
		// the base path ends with the download folder name and a slash, as in root/cloud_music/.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 如果SD卡已挂载,则使用SD卡路径
			currentPath = Environment.getExternalStorageDirectory() + "/"
					+ Constants.DOWNLOAD_DIR + "/";
		} else {
			// 如果SD卡未挂载,则使用数据目录路径
			currentPath = Environment.getDataDirectory() + "/"
					+ Constants.DOWNLOAD_DIR + "/";
		}
		
		// 整曲下载目录
		File file1 = new File(currentPath + MusicDownLoadType.FullSong.name());
		if (!file1.exists()) {
			try {
				boolean isSuccess = file1.mkdirs();
				if (!isSuccess) {
					Log.d(TAG, "mkdirs failed");
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
		// 铃音下载目录
		File file2 = new File(currentPath + MusicDownLoadType.ShakeBell.name());
		if (!file2.exists()) {
			try {
				boolean isSuccess = file2.mkdirs();
				if (!isSuccess) {
					Log.d(TAG, "mkdirs failed");
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
		return currentPath;
	}

	/**
	 * 检查一个字符串是否为汉字
	 * 
	 * @param pText
	 * @return
	 */
	public static boolean isChinese(String pText) {
		boolean cnFlag = true;
		// Compares the byte length in the platform default charset with the char count, so any
		// character that encodes to more than one byte makes the result true. Under UTF-8, abc
		// gives 3 bytes for 3 chars and so false, while a plus one Chinese character gives 4 bytes
		// for 2 chars and so true. A null argument throws NullPointerException.
		int byteLen = pText.getBytes().length;
		int shortLen = pText.length();
		if (byteLen == shortLen) {
			cnFlag = false;
		} else {
			cnFlag = true;
		}
		return cnFlag;
	}

	public static boolean isEmpty(String str) {
		return str == null || "".equals(str);
	}

	/**
	 * 判断手机号的合理性
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		// Matches 11 digits in total: one of the three-digit prefixes in the alternation, then
		// exactly eight more digits. So 13012345678 matches, and any 10-digit or 12-digit string
		// does not. The pattern is compiled on each call, and a null argument throws.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	/**
	 * 设置铃音
	 * @param cxt 上下文
	 * @param path SD卡路径
	 */
	public static void settingShakeBell(Context cxt,String path){
		File sdfile=new File(path);
		// A missing file only shows a toast and never touches the media store.
		if(!sdfile.exists()){
			Toast.makeText(cxt, "文件不存在！", Toast.LENGTH_SHORT).show();
		}else{
			ContentValues values = new ContentValues(); 
			// 分区存储不允许写入文件路径(DATA),按文件名登记后由媒体库保存一份内容
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, sdfile.getName()); 
			values.put(MediaStore.MediaColumns.TITLE, sdfile.getName()); 
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg"); 
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true); 
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false); 
			values.put(MediaStore.Audio.Media.IS_ALARM, false); 
			values.put(MediaStore.Audio.Media.IS_MUSIC, false); 
			//Insert it into the database 
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath()); 
			// The new row is inserted and set as the default ringtone. When the media store
			// refuses the row, newUri is null and only a failure toast is shown.
			Uri newUri = cxt.getContentResolver().insert(uri, values); 
			if (newUri == null) {
				Toast.makeText(cxt, "设置来电铃声失败！", Toast.LENGTH_SHORT).show();
				return;
			}
			// Copies the file into the new row in 4096-byte chunks. An I/O error is only logged,
			// and the row is still set as the default ringtone with the success toast.
			try (InputStream in = new FileInputStream(sdfile);
					OutputStream out = cxt.getContentResolver().openOutputStream(newUri)) {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} catch (IOException e) {
				Log.e(TAG, e.toString());
			}
			//将新插入的音频设置为来电铃声
			RingtoneManager.setActualDefaultRingtoneUri(cxt,// 上下文
					RingtoneManager.TYPE_RINGTONE,//铃声类型
					newUri); 
			Toast.makeText(cxt, "设置来电铃声成功！", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 将yyyyMMdd格式的日期转换成yyyy年MM月dd日
	 * @param strDate
	 * @return 转化后的日期
	 */
	public static String formatStringDate(String strDate){
		// Null or empty input gives an empty string, and unparseable input is returned unchanged.
		// Otherwise an eight-digit year-month-day string is reformatted with the year, month and
		// day suffix characters, keeping two-digit month and day.
		if(isEmpty(strDate)){
			strDate="";
		}else{
			SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMdd");
			Date date;
			try {
				date = dataFormat.parse(strDate);
			} catch (ParseException e) {
				return strDate;
			}
			SimpleDateFormat strFormat = new SimpleDateFormat("yyyy年MM月dd日");
			strDate=strFormat.format(date);
		}
		return strDate;
	}
}
