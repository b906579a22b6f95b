package com.brilavia.activity

import android.content.DialogInterface

/**
 * Dialog button listener that only dismisses the dialog, whichever button was pressed.
 */
private object ShowAlertOnClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
