/*
 * Dismisses the given dialog when the view it is attached to is clicked.
 */
package com.brilavia.activity

import android.app.Dialog
import android.view.View

class DismissDialogClickListener(private val dialog : Dialog) : View.OnClickListener{

    override fun onClick(v: View) {
        dialog.dismiss()
    }

}
