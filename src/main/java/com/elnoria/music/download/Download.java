/*
 * Downloads one URL into a local file and keeps its byte ranges and progress in DownLoadInfoDao.
 * getDownloaderInfors must be called first, off the UI thread. It either sizes the file and saves
 * one range, or reads the saved ranges back, and it reports total and completed bytes. download
 * then starts one MyThread per range; each thread writes at its offset, stores its new completed
 * size and posts the chunk length to the handler. pause and reset only change state, which the
 * threads check after every chunk.
 */
package com.elnoria.music.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.elnoria.music.dao.DownLoadInfoDao;
import com.elnoria.music.dto.DownloadInfo;
import com.elnoria.music.util.DialogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one URL into localfile using the ranges stored in DownLoadInfoDao, so progress can
 * resume after pause or restart. state is written by the UI thread and read by the worker threads,
 * so it is volatile.
 */
public class Download {
	public static final String TAG = "Download";

	private static final int INIT = 1;// 已初始化
	private static final int DOWNLOADING = 2;// 下载中
	private static final int PAUSE = 3;// 暂停

	/**
	 * Set by getDownloaderInfors; download does nothing while it is null.
	 */
	private List<DownloadInfo> infos;// 记录每个线程所下载的文件的信息
	/**
	 * Only DOWNLOADING blocks a new download(); PAUSE and INIT both allow one.
	 */
	private volatile int state = INIT;// 状态
	private int fileSize;// 所要下载的文件的大小
	private String localfile;
	private String urlstr;
	private String name;
	private String musicId;
	private String type;
	private String singerName;
	
	private Handler mHandler;// 更新ui

	private Context context;

	public Download(DownloadInfo info, String localfile, Context context, Handler mHandler) {
		musicId = info.getMusicId();
		this.name = info.getMusicName();
		this.type = info. getType();
		this.singerName = info.getSingerName();
		this.urlstr = info.getUrl();
		this.localfile = localfile;
		this.mHandler = mHandler;
		this.context = context;
	}

	/**
	 * 是否正在下载
	 * 
	 * @return
	 */
	public boolean isdownloading() {
		return state == DOWNLOADING;
	}

	/**
	 * 获取下载信息
	 * 
	 * @return
	 */
	public LoadInfo getDownloaderInfors() {
		LoadInfo info;
		// When isHasInfors returns true, the init branch creates and saves a fresh range;
		// otherwise the saved ranges are summed.
		if (isFirst(urlstr)) {
			Log.v(TAG, "isFirst");
			init();
			// A failed connection or an unknown length saves nothing and reports the failure.
			if (fileSize <= 0) {
				DialogUtil.showToast(context, "[" + name + "]"+"下载链接已失效，请重新获取");
				return null;
			}
			infos = new ArrayList<DownloadInfo>();
			// A single range covers the whole file: thread 0, bytes 0 to fileSize-1, 0 complete.
			DownloadInfo info2 = new DownloadInfo(0, 0, fileSize - 1, 0, urlstr,name,singerName,type,musicId);
			infos.add(info2);
			DownLoadInfoDao.getInstance(context).saveInfos(infos);
			info = new LoadInfo(fileSize, 0, urlstr);
		} else {
			infos = DownLoadInfoDao.getInstance(context).getInfos(urlstr);
			Log.v(TAG, "not isFirst size=" + infos.size());
			int size = 0;
			int compeleteSize = 0;
			for (DownloadInfo downloadInfo : infos) {
				compeleteSize += downloadInfo.getCompeleteSize();
				size += (downloadInfo.getEndPos() - downloadInfo.getStartPos() + 1);
			}
			// For example, one saved range 0..39999 with 10000 bytes done gives LoadInfo(40000,
			// 10000).
			info = new LoadInfo(size, compeleteSize, urlstr);
		}
		return info;
	}

	private void init() {
		try {
			URL url = new URL(urlstr);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(5 * 1000);
			connection.setRequestMethod("GET");
			// getContentLength returns -1 when the server sends no length, and getDownloaderInfors
			// treats that as a failure.
			fileSize = connection.getContentLength();

			File file = new File(localfile);
			if (!file.exists()) {
				file.createNewFile();
			}
			RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
			// Pre-sizes the file so a thread can seek to its own offset and write there.
			accessFile.setLength(fileSize);
			accessFile.close();
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a bad URL or a file error, is reported as -1.
			fileSize = -1;
		}
	}

	private boolean isFirst(String urlstr) {
		return DownLoadInfoDao.getInstance(context).isHasInfors(urlstr);
	}

	/**
	 * 开始下载
	 * 
	 */
	public void download() {
		// The state check stops a second call from starting duplicate threads for the same ranges.
		if (infos != null && state != DOWNLOADING) {
			state = DOWNLOADING;
			for (DownloadInfo info : infos) {
				// One thread per stored range, each resuming from that range's saved completed
				// size.
				new MyThread(info.getThreadId(), info.getStartPos(), info.getEndPos(), info.getCompeleteSize(), info.getUrl()).start();
			}
		}
	}

	/**
	 * 删除数据库中的url
	 * 
	 */
	public void delete(String urlstr) {
		// Called by the activity once the bar is full, before reset.
		DownLoadInfoDao.getInstance(context).delete(urlstr);
	}

	/**
	 * 设置暂停
	 */
	public void pause() {
		state = PAUSE;
	}

	/**
	 * 重置下载状态
	 */
	public void reset() {
		state = INIT;
	}

	public class MyThread extends Thread {
		private int threadId;
		private int startPos;// 开始位置
		private int endPos;// 结束位置
		private int compeleteSize;// 完成度
		private String urlstr;

		public MyThread(int threadId, int startPos, int endPos, int compeleteSize, String urlstr) {
			this.threadId = threadId;
			this.startPos = startPos;
			this.endPos = endPos;
			this.compeleteSize = compeleteSize;
			this.urlstr = urlstr;
		}

		@Override
		public void run() {
			HttpURLConnection connection = null;
			RandomAccessFile randomAccessFile = null;
			InputStream is = null;
			try {
				URL url = new URL(urlstr);
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(5 * 1000);
				if (connection.getReadTimeout() == 4) {
					Toast.makeText(context, "请求超时", Toast.LENGTH_LONG).show();
				} else {
					connection.setRequestMethod("GET");
					// Requests only the bytes not yet written, e.g. start 0, end 39999 and 10000
					// done give bytes=10000-39999, and the file is seeked to 10000 to match.
					connection.setRequestProperty("Range", "bytes=" + (startPos + compeleteSize) + "-" + endPos);

					randomAccessFile = new RandomAccessFile(localfile, "rwd");
					randomAccessFile.seek(startPos + compeleteSize);
					is = connection.getInputStream();
					byte[] buffer = new byte[1024 * 4];
					int length = -1;
					while ((length = is.read(buffer)) != -1) {
						randomAccessFile.write(buffer, 0, length);
						compeleteSize += length;
						// The cumulative size is stored after every chunk of up to 4096 bytes, so
						// the saved progress follows each write.
						DownLoadInfoDao.getInstance(context).updataInfos(threadId, compeleteSize, urlstr);

						Message message = Message.obtain();
						message.what = 1;
						message.obj = urlstr;
						message.arg1 = length;
						// arg1 is this chunk's length, not the total; the handler adds it to the
						// bar.
						mHandler.sendMessage(message);

						// Checked only after the chunk is written, saved and reported, so a pause
						// leaves no written bytes uncounted.
						if (state == PAUSE) {
							return;
						}
					}
				}
			} catch (MalformedURLException e) {
				DialogUtil.showToast(context, "[" + name + "] 下载链不正确");
			} catch (SocketTimeoutException e) {
				DialogUtil.showToast(context, "[" + name + "]"+"链接超时请检查网络");
			} catch (IOException e) {
				DialogUtil.showToast(context, "[" + name + "]"+"下载链接已失效，请重新获取");
			} finally {
				// The stream and the file are closed and the connection dropped on every exit,
				// including pause and errors.
				try {
					if (is != null) {
						is.close();
					}
					if (randomAccessFile != null) {
						randomAccessFile.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

	}
}
