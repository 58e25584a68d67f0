/*
 * Binds a photo list to grid cells and tracks at most one selected position. Each cell's
 * MediaPhotoLayout reports check-box taps to onCheckViewClicked. That method toggles the
 * selection, redraws the old and new cells with a payload so only their check state is rebound,
 * and passes the selected photo, or null, to the OnImageSelectListener. setDataList swaps the list
 * and clears the selection, and the cell size is worked out once from the screen width on the
 * first full bind.
 */
package com.meltatec.sdk.ui.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatec.omgbase.utils.ScreenUtils;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMPhotoModel;
import com.meltatec.sdk.ui.gallery.widget.MediaCheckView;
import com.meltatec.sdk.ui.gallery.widget.MediaPhotoLayout;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.AlbumViewHolder> implements MediaPhotoLayout.OnMediaCheckListener {

    public final RecyclerView recyclerView;
    public final int spacing;
    public List<OMPhotoModel> photos = new ArrayList<>();

    /**
     * Index into photos of the single selected item, or NO_POSITION (-1) when none; every list
     * replacement resets it.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * Cell edge in pixels; 0 means not yet computed, and once set it is kept for the adapter's
     * lifetime.
     */
    public int itemSize;

    public OnImageSelectListener imageSelectListener;

    public interface OnImageSelectListener {
        void onImageSelect(OMPhotoModel imageModel);
    }

    public GalleryAdapter(RecyclerView recyclerView, int spacing) {
        this.recyclerView = recyclerView;
        this.spacing = spacing;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public OMPhotoModel getSelectedPhoto() {
        // Stays in range only because setDataList resets selectedPosition whenever photos is
        // replaced.
        if (selectedPosition >= 0) {
            return photos.get(selectedPosition);
        }
        return null;
    }

    @Override
    public void onCheckViewClicked(MediaCheckView checkView, int position) {
        int old = selectedPosition;

        // Tapping an unchecked box selects its position; tapping the checked one clears the
        // selection.
        if (!checkView.isChecked()) {
            selectedPosition = position;
        } else {
            selectedPosition = RecyclerView.NO_POSITION;
        }

        // 先刷新旧的
        if (old >= 0) {
            // A non-empty payload routes the update to the three-argument onBindViewHolder, which
            // only updates the check state instead of rebinding the image.
            notifyItemChanged(old, Boolean.TRUE);
        }

        // 再刷新
        notifyItemChanged(position, Boolean.TRUE);

        if (imageSelectListener != null) {
            imageSelectListener.onImageSelect(getSelectedPhoto());
        }
    }

    @SuppressWarnings("NotifyDataSetChanged")
    public void setDataList(@Nullable List<OMPhotoModel> photos) {
        // A null list keeps the current photos, but the selection is cleared either way.
        if (photos != null) {
            this.photos = photos;
        }
        selectedPosition = RecyclerView.NO_POSITION;

        //刷新列表
        notifyDataSetChanged();
    }

    public void setOnSelectListener(OnImageSelectListener listener) {
        this.imageSelectListener = listener;
    }


    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.m_item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        OMPhotoModel photo = photos.get(position);
        if (photo == null) return;
        final MediaPhotoLayout photoLayout = holder.photoLayout;

        // 计算item宽高
        if (itemSize == 0) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                itemSize = (ScreenUtils.getScreenWidth() - spacing * (spanCount - 1)) / spanCount;
                itemSize *= 0.9f;
            }
        }

        photoLayout.bindImage(photo, itemSize, position);
        // The listener and checked state are set on every bind because a recycled cell may still
        // carry another position's state.
        holder.photoLayout.setCheckListener(this);
        holder.photoLayout.setChecked(selectedPosition == position);
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // 只刷新 checkbox
            MediaPhotoLayout photoLayout = holder.photoLayout;
            photoLayout.setChecked(selectedPosition == position);
        }
    }


    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        public final MediaPhotoLayout photoLayout;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            photoLayout = (MediaPhotoLayout) itemView;
        }
    }
}
