/*
 * Stateless singleton button listener that only dismisses the dialog, whichever button fired.
 */
package com.brilavia.activity

import android.content.DialogInterface

object CreatePackActivitySaveValidationDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
