/*
 * Reapplies flags to decorView whenever a visibility change arrives without
 * SYSTEM_UI_FLAG_FULLSCREEN set. Changes that keep that bit are ignored.
 */
package com.brilavia.activity

import android.view.View

class CreatePackActivitySystemUiListener(val decorView: View, val flags: Int) : View.OnSystemUiVisibilityChangeListener {
    override fun onSystemUiVisibilityChange(visibility: Int) {
        if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
            decorView.systemUiVisibility = flags
        }
    }
}
