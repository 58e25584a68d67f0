/*
 * Base dialog that sets up a borderless, edge-to-edge, immersive window and inflates the subclass
 * layout during construction, then ties showing and dismissal to the host activity. The init block
 * runs setupWindow before setupContentView, which also registers the dialog as a lifecycle
 * observer when the activity is a ComponentActivity. showLifecycleDialog and
 * dismissLifecycleDialog check isFinishing and the isActivityDestroyed flag, which only the
 * ON_DESTROY callback sets.
 */
package com.meltatec.sdk.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.meltatec.omgbase.utils.BarUtils

/**
 * Subclass overrides of getRootLayoutId, initWidget and shouldMatchWindow run from this
 * constructor, before the subclass's own property initializers, so they must not rely on subclass
 * fields.
 */
@Suppress("LeakingThis")
abstract class LifecycleDialog(val activity: Activity, themeResId: Int = 0) :
    Dialog(activity, themeResId), LifecycleObserver {

    lateinit var rootView: View
        private set

    private var isActivityDestroyed = false

    init {
        setupWindow()
        setupContentView()
    }

    fun setupContentView() {
        if (activity is ComponentActivity) {
            activity.lifecycle.addObserver(this)
        }
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val view = layoutInflater.inflate(getRootLayoutId(), null)
        setContentView(view)
        // rootView is assigned only after initWidget returns, so initWidget must not read it.
        initWidget()
        rootView = view
    }

    fun setupWindow() {
        window?.run {
            setBackgroundDrawable(null)
            decorView.setPadding(0, 0, 0, 0)
            setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            // clear translucent status and navigation flags
            attributes?.let {
                it.flags = it.flags and 0xf3ffffff.toInt()
                this.attributes = it
            }
            statusBarColor = Color.TRANSPARENT
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            (decorView as? ViewGroup)?.apply {
                children.forEach {
                    if (it.id != View.NO_ID) {
                        val idName = try {
                            // getResourceEntryName throws for ids with no resource entry; the
                            // empty fallback never matches, so such children are left alone.
                            this@LifecycleDialog.context.resources.getResourceEntryName(it.id)
                        } catch (e: Exception) {
                            ""
                        }
                        if ("navigationBarBackground" == idName) {
                            it.visibility = View.INVISIBLE
                        }
                    }
                }
                systemUiVisibility =
                    systemUiVisibility or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }

            val decor = decorView as? ViewGroup
            if (decor != null) {
                decor.systemUiVisibility =
                    decor.systemUiVisibility or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_FULLSCREEN
            }

            // By default the window keeps its theme size; subclasses return true from
            // shouldMatchWindow to fill the screen.
            if (shouldMatchWindow()) {
                setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT
                )
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        BarUtils.hideBar(activity)
    }

    open fun shouldMatchWindow() = false

    abstract fun getRootLayoutId(): Int

    abstract fun initWidget()

    /**
     * Calls Dialog.dismiss directly, so unlike the dismiss override it does not run
     * BarUtils.hideBar.
     */
    fun dismissLifecycleDialog() {
        if (!activity.isFinishing && !isActivityDestroyed && isShowing) {
            super.dismiss()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
        // Dismissed even when the activity is finishing, so the window does not outlive it.
        if (isShowing) super.dismiss()
        // Set after dismissing so later lifecycle show or dismiss requests are ignored; with a
        // plain Activity no observer exists and this stays false.
        isActivityDestroyed = true
    }

    fun showLifecycleDialog() {
        if (!activity.isFinishing && !isActivityDestroyed && !isShowing) super.show()
    }
}
