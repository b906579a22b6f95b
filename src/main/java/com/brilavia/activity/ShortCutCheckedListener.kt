/*
 * Saves a compound button's checked state under the "isRemember" preference key and applies the
 * edit on every change.
 */
package com.brilavia.activity

import android.content.SharedPreferences
import android.widget.CompoundButton

class ShortCutCheckedListener(private val editor: SharedPreferences.Editor) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        editor.putBoolean("isRemember", isChecked)
        editor.apply()
    }
}
