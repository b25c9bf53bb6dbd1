/*
 * Binds a list of TMusicInfo to rows with song name, singer and a more-detail button, reusing rows
 * through a ViewHolder kept in the view's tag. The button carries its TMusicInfo as its tag, so a
 * click handler on it can read the song; getItem returns null and getItemId returns 0.
 */
package com.elnoria.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elnoria.music.dto.TMusicInfo;
import com.sylemex.music.R;

import java.util.ArrayList;
import java.util.List;

public class MusicInfoAdapter extends BaseAdapter{
    
    protected LayoutInflater inflater = null;
    /**
     * Set to the caller's list in the constructor and shared with it; getCount and getView read it
     * at call time.
     */
    protected List<TMusicInfo> musicInfos = new ArrayList<TMusicInfo>();
    
    public MusicInfoAdapter(Context context, List<TMusicInfo> musicInfos){
        this.inflater = LayoutInflater.from(context);
        this.musicInfos = musicInfos;
    }
    
    @Override
    public int getCount() {
        return musicInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolderNormal viewHolder;
        // Inflates only when no view is offered for reuse; a reused row's holder comes from its
        // tag, and every field is set again below.
        if(convertView==null){
            view = inflater.inflate(R.layout.list_item_music, null);
            viewHolder = new ViewHolderNormal();
            viewHolder.songNameTextView = (TextView) view.findViewById(R.id.songNameTextView);
            viewHolder.singerNameTextView = (TextView) view.findViewById(R.id.singerNameTextView);
            viewHolder.bt = (Button) view.findViewById(R.id.btMoreDetail);
            view.setTag(viewHolder);
        }else{
            view = convertView;
            viewHolder = (ViewHolderNormal) view.getTag();
        }
        viewHolder.songNameTextView.setText(musicInfos.get(position).getSongName());
        viewHolder.singerNameTextView.setText(musicInfos.get(position).getSingerName());
        
        viewHolder.bt.setTag(musicInfos.get(position));
        
        return view;
    }
    
    static class ViewHolderNormal{
        public TextView songNameTextView;
        public TextView singerNameTextView;
        
        //操作按钮
        public Button bt;
    }
}
