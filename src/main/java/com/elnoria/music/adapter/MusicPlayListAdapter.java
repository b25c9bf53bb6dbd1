/*
 * Binds a list of SongInfo to play-list rows with song and singer names, reusing rows through a
 * ViewHolder kept in the view's tag. getItem returns the SongInfo at the position and getItemId
 * the position itself, so a list click's id argument equals the row index.
 */
package com.elnoria.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoria.music.dto.SongInfo;
import com.sylemex.music.R;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayListAdapter extends BaseAdapter {

	private List<SongInfo> musicInfos = new ArrayList<SongInfo>();

	private LayoutInflater inflater = null;

	public MusicPlayListAdapter(Context context, List<SongInfo> musicInfos) {
		this.inflater = LayoutInflater.from(context);
		// Keeps the caller's list; later changes show after notifyDataSetChanged.
		this.musicInfos = musicInfos;
	}

	@Override
	public int getCount() {
		return musicInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return musicInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolderNormal holder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.mediaplay_list_item, null);
			holder = new ViewHolderNormal();
			holder.songName = (TextView) view.findViewById(R.id.songNameTextView);
			holder.singerName = (TextView) view.findViewById(R.id.singerNameTextView);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolderNormal) view.getTag();
		}
		SongInfo info = musicInfos.get(position);
		// The song name view also carries its SongInfo as a tag.
		holder.songName.setTag(info);
		holder.songName.setText(info.getSongName());
		holder.singerName.setText(info.getSingerName());

		return view;
	}

	static class ViewHolderNormal {
		public TextView songName;
		public TextView singerName;
	}

}
