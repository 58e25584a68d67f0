/*
 * Lets a single-finger vertical drag pull the first child, a SubsamplingScaleImageView, away from
 * rest while shrinking it, reporting progress to an OnDragChangeListener. dispatchTouchEvent
 * records whether the latest move was mostly vertical; onInterceptTouchEvent takes the gesture
 * only when ViewDragHelper also wants it, and onTouchEvent feeds the helper. On release the image
 * either triggers onRelease beyond 80 dp or slides back, with computeScroll driving the animation.
 */
package com.meltatec.sdk.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.meltatec.omgbase.utils.ConvertUtils
import kotlin.math.abs

class PreviewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    interface OnDragChangeListener {
        fun onDragChange(dy: Int, scale: Float, fraction: Float)
        fun onRelease()
    }

    init {
        setBackgroundColor(Color.TRANSPARENT)
    }

    private lateinit var scaleImageView: SubsamplingScaleImageView
    private var dragChangeListener: OnDragChangeListener? = null
    private val releaseDistance = ConvertUtils.dp2px(80f)
    /**
     * Setting this true makes tryCaptureView refuse new drags.
     */
    var releasing = false
    private var maxDragDistance = 0
    private var isVerticalDrag = false
    private var lastX = 0f
    private var lastY = 0f

    override fun computeScroll() {
        super.computeScroll()
        // Advances the slide started in onViewReleased frame by frame until the helper reports it
        // has settled.
        if (dragHelper?.continueSettling(false) == true) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val pointerCount = ev.pointerCount
        if (pointerCount > 1) {
            return super.dispatchTouchEvent(ev)
        }
        try {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = ev.x
                    lastY = ev.y
                }
                MotionEvent.ACTION_MOVE -> {
                    val moveX = ev.x - lastX
                    val moveY = ev.y - lastY
                    // Direction comes from the delta since the previous event only: a move of 3 px
                    // across and 10 px down counts as vertical.
                    isVerticalDrag = abs(moveY) > abs(moveX)
                    lastX = ev.x
                    lastY = ev.y
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    lastX = 0f
                    lastY = 0f
                    isVerticalDrag = false
                }
                else -> {
                }
            }
        } catch (e: Exception) {
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The first child must be a SubsamplingScaleImageView, or this cast throws.
        scaleImageView = getChildAt(0) as SubsamplingScaleImageView
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        var inter = dragHelper?.shouldInterceptTouchEvent(ev)?:false
        if(ev.pointerCount>1&&ev.action==MotionEvent.ACTION_MOVE){
            return  false
        }
        // Horizontal moves are never intercepted, leaving them to the child.
        if(inter&&isVerticalDrag){
            return true
        }
        return  false
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A 1200 px tall container lets the image move at most 400 px either way.
        maxDragDistance = height / 3
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if(event.pointerCount>1){
            return false
        }
        try {
            dragHelper?.processTouchEvent(event)
        }catch (e:Exception){
            return  true
        }

        // Returning true keeps the rest of this gesture coming to this view.
        return true
    }

    fun setOnDragChangeListener(listener: OnDragChangeListener) {
        this.dragChangeListener = listener
    }

    private val dragCallback = object : ViewDragHelper.Callback() {

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return !releasing
        }

        override fun getViewVerticalDragRange(child: View): Int {
            // Any positive range lets the helper treat vertical movement past touch slop as a
            // drag.
            return 1
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // The image moves half the finger's distance: from top 390 with dy 30 it would reach
            // 405 and is clamped to 400 when maxDragDistance is 400; -420 likewise becomes -400.
            val newTop = scaleImageView.top + dy / 2
            return if (newTop >= 0) {
                newTop.coerceAtMost(maxDragDistance)
            } else {
                -(-newTop).coerceAtMost(maxDragDistance)
            }
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            super.onViewPositionChanged(changedView, left, top, dx, dy)
            if (changedView != scaleImageView) {
                scaleImageView.offsetTopAndBottom(dy)
            }
            // Shrinks linearly to 80% at the limit: top 200 of 400 gives fraction 0.5 and scale
            // 0.9.
            val fraction: Float = abs(top).toFloat() * 1f / maxDragDistance
            val scale = 1 - fraction * 0.2f
            scaleImageView.scaleX = scale
            scaleImageView.scaleY = scale
            changedView.scaleX = scale
            changedView.scaleY = scale

            dragChangeListener?.onDragChange(dy, scale, fraction)
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            super.onViewReleased(releasedChild, xvel, yvel)
            if (abs(releasedChild.top) > releaseDistance) {
                dragChangeListener?.onRelease()
            } else {
                dragHelper?.smoothSlideViewTo(scaleImageView, 0, 0)
                dragHelper?.smoothSlideViewTo(releasedChild, 0, 0)
                ViewCompat.postInvalidateOnAnimation(this@PreviewContainer)
            }
        }
    }

    /**
     * Must stay below dragCallback, because initializers run in declaration order and create needs
     * the callback already built.
     */
    private var dragHelper: ViewDragHelper? = ViewDragHelper.create(this, dragCallback)
}
