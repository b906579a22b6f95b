package com.brilavia.activity

import android.view.View

/**
 * Puts the given flags back on decorView whenever the fullscreen flag is cleared.
 */
class SystemUiVisibilityListener(private val decorView: View, private val flags: Int): View.OnSystemUiVisibilityChangeListener{

    override fun onSystemUiVisibilityChange(visibility: Int) {
        // Reapply the flags once the system bars become visible again.
        if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
            decorView.systemUiVisibility = flags
        }
    }

}
