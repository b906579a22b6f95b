/*
 * On click, this stops any animation on the given image view and then dismisses the given dialog.
 */
package com.brilavia.activity

import android.app.Dialog
import android.view.View
import android.widget.ImageView

class GiftDialogClickListener(
    private val myImageView: ImageView,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        myImageView.clearAnimation()
        dialog.dismiss()
    }

}
