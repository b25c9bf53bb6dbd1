/*
 * Base activity for lists of network tone entries (ToneInfo). loadData runs the subclass's
 * queryCrbtListRsp on a new thread. That method hands its CrbtListRsp to updateData, which checks
 * the result code and calls dataResponse. dataResponse forwards the entries or the error message
 * to mHandler, which appends to toneInfos or shows a toast, and then removes the loading footer.
 * deleteItem drops the row whose tone ID matches currentInfo; it must run on the UI thread because
 * it refreshes the adapter.
 */
package com.elnoria.music.activity.user.bell;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.data.CrbtListRsp;
import com.cmsc.cmmusic.common.data.ToneInfo;
import com.elnoria.music.adapter.NetMusicLibraryAdapter;
import com.elnoria.music.util.Constants;
import com.elnoria.music.util.ReturnCode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 抽象的音乐库
 */
public abstract class AbstractMusicLibrary extends Activity {

	protected static final String TAG = "AbstractMusicLibrary";

	/**
	 * 铃声列表适配器
	 */
	protected NetMusicLibraryAdapter adapter;

	/**
	 * 当前操作的数据信息
	 */
	protected ToneInfo currentInfo;

	/**
	 * 存放集合数据
	 */
	protected List<ToneInfo> toneInfos = new ArrayList<ToneInfo>();

	/**
	 * Private here, so subclasses reach it only through updateData.
	 */
	private IMusicLibLoadResponse dataResponse = new IMusicLibLoadResponse() {

		@Override
		public void onLoadDataComplete(List<ToneInfo> infos) {
			Message msg = mHandler.obtainMessage();
			msg.what = Constants.SUCCEED;
			msg.obj = infos;
			msg.sendToTarget();
		}

		@Override
		public void onLoadDataError(String errorMsg) {
			Message msg = mHandler.obtainMessage();
			msg.what = Constants.ERROR;
			msg.obj = errorMsg;
			msg.sendToTarget();
		}

	};

	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case Constants.SUCCEED:
				// A null entry list skips the append but still removes the footer, ending the
				// loading view.
				if (msg.obj != null) {
					toneInfos.addAll((List<ToneInfo>) msg.obj);
					adapter.notifyDataSetChanged();
				}

				pageLoadListView.removeFooterView(loadingView);
				break;
			case Constants.ERROR:
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
				pageLoadListView.removeFooterView(loadingView);
				break;
			default:
				break;
			}
		}
	};

	protected Activity mActivity;

	/**
	 * 进行查询后下拉刷新视图
	 */
	protected View loadingView;

	/**
	 * 查询后进行加载的列表视图
	 */
	protected ListView pageLoadListView;

	/**
	 * 铃声信息回调接口
	 */
	public interface IMusicLibLoadResponse {
		void onLoadDataComplete(List<ToneInfo> infos);

		void onLoadDataError(String errorMsg);
	}

	public ToneInfo getCurrentInfo() {
		return currentInfo;
	}

	public void setCurrentInfo(ToneInfo currentInfo) {
		this.currentInfo = currentInfo;
	}

	/**
	 * 更新数据
	 * 
	 * @param crbtListRsp
	 */
	protected void updateData(CrbtListRsp crbtListRsp) {

		// A null response sends no callback at all, so mHandler never runs and the loading footer
		// stays.
		if (crbtListRsp != null) {
			// Any code other than ReturnCode.SUCCESS counts as failure, and the server's message
			// becomes the toast text.
			if (!ReturnCode.SUCCESS.equals(crbtListRsp.getResCode())) {
				// 如果出现结果码不为正常的
				dataResponse.onLoadDataError(crbtListRsp.getResMsg());
			} else {
				// 正常返回
				dataResponse.onLoadDataComplete(crbtListRsp.getToneInfos());
			}
		}
	}

	/**
	 * 加载当前的数据
	 */
	protected void loadData() {

		// The loading footer is the one the subclass added in initView.
		new Thread() {
			public void run() {
				super.run();

				// 查询要加载的数据
				queryCrbtListRsp();
			};
		}.start();
	}

	/**
	 * 删除铃声数据源中的位置
	 */
	protected void deleteItem() {

		// 铃声数据源
		if (toneInfos != null) {
			// Matches by tone ID rather than by reference, so a different ToneInfo object with the
			// same ID is found. Only the first match is removed, and returning straight after
			// remove keeps the iterator from advancing over a list it no longer tracks.
			Iterator<ToneInfo> iterator = toneInfos.iterator();
			while (iterator.hasNext()) {
				ToneInfo info = iterator.next();
				if (info.getToneID().equals(currentInfo.getToneID())) {
					toneInfos.remove(info);
					adapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	/**
	 * 加载当前的铃声数据
	 */
	protected abstract void queryCrbtListRsp();

}
