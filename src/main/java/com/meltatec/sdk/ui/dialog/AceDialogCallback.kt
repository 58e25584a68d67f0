package com.meltatec.sdk.ui.dialog

/**
 * Button click on a GarnoNorDialog; the dialog is already dismissed when clickDismiss is true.
 */
fun interface AceDialogCallback {
    fun onClick(dialog: GarnoNorDialog)
}
