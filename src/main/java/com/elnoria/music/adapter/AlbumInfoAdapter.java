/*
 * Binds a list of TAlbumInfo to rows holding a cover image, a name and a more-detail button. Rows
 * are reused through a ViewHolder kept in the view's tag. Each row's button carries its album as
 * its tag, so a handler on the button can read the album from it; getItem returns null and
 * getItemId returns 0.
 */
package com.elnoria.music.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoria.music.dto.TAlbumInfo;
import com.sylemex.music.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumInfoAdapter extends BaseAdapter{
    
    protected LayoutInflater inflater = null;
    /**
     * Replaced by the caller's list in the constructor; the adapter keeps that reference, so
     * changes to the caller's list show after notifyDataSetChanged.
     */
    protected List<TAlbumInfo> albumInfos = new ArrayList<TAlbumInfo>();
    
    public AlbumInfoAdapter(Context context, List<TAlbumInfo> albumInfos){
        this.inflater = LayoutInflater.from(context);
        this.albumInfos = albumInfos;
    }
    
    @Override
    public int getCount() {
        return albumInfos.size();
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
        // A new row is inflated only when there is no view to recycle; otherwise the holder stored
        // in its tag gives the child views without new lookups.
        if(convertView==null){
            view = inflater.inflate(R.layout.list_item_album, null);
            viewHolder = new ViewHolderNormal();
            viewHolder.albumImageView = (ImageView) view.findViewById(R.id.albumImageView);
            viewHolder.albumNameTextView = (TextView) view.findViewById(R.id.albumNameTextView);
            viewHolder.bt = (Button) view.findViewById(R.id.btMoreDetail);
            view.setTag(viewHolder);
        }else{
            view = convertView;
            viewHolder = (ViewHolderNormal) view.getTag();
        }
        TAlbumInfo info = albumInfos.get(position);
        Drawable pic = info.getAlbumPic();
        // The fallback clears the image, so a recycled row shows no earlier album's drawable.
        if(pic != null){
        	viewHolder.albumImageView.setImageDrawable(pic);
        }else{
        	viewHolder.albumImageView.setImageDrawable(null);
        	// The placeholder is set as the background, so it shows behind the cleared image.
        	viewHolder.albumImageView.setBackgroundResource(R.drawable.album_pic);
        }
        
        viewHolder.albumNameTextView.setText(albumInfos.get(position).getName());
        // The button's tag is the album itself, for click handlers to read.
        viewHolder.bt.setTag(albumInfos.get(position));
        
        return view;
    }
    
    static class ViewHolderNormal{
        public ImageView albumImageView;
        public TextView albumNameTextView;
        public Button bt;
    }
}
