/*
 * Binds a list of DownloadInfo to rows showing song, singer and a progress bar scaled from the
 * download's end position and completed size. Check state lives on the DownloadInfo objects, and
 * only finished downloads take part: checkAllItem changes just finished items and getCheckItem
 * returns just finished, checked ones. Rows are reused through a ViewHolder kept in the view's
 * tag.
 */
package com.elnoria.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoria.music.dto.DownloadInfo;
import com.sylemex.music.R;

import java.util.ArrayList;
import java.util.List;

public class DownLoadAdapter extends BaseAdapter {

	private List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();

	private LayoutInflater inflater = null;

	public DownLoadAdapter(Context context, List<DownloadInfo> musicInfos) {
		this.inflater = LayoutInflater.from(context);
		// Keeps the caller's list, not a copy, so both share the items and their check flags.
		this.downloadInfos = musicInfos;
	}

	@Override
	public int getCount() {
		return downloadInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return downloadInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Unfinished items keep their flag; e.g. with one finished and one running download,
	 * checkAllItem(true) checks only the finished one, and the list is redrawn afterwards.
	 */
	public void checkAllItem(boolean isChecked) {
		for (DownloadInfo info : downloadInfos) {
			if (info.isFinished()) {
				info.setChecked(isChecked);
			}

		}
		super.notifyDataSetChanged();
	}

	/**
	 * Builds a new list each call; it can be empty but is never null.
	 */
	public List<DownloadInfo> getCheckItem() {
		List<DownloadInfo> selectInfo = new ArrayList<DownloadInfo>();
		for (DownloadInfo info : downloadInfos) {
			if (info.isFinished() && info.isChecked()) {
				selectInfo.add(info);
			}
		}
		return selectInfo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolderNormal holder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.list_item_download, null);
			holder = new ViewHolderNormal();
			holder.songName = (TextView) view.findViewById(R.id.songNameTextView);
			holder.singerName = (TextView) view.findViewById(R.id.singerNameTextView);
			holder.bar = (ProgressBar) view.findViewById(R.id.dlPogressBar);
			holder.startDownload = (Button) view.findViewById(R.id.btn_start);
			holder.pauseDownload = (Button) view.findViewById(R.id.btn_pause);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolderNormal) view.getTag();
		}
		DownloadInfo info = downloadInfos.get(position);
		// Max is the end position and progress the completed size, so e.g. 500 of 2000 fills a
		// quarter of the bar.
		holder.bar.setMax(info.getEndPos());
		holder.bar.setProgress(info.getCompeleteSize());
		// The song name view carries the DownloadInfo as its tag.
		holder.songName.setTag(info);
		holder.songName.setText(info.getMusicName());
		holder.singerName.setText(info.getSingerName());

		return view;
	}

	static class ViewHolderNormal {
		public TextView songName;
		public TextView singerName;
		public ProgressBar bar;
		public Button startDownload, pauseDownload;
	}

	private class MyCheckBoxChangedListener implements CompoundButton.OnCheckedChangeListener {
		int position;

		MyCheckBoxChangedListener(int position) {
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			downloadInfos.get(position).setChecked(isChecked);
		}

	}


}
