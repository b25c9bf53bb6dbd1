/*
 * Shows a list of ToneInfo entries, one row each with the tone name and singer name, and reuses
 * rows through a holder stored in the view's tag. Each row's song-name view also carries its
 * ToneInfo as a tag, so code handling that view can get the entry back without a position lookup.
 */
package com.elnoria.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cmsc.cmmusic.common.data.ToneInfo;
import com.sylemex.music.R;

import java.util.ArrayList;
import java.util.List;

public class NetMusicLibraryAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<ToneInfo> toneInfos = new ArrayList<ToneInfo>();

	public NetMusicLibraryAdapter(Context context, List<ToneInfo> toneInfos) {
		inflater = LayoutInflater.from(context);
		this.toneInfos = toneInfos;
	}

	public int getCount() {
		return toneInfos.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderNormal viewHolder = null;
		// A new row is inflated only when there is no view to recycle. Its child views are looked
		// up once and cached in the holder, so later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_music_libray, null);
			viewHolder = new ViewHolderNormal();
			viewHolder.songNameTextView = (TextView) convertView.findViewById(R.id.songNameTextView);
			viewHolder.singerNameTextView = (TextView) convertView.findViewById(R.id.singerNameTextView);
			viewHolder.bt = (Button) convertView.findViewById(R.id.btMoreDetail);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderNormal) convertView.getTag();
		}
		viewHolder.songNameTextView.setText(toneInfos.get(position).getToneName());
		viewHolder.singerNameTextView.setText(toneInfos.get(position).getSingerName());
		// Set on every bind, so a recycled row's tag always points at the entry it now shows.
		viewHolder.songNameTextView.setTag(toneInfos.get(position));
		return convertView;
	}

	static class ViewHolderNormal {
		public TextView songNameTextView;
		public TextView singerNameTextView;
		public Button bt;
	}

}
