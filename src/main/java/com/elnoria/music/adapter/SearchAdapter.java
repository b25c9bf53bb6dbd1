/*
 * Lists search results as rows whose content depends on the activity's current search type, which
 * is read again on each getView. In song mode a row shows the song name, an options button tagged
 * with the result, and either a play or a stop button chosen by the result's playing flag. In
 * singer mode a row shows the singer name and a search button, and hides the other buttons.
 * Calling notifyDataSetChanged after changing the type or a playing flag redraws the rows to
 * match.
 */
package com.elnoria.music.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elnoria.music.activity.singer.SearchSingerActivity;
import com.elnoria.music.dto.TMusicInfo;
import com.elnoria.music.dto.enums.SearchType;
import com.sylemex.music.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
	protected LayoutInflater inflater = null;
	protected List<TMusicInfo> musicInfos = new ArrayList<TMusicInfo>();
	/**
	 * Kept as the activity type, not a plain Context, because getView asks it for the search type.
	 */
	private SearchSingerActivity activity;

	public SearchAdapter(SearchSingerActivity context, List<TMusicInfo> musicInfos) {
		this.activity = context;
		inflater = LayoutInflater.from(context);
		this.musicInfos = musicInfos;
	}

	public int getCount() {
		return musicInfos.size();
	}

	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderNormal viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_singer, null);
			viewHolder = new ViewHolderNormal();
			viewHolder.singerNameTextView = (TextView) convertView.findViewById(R.id.singerNameTextView);
			viewHolder.btSearchMusic = (Button) convertView.findViewById(R.id.btSearchMusic);
			viewHolder.btn_play = (Button) convertView.findViewById(R.id.btn_play);
			viewHolder.btn_stop = (Button) convertView.findViewById(R.id.btn_stop);
			viewHolder.btMusicOpetion = (Button) convertView.findViewById(R.id.btMoreDetail);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderNormal) convertView.getTag();
		}
		TMusicInfo info = musicInfos.get(position);
		// The type is compared against each SearchType key, so each row is laid out by whichever
		// mode the activity reports when that row is bound.
		if (activity.getSearchType().equals(SearchType.SearchSong.getKey())) {// 如果是歌曲
			viewHolder.singerNameTextView.setText(info.getSongName());
			viewHolder.btMusicOpetion.setVisibility(View.VISIBLE);
			viewHolder.btSearchMusic.setVisibility(View.GONE);
			viewHolder.btMusicOpetion.setTag(info);
			// Exactly one of play and stop is visible: stop while this result is playing, play
			// otherwise.
			if (info.isPlay()) {//正在播放
				viewHolder.btn_stop.setVisibility(View.VISIBLE);
				viewHolder.btn_play.setVisibility(View.GONE);
			} else {//暂停播放
				viewHolder.btn_play.setVisibility(View.VISIBLE);
				viewHolder.btn_stop.setVisibility(View.GONE);
			}
		} else if (activity.getSearchType().equals(SearchType.SearchSinger.getKey())) {// 歌手
			viewHolder.singerNameTextView.setText(info.getSingerName());
			viewHolder.btMusicOpetion.setVisibility(View.GONE);
			viewHolder.btSearchMusic.setVisibility(View.VISIBLE);
			viewHolder.btn_play.setVisibility(View.GONE);
			viewHolder.btn_stop.setVisibility(View.GONE);
		}
		// Both modes tag the name view with the result, so its handlers can get the TMusicInfo
		// back.
		viewHolder.singerNameTextView.setTag(info);
		return convertView;
	}

	static class ViewHolderNormal {
		public TextView singerNameTextView;
		public Button btSearchMusic;
		public Button btMusicOpetion;
		public Button btn_play;//播放返回的铃音
		public Button btn_stop;//停止播放
	}

}
