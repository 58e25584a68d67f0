/*
 * Implements Animation.AnimationListener with empty start and repeat callbacks; the end callback
 * is the only one with a body.
 */
package com.meltatec.sdk.ui.dialog

import android.view.animation.Animation

class ExitAnimationListener : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        throw NullPointerException()
    }

    override fun onAnimationStart(animation: Animation?) {
    }
}
