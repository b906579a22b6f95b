package com.brilavia.activity

import android.view.View

class SystemUiVisibilityListener(private val decorView: View, private val flags: Int) : View.OnSystemUiVisibilityChangeListener {
    // Re-applies the given flags once the system bars become visible again.
    override fun onSystemUiVisibilityChange(visibility: Int) {
        // Only the FULLSCREEN bit matters here; other visibility bits are ignored.
        if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            decorView.systemUiVisibility = flags
        }
    }

}
