/*
 * Turns two phrases in the dialog message into colored links, each opening a web page through
 * OMRouterHelper with the phrase as its title. message builds a Spannable, calls setLinkSpan once
 * per phrase with a URL read from AppConfig, enables link taps on the content view, then hands the
 * styled text to the parent dialog.
 */
package com.meltatec.sdk.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import com.meltatec.omgbase.config.AppConfig
import com.meltatec.omgbase.utils.ResourceUtils
import com.meltatec.omgbase.utils.StringUtils
import com.meltatec.sdk.R
import com.meltatec.sdk.helper.OMRouterHelper

/**
 * Privacy agreement popup window
 */
class AcePrivacyDialog(activity: Activity) : GarnoNorDialog(activity) {

    override fun message(messageText: CharSequence?): GarnoNorDialog {
        // A null message skips all styling and goes straight to the parent.
        val message = messageText ?: return super.message(messageText)
        val spannable = Spannable.Factory.getInstance().newSpannable(message)
        // user protection agreement
        setLinkSpan(
            spannable,
            message,
            StringUtils.getString(R.string.m_privacy_protection_user_protocol),
            AppConfig.readStringConfig("userAgreementLink")
        )
        // the privacy policy
        setLinkSpan(
            spannable,
            message,
            StringUtils.getString(R.string.m_privacy_protection_privacy_policy),
            AppConfig.readStringConfig("userPrivacyLink")
        )
        val messageTextView = contentTextView
        // Without LinkMovementMethod the TextView ignores taps on ClickableSpan ranges, so the
        // links would not open.
        messageTextView.movementMethod = LinkMovementMethod.getInstance()
        messageTextView.setHintTextColor(Color.TRANSPARENT)
        return super.message(spannable)
    }

    fun setLinkSpan(
        spannable: Spannable,
        message: CharSequence,
        span: String,
        url: String
    ) {
        // Only the first occurrence of span in message is linked; for "Privacy Policy" found at
        // index 40 the range runs from 40 to 54.
        spannable.setSpan(
            HyperlinkClickableSpan(ResourceUtils.getColor(R.color.m_colorAccent)) {
                openLink(url, span, it)
            },
            message.indexOf(span),
            message.indexOf(span) + span.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
    }

    private fun openLink(url: String, title: String, view: View) {
        OMRouterHelper.startWeb(activity, url, title, true)
    }

    class HyperlinkClickableSpan(
        private val color: Int,
        private val underlineText: Boolean = false,
        private val listener: View.OnClickListener? = null
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            listener?.onClick(widget)
        }

        /**
         * Replaces the default link look: text takes the given color and loses the underline
         * unless underlineText is true.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
            ds.isUnderlineText = underlineText
        }
    }
}
