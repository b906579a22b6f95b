/*
 * Saves the checkbox state under the isRemember key on every toggle, reusing one editor. apply()
 * updates memory at once and writes to disk asynchronously.
 */
package com.brilavia.activity

import android.content.SharedPreferences
import android.widget.CompoundButton

class CreatePackActivityShortCutListener(val editor: SharedPreferences.Editor) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        editor.putBoolean("isRemember", isChecked)
        editor.apply()
    }
}
