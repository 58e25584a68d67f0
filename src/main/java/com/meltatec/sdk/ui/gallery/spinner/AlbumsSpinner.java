/*
 * Shows a modal dropdown list of albums, opened by a click or a drag on a text view. Choosing a
 * row closes the popup and passes the click on to the stored selection listener. The popup
 * positions itself against the view given to setPopupAnchorView, so that call comes before the
 * first show.
 */
package com.meltatec.sdk.ui.gallery.spinner;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.ListPopupWindow;

import com.meltatec.omgbase.utils.ConvertUtils;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMAlbumModel;

import java.util.List;

public class AlbumsSpinner {
    public final ListPopupWindow popupWindow;
    public final AlbumsSpinnerAdapter adapter;
    public AdapterView.OnItemSelectedListener onItemSelectedListener;

    public AlbumsSpinner(Context context) {
        this.adapter = new AlbumsSpinnerAdapter();
        this.popupWindow = new ListPopupWindow(context, null, R.attr.listPopupWindowStyle);
        popupWindow.setModal(true);

        // Sizes are in dp scaled by density. At density 2.0 the list is 432 px wide, shifted 32 px
        // right and drawn 96 px higher than its default spot under the anchor.
        float density = context.getResources().getDisplayMetrics().density;
        popupWindow.setContentWidth((int) (216 * density));
        popupWindow.setHorizontalOffset((int) (16 * density));
        popupWindow.setVerticalOffset((int) (-48 * density));
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed first, so it is already closed when the listener reacts
                // to the choice.
                popupWindow.dismiss();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }
        });

        popupWindow.setAdapter(adapter);
    }

    public void setAlbums(List<OMAlbumModel> albums) {
        adapter.setAlbums(albums);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setPopupAnchorView(@NonNull View view) {
        popupWindow.setAnchorView(view);
    }

    public void setSelectedTextView(@NonNull AppCompatTextView textView) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show at most six rows before the list scrolls
                int height = ConvertUtils.dp2px(72);
                // The height is recomputed on each click from the current row count. Three albums
                // give three rows' height, and ten albums are capped at six rows.
                popupWindow.setHeight(
                        adapter.getCount() > 6 ? (height * 6) : (height * adapter.getCount())
                );
                popupWindow.show();
            }
        });
        // A press that drags onto the list opens the popup and picks a row in one gesture.
        textView.setOnTouchListener(popupWindow.createDragToOpenListener(textView));
    }
}
