/*
 * Dismisses the given dialog on any click, whichever view was clicked.
 */
package com.brilavia.activity

import android.app.Dialog
import android.view.View

class HelpDialogDismissListener(private val dialog : Dialog): View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        }
    }
