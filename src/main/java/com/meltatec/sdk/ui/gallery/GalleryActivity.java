/*
 * Shows device photos in a five-column grid with an album dropdown and returns one chosen photo to
 * the caller. GalleryController, registered as a lifecycle observer, loads albums in the
 * background and calls onLoad. onLoad keeps the current album, reorders the list for AlbumsSpinner
 * and refreshes the grid; picking an album in the spinner also refreshes it. GalleryAdapter
 * reports selection changes to onImageSelect, which shows the confirm button only while a photo is
 * selected, and confirming sets RESULT_OK with the photo under "photo_model".
 */
package com.meltatec.sdk.ui.gallery;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatec.omgbase.utils.ConvertUtils;
import com.meltatec.omgbase.utils.ResourceUtils;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMAlbumModel;
import com.meltatec.sdk.bean.OMPhotoModel;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.ui.gallery.spinner.AlbumsSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GalleryActivity extends OMBaseActivity implements GalleryController.MediaPhotoObserver, GalleryAdapter.OnImageSelectListener {
    /**
     * Gap between grid cells in pixels, shared by the adapter's cell sizing and
     * GalleryDecoration's offsets.
     */
    public static final int ITEM_SPACING = ConvertUtils.dp2px(4.0f);

    public AlbumsSpinner spinner;
    public GalleryAdapter adapter;
    public RecyclerView recyclerView;
    public AppCompatTextView confirmButton;
    public AppCompatTextView selectedAlbumText;

    public Drawable arrowDrawable;
    public List<OMAlbumModel> albums;
    /**
     * allAlbum holds every photo from the latest load and currentAlbum is the one on screen; both
     * stay null until a load has found at least one image.
     */
    public OMAlbumModel allAlbum, currentAlbum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adding it to the lifecycle lets it unregister its media content observer when this
        // activity is destroyed.
        GalleryController mediaObserver = new GalleryController(this);
        getLifecycle().addObserver(mediaObserver);

        setContentView(R.layout.m_activity_gallery);
        // The query runs on an IO thread and reports back through onLoad, which uses the spinner,
        // adapter and views set up below.
        mediaObserver.loadGalleryPhotosAlbums();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            Drawable navigationIcon = toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                // SRC_IN keeps only the icon's shape and paints it white.
                navigationIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            }
        }

        recyclerView = findViewById(R.id.rv_gallery);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerView.setAdapter(adapter = new GalleryAdapter(recyclerView, ITEM_SPACING));
        recyclerView.addItemDecoration(new GalleryDecoration());

        confirmButton = findViewById(R.id.btn_confirm);

        selectedAlbumText = findViewById(R.id.tv_selected_album);
        spinner = new AlbumsSpinner(this);
        spinner.setSelectedTextView(selectedAlbumText);
        spinner.setPopupAnchorView(findViewById(R.id.toolbar));

        arrowDrawable = ResourceUtils.getDrawable(R.drawable.m_ic_gallery_arrow).mutate();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions index the sorted list built in updateAlbums, the same list handed to
                // the spinner.
                currentAlbum = albums.get(position);
                // Identity check: the all-photos album shows a localized label instead of a bucket
                // name.
                if (currentAlbum == allAlbum) {
                    selectedAlbumText.setText(StringUtils.getString(R.string.m_gallery_all));
                } else {
                    selectedAlbumText.setText(currentAlbum.bucketName);
                }

                refreshPhotoList();

                // 选择下拉列表滚到头部
                if (recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    final GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    // Returning to position 0 keeps a newly chosen album from opening at the
                    // previous album's scroll position.
                    gridLayoutManager.scrollToPositionWithOffset(0, (-recyclerView.getPaddingTop() + ITEM_SPACING));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        adapter.setOnSelectListener(this);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OMPhotoModel selected = adapter.getSelectedPhoto();
                // With no selection the tap is ignored and the activity stays open.
                if (selected != null) {
                    setResult(RESULT_OK, new Intent().putExtra("photo_model", selected));
                    finish();
                }
            }
        });

    }


    @Override
    public void onImageSelect(OMPhotoModel selected) {
        confirmButton.setVisibility(selected == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoad(List<OMAlbumModel> albums, OMAlbumModel allAlbum) {
        this.allAlbum = allAlbum;
        // Matching by bucketId keeps the user's album across reloads caused by media changes and
        // swaps in the fresh instance so its new photo list is shown; if the bucket is gone, the
        // old object stays current with its old photos.
        if (currentAlbum != null) {
            for (int i = 0; i < albums.size(); i++) {
                OMAlbumModel album = albums.get(i);
                if (album.bucketId == currentAlbum.bucketId) {
                    currentAlbum = album;
                    break;
                }
            }
        } else {
            // On the first load the all-photos album is shown; it is null when no image was read,
            // which refreshPhotoList treats as empty.
            currentAlbum = allAlbum;
        }

        updateAlbums(albums);
        refreshPhotoList();
    }

    public final void updateAlbums(List<OMAlbumModel> albums) {
        List<OMAlbumModel> list = new ArrayList<>(albums);
        // Albums with bucketId 0 go first, and the rest keep their incoming order via indexOf. For
        // example, [Camera, All(0), Screenshots] becomes [All, Camera, Screenshots].
        Collections.sort(list, (o1, o2) -> {
            if (o1.bucketId == 0 && o2.bucketId != 0) {
                return -1;
            }
            if (o1.bucketId != 0 && o2.bucketId == 0) {
                return 1;
            }
            return Integer.compare(albums.indexOf(o1), albums.indexOf(o2));
        });
        this.albums = list;
        spinner.setAlbums(list);
        // The dropdown arrow is shown only when there is an album to pick.
        if (list.isEmpty()) {
            selectedAlbumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            selectedAlbumText.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
        }
    }

    public final void refreshPhotoList() {
        // A null or empty album shows the empty view; setDataList(null) keeps the adapter's
        // previous list but still clears its selection.
        if (currentAlbum == null || currentAlbum.photos.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.empty_view_content).setVisibility(View.VISIBLE);
            adapter.setDataList(null);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.empty_view_content).setVisibility(View.GONE);
            adapter.setDataList(currentAlbum.photos);
        }

        // Every list change drops the selection, so the confirm button is hidden to match.
        onImageSelect(null);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts as back, leaving without setting a result.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Splits ITEM_SPACING (S) across five columns so every cell loses the same width: column c
     * gets left c*S/5 and right S-(c+1)*S/5. With S=10, column 0 gets 0/8, column 2 gets 4/4 and
     * column 4 gets 8/0, each totalling 8, and neighbouring right and left insets add up to 10.
     * Rows after the first get S on top.
     */
    public static class GalleryDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            final int pos = parent.getChildAdapterPosition(view);
            // This 5 must match the span count given to GridLayoutManager in onCreate.
            final int column = pos % 5;
            outRect.left = column * ITEM_SPACING / 5;
            outRect.right = ITEM_SPACING - (column + 1) * ITEM_SPACING / 5;
            if (pos >= 5) {
                outRect.top = ITEM_SPACING;
            }
        }
    }
}
