/*
 * Keeps each local song's check state on its own select flag. toggle and checkAllItem change the
 * flags and redraw the list, getSelectedMusics collects the selected items, and each row's check
 * box writes its changes back through a listener bound to that row's position.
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

import com.elnoria.music.dto.LocalMusic;
import com.sylemex.music.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 本地音乐多选删除适配器
 */
public class MusicDeleteAdapter extends BaseAdapter {

	private List<LocalMusic> localMusic = new ArrayList<LocalMusic>();

	private LayoutInflater inflater = null;

	public MusicDeleteAdapter(Context context, List<LocalMusic> localMusic) {
		this.inflater = LayoutInflater.from(context);
		this.localMusic = localMusic;
	}

	@Override
	public int getCount() {
		return localMusic.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Flips one item's flag and redraws, so getView sets the row's check box to match.
	 */
	public void toggle(int position) {
		LocalMusic info = localMusic.get(position);
		if (info.isSelect()) {
			info.setSelect(false);
		} else {
			info.setSelect(true);
		}
		super.notifyDataSetChanged();
	}

	/**
	 * 
	 * @return List<LocalMusic> 获取多选之后选中的项
	 */
	public List<LocalMusic> getSelectedMusics() {
		// Returns a new list in the order of the backing list; empty when nothing is selected.
		List<LocalMusic> info = new ArrayList<LocalMusic>();
		for (LocalMusic music : localMusic) {
			if (music.isSelect()) {
				info.add(music);
			}
		}
		return info;
	}

	/**
	 * Sets every item's flag to isCheck and redraws; unlike DownLoadAdapter, no item is skipped.
	 */
	public void checkAllItem(boolean isCheck) {
		if (isCheck) {
			for (LocalMusic music : localMusic) {
				music.setSelect(true);
			}
		} else {
			for (LocalMusic music : localMusic) {
				music.setSelect(false);
			}
		}
		super.notifyDataSetChanged();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolderEdit holder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.list_item_delet, null);
			holder = new ViewHolderEdit();
			holder.songNameTextView = (TextView) view.findViewById(R.id.songNameTextView);
			holder.singerNameTextView = (TextView) view.findViewById(R.id.singerNameTextView);
			holder.checkBox =(CheckBox) view.findViewById(R.id.selectSongCheckBox);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolderEdit) view.getTag();
		}
		LocalMusic info=localMusic.get(position);
		holder.songNameTextView.setText(info.getSongName());
		holder.singerNameTextView.setText(info.getSingerName());
		
		// The listener is replaced before setChecked, so the change fires the listener for this
		// position and writes back the flag it already holds; in the other order a recycled row's
		// old listener would write this state onto its previous item.
		holder.checkBox.setOnCheckedChangeListener(new MyCheckBoxChangedListener(position));
		if(info.isSelect()){
			holder.checkBox.setChecked(true);
		}else{
			holder.checkBox.setChecked(false);
		}
		
		return view;
	}

	private static class ViewHolderEdit {
		public TextView songNameTextView;
		public TextView singerNameTextView;
		CheckBox checkBox;
	}

	/**
	 * Holds the position it was created for; getView makes a new one on each bind, so it follows
	 * the row's current item.
	 */
	private class MyCheckBoxChangedListener implements CompoundButton.OnCheckedChangeListener {
		int position;

		MyCheckBoxChangedListener(int position) {
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				localMusic.get(position).setSelect(true);
			}else{
				localMusic.get(position).setSelect(false);
			}
		}
	}

}
