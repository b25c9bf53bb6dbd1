/*
 * Backs a list of songs that has one checkbox per row, and records which rows are checked in a
 * boolean array parallel to the song list. Checkbox taps and toggle write into that array, and
 * checkAllItem sets every entry at once. getSelectedMusics and getSelectedItemIndexes read the
 * array back in list order. The array is sized once from the list given to the constructor, so the
 * list's length must stay the same for positions to line up.
 */
package com.elnoria.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnoria.music.dto.TMusicInfo;
import com.sylemex.music.R;

import java.util.ArrayList;
import java.util.List;

public class MusicSelectAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<TMusicInfo> musicInfos = new ArrayList<TMusicInfo>();
	/**
	 * Holds one selection flag per position, all false at the start; index i matches
	 * musicInfos.get(i).
	 */
	private boolean[] itemStatus;

	public MusicSelectAdapter(Context context, List<TMusicInfo> musicInfos) {
		inflater = LayoutInflater.from(context);
		this.musicInfos = musicInfos;
		itemStatus = new boolean[musicInfos.size()];
	}

	public int getCount() {
		return musicInfos.size();
	}

	public Object getItem(int position) {
		return null;
	}

	/**
	 * Flips one flag and then redraws, so the row's checkbox shows the new state. A position
	 * outside the list throws ArrayIndexOutOfBoundsException.
	 */
	public void toggle(int position){
		if(itemStatus[position]){
			itemStatus[position] = false;
		}else{
			itemStatus[position] = true;
		}
		this.notifyDataSetChanged();
	}
	
	public long getItemId(int position) {
		return 0;
	}

	public List<TMusicInfo> getSelectedMusics(){
		if(itemStatus == null || itemStatus.length == 0){
			return new ArrayList<TMusicInfo>();
		}
		int size = itemStatus.length;
		List<TMusicInfo> infos = new ArrayList<TMusicInfo>();
		for (int i = 0; i < size; i++) {
			if(itemStatus[i]){
				infos.add(musicInfos.get(i));
			}
		}
		return infos;
	}
	
	public void checkAllItem(boolean check){
		if(itemStatus == null || itemStatus.length == 0){
			return ;
		}
		int size = itemStatus.length;
		for (int i = 0; i < size; i++) {
			itemStatus[i] = check;
		}
		super.notifyDataSetChanged();
	}
	
	/**
	 * Uses two passes: the first counts the checked flags to size the array exactly, and the
	 * second fills it. For flags [true, false, true] the count is 2 and the result is {0, 2}.
	 */
	public int[] getSelectedItemIndexes(){
		int[] itemIndexs = null;
		if(itemStatus == null || itemStatus.length == 0){
			return new int[0] ;
		}
		int size = itemStatus.length;
		int counter = 0;
		for (int i = 0; i < size; i++) {
			if(itemStatus[i]){
				counter ++ ;
			}
		}
		itemIndexs = new int[counter];
		int index = 0;
		for (int i = 0; i < size; i++) {
			if(itemStatus[i]){
				itemIndexs[index++] =i ;
			}
		}
		return itemIndexs;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderEdit viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_select, null);
			viewHolder = new ViewHolderEdit();
			viewHolder.songNameTextView = (TextView) convertView.findViewById(R.id.songNameTextView);
			viewHolder.singerNameTextView = (TextView) convertView.findViewById(R.id.singerNameTextView);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.selectSongCheckBox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderEdit) convertView.getTag();
		}
		viewHolder.songNameTextView.setText(musicInfos.get(position).getSongName());
		viewHolder.singerNameTextView.setText(musicInfos.get(position).getSingerName());
		// The listener is replaced before setChecked below because setChecked fires the current
		// listener. On a recycled view, the old listener would otherwise write this row's state
		// into the previous row's position.
		viewHolder.checkBox.setOnCheckedChangeListener(new MyCheckBoxChangedListener(position));
		if(itemStatus[position]){
			viewHolder.checkBox.setChecked(true);
		}else {
			viewHolder.checkBox.setChecked(false);
		}
		return convertView;
	}

	private static class ViewHolderEdit {
		public TextView songNameTextView;
		public TextView singerNameTextView;
		CheckBox checkBox;
	}

	/**
	 * Writes a checkbox change into itemStatus for the position it was built with. Unlike toggle,
	 * it does not call notifyDataSetChanged.
	 */
	private class MyCheckBoxChangedListener implements CompoundButton.OnCheckedChangeListener {
		int position;

		MyCheckBoxChangedListener(int position) {
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				itemStatus[position] = true;
			} else {
				itemStatus[position] = false;
			}
		}

	}

}
