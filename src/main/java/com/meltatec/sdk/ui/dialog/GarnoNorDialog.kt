/*
 * Builds a dialog with a title, message, optional icon and two buttons through chained setters
 * that each return the dialog. initWidget looks up the views into lateinit fields, so every setter
 * and view getter works only after it has run. bindText and bindButton hide a view for null text
 * and show it for any other text. Button clicks go through onButtonClick, which dismisses the
 * dialog first when clickDismiss is set and then calls the callback.
 */
package com.meltatec.sdk.ui.dialog

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.meltatec.sdk.R

/**
 * desc   :m_dialog_ace.xml 弹窗
 */
open class GarnoNorDialog @JvmOverloads constructor(
    activity: Activity,
    theme: Int = R.style.Ace_Dialog
) : LifecycleDialog(activity, theme) {

    private lateinit var mTvContent: AppCompatTextView
    private lateinit var mTvTitle: AppCompatTextView
    private lateinit var mIvIcon: AppCompatImageView
    private lateinit var mBtnNegative: AppCompatButton
    private lateinit var mBtnPositive: AppCompatButton

    val contentTextView: AppCompatTextView get() = mTvContent
    val titleView: AppCompatTextView get() = mTvTitle
    val iconView: AppCompatImageView get() = mIvIcon
    val negativeButton: AppCompatButton get() = mBtnNegative
    val positiveButton: AppCompatButton get() = mBtnPositive
    /**
     * When false, button clicks leave the dialog open and only call the callback.
     */
    var clickDismiss: Boolean = true

    /**
     * 按钮点击:clickDismiss为true时关闭Dialog
     * 设置了AceDialogCallback时再回调
     */
    private val onButtonClick = { dialog: GarnoNorDialog, callback: AceDialogCallback?, _: View ->
        if (dialog.clickDismiss) dialog.dismiss()
        callback?.onClick(dialog)
        Unit
    }

    /**
     * Calling this with no arguments passes null text, which hides the negative button.
     */
    @JvmOverloads
    open fun cancelButton(
        negativeText: CharSequence? = null,
        callback: AceDialogCallback? = null
    ): GarnoNorDialog {
        bindButton(negativeButton, negativeText, callback)
        return this
    }

    /**
     * Both dismiss and show go through the lifecycle-aware versions in LifecycleDialog rather than
     * the platform ones.
     */
    override fun dismiss() {
        dismissLifecycleDialog()
    }

    override fun getRootLayoutId(): Int = R.layout.m_dialog_ace

    open fun icon(drawable: Drawable): GarnoNorDialog {
        iconView.setImageDrawable(drawable)
        iconView.visibility = View.VISIBLE
        return this
    }

    override fun initWidget() {
        mIvIcon = findViewById(R.id.ace_iv_icon)
        mTvTitle = findViewById(R.id.ace_tv_title)
        mTvContent = findViewById(R.id.ace_tv_content)
        mBtnPositive = findViewById(R.id.ace_btn_positive)
        mBtnNegative = findViewById(R.id.ace_btn_negative)
    }

    open fun message(messageText: CharSequence?): GarnoNorDialog {
        bindText(contentTextView, messageText)
        return this
    }

    @JvmOverloads
    open fun okButton(positiveText: CharSequence? = null, callback: AceDialogCallback? = null): GarnoNorDialog {
        bindButton(positiveButton, positiveText, callback)
        return this
    }

    /**
     * The callback runs right away on this dialog, so it can set up views inline inside a call
     * chain.
     */
    fun setDialogBuildCallback(callback: DialogBuildCallback): GarnoNorDialog {
        callback.invoke(this)
        return this
    }

    override fun show() {
        showLifecycleDialog()
    }

    open fun title(titleText: CharSequence?): GarnoNorDialog {
        bindText(titleView, titleText)
        return this
    }

    fun bindButton(
        view: TextView,
        text: CharSequence?,
        callback: AceDialogCallback?
    ) {
        // Only null hides the view; an empty string still leaves it visible.
        view.visibility = if (text == null) View.GONE else View.VISIBLE
        text?.let {
            view.text = it
            // A click listener is set only when text is non-null, so a hidden button keeps
            // whatever listener it had before.
            view.setOnClickListener { clicked -> onButtonClick(this, callback, clicked) }
        }
    }

    fun bindText(view: TextView, text: CharSequence?) {
        view.visibility = if (text == null) View.GONE else View.VISIBLE
        text?.let { view.text = it }
    }

    fun interface DialogBuildCallback {
        fun invoke(dialog: GarnoNorDialog)
    }

}
