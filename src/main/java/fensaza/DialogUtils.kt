package fensaza

import android.app.Dialog
import android.view.Display
import android.view.Window

/**
 * The window set-up the app's dialogs share.
 */
object DialogUtils {

    /**
     * Gives the dialog's window the background colour [colorRes] and sets whether the dialog
     * can be cancelled, and whether a touch outside it cancels it.
     */
    @JvmStatic
    fun setupDialogWindow(window: Window, colorRes: Int, dialog: Dialog, cancelable: Boolean, cancelOnTouchOutside: Boolean) {
        window.setBackgroundDrawableResource(colorRes)
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside)
    }

    /**
     * The dialog's window, for the caller to size on [display].
     */
    @JvmStatic
    fun getDialogWindow(display: Display, dialog: Dialog): Window? = dialog.window
}
