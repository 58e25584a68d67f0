/*
 * Shows a full-screen preview of an image that grows out of an on-screen ImageView and shrinks
 * back into it when closed. A snapshot copy of the source image is placed at the source view's
 * window position. Shared transitions animate it to fill the container and later back again, while
 * the background colour fades. A SubsamplingScaleImageView takes over once the downloaded file is
 * decoded. PreviewContainer drag callbacks dim the background as the user drags, and a release
 * closes the preview.
 */
package com.meltatec.sdk.ui.dialog

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.transition.ChangeBounds
import androidx.transition.ChangeImageTransform
import androidx.transition.ChangeTransform
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.meltatec.omgbase.utils.ImageUtils
import com.meltatec.omgbase.utils.ScreenUtils
import com.meltatec.sdk.R
import java.io.File

/**
 * Preview dialog that animates between srcImageView's on-screen rectangle and the full container.
 * The container's background must be a ColorDrawable, because animateBackgroundTo casts it.
 */
class AceImagePreviewDialog @JvmOverloads constructor(targetActivity: Activity, private val srcImageView: ImageView,private val imageUrl:String,
                            theme:Int=R.style.Ace_Dialog):LifecycleDialog(targetActivity, theme),PreviewContainer.OnDragChangeListener{
    /**
     * Source view bounds in the container's coordinates, used as the start of the opening
     * animation and the end of the closing one.
     */
    private val startRect: Rect
    private var snapshotView: AppCompatImageView? = null
    private lateinit var mPreviewContainer: PreviewContainer
    private lateinit var mIvScaleImageView: SubsamplingScaleImageView
    private val argbEvaluator = ArgbEvaluator()
    /**
     * Uses mPreviewContainer and mIvScaleImageView, so initWidget must already have assigned them
     * before this block runs, or lateinit access throws.
     */
    init {
        val locations = IntArray(2)
        srcImageView.getLocationInWindow(locations)
        // Only X is shifted by the content view offset; Y stays in window coordinates. Example:
        // source at window (120, 300), size 200x150, content X 0 gives Rect(120, 300, 320, 450).
        val left = locations[0] - getContentLocationX()
        startRect = Rect(left, locations[1], left + srcImageView.width, locations[1] + srcImageView.height)
        addSnapshotView()
        loadImage()
    }

    private fun addSnapshotView() {
        // Makes repeat calls do nothing, so only one snapshot is ever added.
        if (snapshotView != null){
            return
        }
        val imageView = AppCompatImageView(context).apply {
            isEnabled = false
        }
        // Added without explicit params, so the container supplies default layout params that are
        // then resized below.
        mPreviewContainer.addView(imageView)
        imageView.scaleType = srcImageView.scaleType
        imageView.translationX = startRect.left.toFloat()
        imageView.translationY = startRect.top.toFloat()
        // A source that has not been laid out has zero size, so the default size is kept in that
        // case.
        if (startRect.width() > 0 || startRect.height() > 0){
            imageView.layoutParams = imageView.layoutParams.apply {
                width = startRect.width()
                height = startRect.height()
            }
        }
        this.snapshotView = imageView
        srcImageView.drawable?.run {
            try {
                // A new drawable from the constant state lets the snapshot show the current image
                // at once without reusing the source's drawable instance.
                imageView.setImageDrawable(constantState?.newDrawable())
            }catch (e:Exception) {
                e.printStackTrace()
            }
        }
        // Then swaps in the downloaded file at its own pixel size, so the snapshot is not limited
        // to the thumbnail's resolution.
        Glide.with(imageView).downloadOnly().load(imageUrl).into(object :GlideImageDownloadTarget(){
            override fun onResourceReady(
            resource: File,
            transition: com.bumptech.glide.request.transition.Transition<in File>?,
            ) {
                super.onResourceReady(resource, transition)
                val size = ImageUtils.getImageSize(resource)
                Glide.with(imageView).load(resource).apply(RequestOptions().override(size[0],size[1]))
                    .into(imageView)

            }
        })
    }



    /**
     * Horizontal offset of the activity content view inside the window; it is non-zero when
     * something sits to the left of the content.
     */
    fun getContentLocationX():Int {
        val contentView = activity.window.decorView.findViewById<View>(android.R.id.content)
        val location = IntArray(2)
        contentView.getLocationInWindow(location)
        return location[0]
    }

    /**初始化ImageView并显示大图*/
    private fun loadImage() {
        // Shows the snapshot's bitmap first as a quick placeholder until the full file is decoded.
        if (snapshotView?.drawable != null) {
            val bitmap = ImageUtils.view2Bitmap(snapshotView)
            if (bitmap != null) {
                mIvScaleImageView.setImage(ImageSource.bitmap(bitmap))
            }
        }
        Glide.with(mIvScaleImageView).downloadOnly().load(imageUrl).into(object : GlideImageDownloadTarget() {
            override fun onResourceReady(
                resource: File,
                transition: com.bumptech.glide.request.transition.Transition<in File>?,
            ) {
                super.onResourceReady(resource, transition)
                val degree = ImageUtils.getRotateDegree(resource.absolutePath)
                val size = ImageUtils.getImageSize(resource)
                // Compares height/width of the image with screenWidth/appScreenHeight. Example:
                // 1000x3000 gives 3.0, which is more than 1080/2200 ≈ 0.49 on such a screen, so it
                // counts as a long image.
                val isBigImage = size[1] * 1.0f / size[0] > ScreenUtils.getScreenWidth() * 1.0f / ScreenUtils.getAppScreenHeight()
                if (isBigImage) {
                    /*长图将最小缩放比例设置为全屏宽度*/
                    mIvScaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_START)
                } else {
                    mIvScaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE)
                }
                mIvScaleImageView.setOrientation(degree)
                // The listener is set before setImage so that onImageLoaded can hide the snapshot
                // once the full image is drawn.
                mIvScaleImageView.setOnImageEventListener(SSIVListener(snapshotView, mIvScaleImageView, isBigImage))
                // Screen-sized decode used as the cached preview, shown while the tiles of the
                // full file load.
                val picture = ImageUtils.getBitmap(resource, ScreenUtils.getScreenHeight(), ScreenUtils.getAppScreenWidth())
                mIvScaleImageView.setImage(ImageSource.uri(Uri.fromFile(resource)).dimensions(size[0], size[1]), if (picture != null) ImageSource.cachedBitmap(picture) else null)
            }
        })
    }

    /**
     * Does not close at once. It shows the snapshot over the hidden zoom view and blocks drag
     * handling, and the real dismiss runs after the shrink animation ends.
     */
    override fun dismiss() {
        mIvScaleImageView.visibility = View.INVISIBLE
        mPreviewContainer.releasing = true // 始终拦截处理
        snapshotView?.run {
            visibility = View.VISIBLE
            // Posted so the snapshot becomes visible before the transition captures its starting
            // state.
            post { animateDismiss(this) }
        }
    }
    private fun animateDismiss(snapshot: AppCompatImageView) {
        val parent = snapshot.parent as ViewGroup
        val set: TransitionSet = TransitionSet()
            .setDuration(300)
            .addTransition(ChangeBounds())
            .addTransition(ChangeTransform())
            .addTransition(ChangeImageTransform())
            .setInterpolator(FastOutSlowInInterpolator())
        set.addListener(object : TransitionListenerAdapter() {
            // Puts the views back into the state they had at the start before the dialog really
            // closes.
            override fun onTransitionEnd(transition: Transition) {
                // 恢复缩放并把快照放回原图位置后再关闭
                mIvScaleImageView.scaleX = 1f
                mIvScaleImageView.scaleY = 1f
                snapshot.scaleX = 1f
                snapshot.scaleY = 1f
                snapshot.translationX = startRect.left.toFloat()
                snapshot.translationY = startRect.top.toFloat()
                snapshot.layoutParams.apply {
                    width = startRect.width()
                    height = startRect.height()
                    snapshot.layoutParams = this
                }
                // Calls the base dismiss directly, because this class's dismiss would restart the
                // animation.
                super@AceImagePreviewDialog.dismiss()
            }
        })
        // Records the current layout; the changes made after this line are then animated over 300
        // ms.
        TransitionManager.beginDelayedTransition(parent, set)
        snapshot.scaleX = 1f
        snapshot.scaleY = 1f
        snapshot.translationX = startRect.left.toFloat()
        snapshot.translationY = startRect.top.toFloat()
        snapshot.scaleType = srcImageView.scaleType
        snapshot.layoutParams.apply {
            width = startRect.width()
            height = startRect.height()
            snapshot.layoutParams = this
        }
        // The argument is the colour the background ends at.
        animateBackgroundTo(Color.TRANSPARENT)
    }
    /**
     * Fades the container background linearly over 300 ms from its current colour to toColor,
     * matching the transition duration.
     */
    private fun animateBackgroundTo(toColor: Int) {
        val bg = mPreviewContainer.background as ColorDrawable
        val originColor = bg.color // bg.getColor format ARGB
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.addUpdateListener { animation: ValueAnimator ->
            mPreviewContainer.setBackgroundColor(
                argbEvaluator.evaluate(
                    animation.animatedFraction,
                    originColor,
                    toColor
                ) as Int
            )
        }
        valueAnimator.duration = 300
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.start()
    }

    override fun initWidget() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        mIvScaleImageView = findViewById(R.id.iv_preview)
        val container: FrameLayout = findViewById(R.id.container)
        mPreviewContainer = findViewById(R.id.layout_container)
        mPreviewContainer.setOnDragChangeListener(this)
    }
    override fun shouldMatchWindow(): Boolean {
        return true
    }

    override fun getRootLayoutId(): Int {
        return R.layout.m_dialog_preview
    }

    /**
     * The window must be shown first so the container has a size to grow the snapshot into.
     */
    override fun show() {
        super.show()
        // Drag handling stays blocked until the opening transition ends.
        mPreviewContainer.releasing = true
        snapshotView?.run {
            visibility = View.VISIBLE
            post { animateShow(this) }
        }
    }
    private fun animateShow(snapshot: AppCompatImageView) {
        val parent = snapshot.parent as ViewGroup
        val set: TransitionSet = TransitionSet()
            .setDuration(300)
            .addTransition(ChangeBounds())
            .addTransition(ChangeTransform())
            .addTransition(ChangeImageTransform())
            .setInterpolator(FastOutSlowInInterpolator())
        set.addListener(object : TransitionListenerAdapter() {
            // Once the animation ends, the zoomable view takes over and dragging is allowed again.
            override fun onTransitionEnd(transition: Transition) {
                mIvScaleImageView.visibility = View.VISIBLE
                snapshot.visibility = View.INVISIBLE
                mPreviewContainer.releasing = false
            }
        })
        TransitionManager.beginDelayedTransition(parent, set)
        snapshot.translationY = 0f
        snapshot.translationX = 0f
        snapshot.scaleType = ImageView.ScaleType.FIT_CENTER
        snapshot.layoutParams.apply {
            // Fills the whole container; FIT_CENTER keeps the image's aspect ratio inside it.
            width = mPreviewContainer.width
            height = mPreviewContainer.height
            snapshot.layoutParams = this
        }
        animateBackgroundTo(Color.rgb(32, 36, 46))
    }
    override fun onDragChange(dy: Int, scale: Float, fraction: Float) {
        // Example: fraction 0.5 moves 0.4 of the way from the dark background to transparent, so
        // some dimming remains even at fraction 1.
        val color = argbEvaluator.evaluate(fraction * 0.8f, Color.rgb(32, 36, 46), Color.TRANSPARENT) as Int
        mPreviewContainer.setBackgroundColor(color)
    }

    /**
     * Releasing a drag closes the preview through the animated dismiss.
     */
    override fun onRelease() {
        dismiss()
    }

    companion object

    /**
     * Hides the snapshot once the full image has loaded and reapplies the minimum scale type
     * chosen for long or normal images.
     */
    class SSIVListener(val snapshotView: View?, val scaleImageView: SubsamplingScaleImageView, /*是否是长图*/val isBigImage: Boolean) : SubsamplingScaleImageView.OnImageEventListener {
        override fun onReady() {}
        override fun onImageLoaded() {
            if (snapshotView != null) {
                snapshotView.visibility = View.INVISIBLE
            }
            if (isBigImage) {
                scaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_START)
            } else {
                scaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE)
            }
        }

        /**
         * Load errors are ignored, so the snapshot stays as the visible image.
         */
        override fun onPreviewLoadError(e: Exception?) {}
        override fun onImageLoadError(e: Exception?) {}
        override fun onTileLoadError(e: Exception?) {}
        override fun onPreviewReleased() {}
    }
}
