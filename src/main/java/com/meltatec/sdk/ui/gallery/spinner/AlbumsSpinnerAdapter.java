/*
 * Backs the album popup list with its own copy of the album models. Each row shows the album name,
 * its photo count and a cover image loaded by Glide. Rows reuse recycled views through a holder
 * kept in the view's tag.
 */
package com.meltatec.sdk.ui.gallery.spinner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMAlbumModel;

import java.util.ArrayList;
import java.util.List;

public class AlbumsSpinnerAdapter extends BaseAdapter {
    public final List<OMAlbumModel> albums = new ArrayList<>();

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so only the position tells albums apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AlbumsSpinnerViewHolder viewHolder;
        // Child views are looked up only when a new row is inflated. Recycled rows get them back
        // from the tag and skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.m_item_album_list, parent, false);
            viewHolder = new AlbumsSpinnerViewHolder();
            viewHolder.nameView = convertView.findViewById(R.id.tv_album_name);
            viewHolder.countView = convertView.findViewById(R.id.tv_album_count);
            viewHolder.coverView = convertView.findViewById(R.id.iv_album_cover);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AlbumsSpinnerViewHolder) convertView.getTag();
        }
        OMAlbumModel album = albums.get(position);
        // A null entry leaves the row's views untouched.
        if (album != null) {
            viewHolder.nameView.setText(album.bucketName);
            viewHolder.countView.setText(String.valueOf(album.photos.size()));
            Glide.with(viewHolder.coverView).load(album.coverPhoto.path).into(viewHolder.coverView);
        }
        return convertView;
    }

    public void setAlbums(List<OMAlbumModel> albumList) {
        // The albums are copied rather than the caller's list being kept, so later edits to that
        // list show only after setAlbums runs again. A null list throws on addAll after the old
        // albums are already cleared.
        this.albums.clear();
        this.albums.addAll(albumList);
        this.notifyDataSetChanged();
    }

    /**
     * Caches one row's three child views.
     */
    public static class AlbumsSpinnerViewHolder {
        public AppCompatTextView nameView;
        public AppCompatTextView countView;
        public AppCompatImageView coverView;
    }
}
