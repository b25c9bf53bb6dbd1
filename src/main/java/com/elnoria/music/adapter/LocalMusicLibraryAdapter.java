/*
 * Binds a list of LocalMusic to rows with song name, singer and a button, reusing rows through a
 * ViewHolder kept in the view's tag. The item is attached as the song name view's tag; getItem
 * returns null and getItemId returns 0.
 */
package com.elnoria.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elnoria.music.dto.LocalMusic;
import com.sylemex.music.R;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicLibraryAdapter extends BaseAdapter{
    
    private LayoutInflater inflater = null;
    /**
     * Holds the caller's list itself, so the adapter sees later changes to it after
     * notifyDataSetChanged.
     */
    private List<LocalMusic> lcoalMusics = new ArrayList<LocalMusic>();
    
    public LocalMusicLibraryAdapter(Context context, List<LocalMusic> lcoalMusics){
        this.inflater = LayoutInflater.from(context);
        this.lcoalMusics = lcoalMusics;
    }
    
    @Override
    public int getCount() {
        return lcoalMusics.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolderNormal viewHolder;
        if(convertView==null){
            view = inflater.inflate(R.layout.list_item_music_libray, null);
            viewHolder = new ViewHolderNormal();
            viewHolder.songNameTextView = (TextView) view.findViewById(R.id.songNameTextView);
            viewHolder.singerNameTextView = (TextView) view.findViewById(R.id.singerNameTextView);
            viewHolder.bt = (Button) view.findViewById(R.id.btMoreDetail);
            view.setTag(viewHolder);
        }else{
            view = convertView;
            viewHolder = (ViewHolderNormal) view.getTag();
        }
        // Both name views are set for every position, so a recycled row shows nothing from its
        // earlier item.
        viewHolder.songNameTextView.setText(lcoalMusics.get(position).getSongName());
        viewHolder.singerNameTextView.setText(lcoalMusics.get(position).getSingerName());
        
        // Here the item goes on the song name view, not on the button as in MusicInfoAdapter.
        viewHolder.songNameTextView.setTag(lcoalMusics.get(position));
        
        return view;
    }
    
    static class ViewHolderNormal{
        public TextView songNameTextView;
        public TextView singerNameTextView;
        
        //操作按钮
        public Button bt;
    }
}
