package com.meltatec.sdk.ui.dialog

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File

/**
 * Target of Glide's downloadOnly(): receives the cached original file (SIZE_ORIGINAL).
 * Subclasses override onResourceReady and call super.
 */
abstract class GlideImageDownloadTarget : CustomTarget<File>() {
    override fun onResourceReady(resource: File, transition: Transition<in File>?) {}

    override fun onLoadCleared(placeholder: Drawable?) {}
}
