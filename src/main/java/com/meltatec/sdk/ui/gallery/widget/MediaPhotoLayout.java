/*
 * Displays one square gallery cell: a thumbnail loaded by Glide, with a check view on top. Callers
 * bind the image with the cell's position and mirror selection state through setChecked,
 * setCheckedNum and setCheckEnabled. Clicks on the check view go back to the listener together
 * with that stored position.
 */
package com.meltatec.sdk.ui.gallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMPhotoModel;

public class MediaPhotoLayout extends FrameLayout implements View.OnClickListener {
    public AppCompatImageView thumbnailView;
    public MediaCheckView checkView;
    public OnMediaCheckListener checkListener;
    /**
     * Set by bindImage, so a click reports the item this recycled cell currently shows.
     */
    public int position;

    public MediaPhotoLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MediaPhotoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void bindImage(OMPhotoModel photo, int imageSize, int position) {
        this.position = position;
        // The image is decoded as a bitmap of imageSize by imageSize, center-cropped. A 400 by 300
        // photo with imageSize 200 is scaled and trimmed to a 200 by 200 square.
        Glide.with(thumbnailView).asBitmap().load(photo.getContentUri()).apply(
                new RequestOptions().override(imageSize, imageSize)
                        .centerCrop()).into(thumbnailView);
    }

    public final void initView(Context context) {
        // The layout is inflated straight into this frame, so the lookups below search its new
        // children.
        LayoutInflater.from(context).inflate(R.layout.m_layout_gallery_photo, this, true);
        thumbnailView = findViewById(R.id.iv_thumbnail);
        checkView = findViewById(R.id.check_view);
        checkView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks on the check view do nothing.
        if (checkListener != null) {
            checkListener.onCheckViewClicked(checkView, position);
        }
    }

    // Measure with the width spec for both sides to keep the cell square
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setCheckEnabled(boolean enabled) {
        checkView.setEnabled(enabled);
    }

    public void setCheckListener(OnMediaCheckListener listener) {
        this.checkListener = listener;
    }

    public void setChecked(boolean isChecked) {
        checkView.setChecked(isChecked);
    }

    public void setCheckedNum(int checkedNum) {
        checkView.setCheckedNum(checkedNum);
    }

    public interface OnMediaCheckListener {
        void onCheckViewClicked(MediaCheckView checkView, int position);
    }
}
