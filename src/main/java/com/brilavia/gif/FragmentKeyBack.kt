/*
 * Key-press hook for fragments; PreviewGifFragment returns true after handling back.
 */
package com.brilavia.gif

import android.view.KeyEvent

interface FragmentKeyBack {
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean
}
