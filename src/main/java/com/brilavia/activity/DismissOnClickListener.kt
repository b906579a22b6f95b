/*
 * Singleton dialog click handler that dismisses the clicked dialog, whichever button was pressed.
 */
package com.brilavia.activity

import android.content.DialogInterface

object DismissOnClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }

}
