/*
 * Bridges a photo picker launch to the Activity Result API: the caller builds the launch Intent
 * itself, and the result yields the photo parcelled under "photo_model", or null.
 */
package com.meltatec.sdk.ui.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;

import com.meltatec.sdk.bean.OMPhotoModel;

public class GalleryResultContract extends ActivityResultContract<Intent, OMPhotoModel> {

    @Override
    public OMPhotoModel parseResult(int resultCode, Intent intent) {
        // A cancelled or any other non-OK result gives null, even if the returned intent carries a
        // photo.
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        return intent != null ? (OMPhotoModel) intent.getParcelableExtra("photo_model") : null;
    }

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, Intent input) {
        return input;
    }
}
